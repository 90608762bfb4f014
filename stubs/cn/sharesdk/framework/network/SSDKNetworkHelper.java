// Stand-in for the sharing framework's network helper, which can't be had: plain HTTP through
// HttpURLConnection. The system property "sharesdk.google.url" (for example
// http://127.0.0.1:8123) sends every https request to that address instead of the named host,
// which is how runs and tests reach the local stand-in of Google's servers.
package cn.sharesdk.framework.network;

import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.OnReadListener;
import com.mob.tools.utils.ResHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSDKNetworkHelper {
	private static final SSDKNetworkHelper instance = new SSDKNetworkHelper();

	public static SSDKNetworkHelper getInstance() {
		return instance;
	}

	private static HttpURLConnection open(String url, String method, ArrayList<KVPair<String>> headers, Integer timeout) throws IOException {
		String base = System.getProperty("sharesdk.google.url");
		if (base != null && url.startsWith("https://")) {
			url = base + url.substring(url.indexOf('/', 8));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		if (timeout != null) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		if (headers != null) {
			for (KVPair<String> header : headers) {
				conn.setRequestProperty(header.name, header.value);
			}
		}
		return conn;
	}

	/** The reply's body; a reply other than 2xx throws with its status and body. */
	private static String body(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(out);
			in.close();
		}
		String text = out.toString(StandardCharsets.UTF_8);
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + ": " + text);
		}
		return text;
	}

	/** Posts the values as a form; name and platformId tag the call in the log. */
	public String httpPost(String url, ArrayList<KVPair<String>> values, String name, int platformId) throws Throwable {
		SSDKLog.getInstance().log("platform " + platformId + " POST " + name);
		HttpURLConnection conn = open(url, "POST", null, null);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(ResHelper.encodeUrl(values).getBytes(StandardCharsets.UTF_8));
		}
		return body(conn);
	}

	/** Posts the values as JSON and hands the reply, whatever its status, to the callback. */
	public void jsonPost(String url, HashMap<String, Object> values, ArrayList<KVPair<String>> headers, Integer timeout, HttpResponseCallback callback) throws Throwable {
		final HttpURLConnection conn = open(url, "POST", headers, timeout);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(new JSONObject(values).toString().getBytes(StandardCharsets.UTF_8));
		}
		callback.onResponse(new HttpConnection() {
			public int getResponseCode() throws IOException {
				return conn.getResponseCode();
			}

			public Map<String, List<String>> getHeaderFields() {
				return conn.getHeaderFields();
			}
		});
		conn.disconnect();
	}

	/** PUTs the bytes of the file in file.value, telling the listener how many have gone. */
	public String httpPut(String url, ArrayList<KVPair<String>> values, KVPair<String> file, ArrayList<KVPair<String>> headers, Integer timeout, OnReadListener listener) throws Throwable {
		if (values != null) {
			url += (url.contains("?") ? "&" : "?") + ResHelper.encodeUrl(values);
		}
		HttpURLConnection conn = open(url, "PUT", headers, timeout);
		conn.setFixedLengthStreamingMode(new File(file.value).length());
		try (InputStream in = new FileInputStream(file.value); OutputStream out = conn.getOutputStream()) {
			byte[] buf = new byte[8192];
			long sent = 0;
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				sent += n;
				if (listener != null) {
					listener.onRead(sent);
				}
			}
		}
		return body(conn);
	}
}
