// Stand-in for Google's sign-in and upload servers, which can't be reached: one small HTTP server
// on the loopback address. The token endpoint derives tokens from the code it is given and wants the
// client secret; the upload endpoint takes only tokens that it issued, opens a session for the
// metadata it is sent and answers the upload with that metadata and the number of bytes received.
package com.google.server;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;

public class GoogleServer {
	private final HttpServer server;
	private final HashMap<String, String> sessions = new HashMap<>();
	/**
	 * Tokens stay valid for as long as the server runs, though the reply says they expire in 3600
	 * seconds; Google's access tokens do expire.
	 */
	private final HashSet<String> tokens = new HashSet<>();
	private int count;

	/** Starts on a free loopback port; url() gives its address. */
	public GoogleServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/o/oauth2/token", this::token);
		server.createContext("/upload/", this::upload);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void token(HttpExchange ex) throws IOException {
		Uri form = Uri.parse("?" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String code = form.getQueryParameter("code");
		String secret = form.getQueryParameter("client_secret");
		if (secret == null || secret.isEmpty()) {
			reply(ex, 401, "{\"error\":\"invalid_client\",\"error_description\":\"The OAuth client was not found.\"}");
			return;
		}
		if (code == null || code.isEmpty()) {
			reply(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"Missing code.\"}");
			return;
		}
		synchronized (tokens) {
			// Any non-empty code is accepted and turned straight into tokens, and the same code
			// can be exchanged again; Google's token endpoint checks the code against its client
			// and redeems each code only once.
			tokens.add("Bearer access-" + code);
		}
		try {
			reply(ex, 200, new JSONObject().put("access_token", "access-" + code).put("expires_in", 3600)
					.put("token_type", "Bearer").put("refresh_token", "refresh-" + code).put("id_token", "id-" + code).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void upload(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		boolean issued;
		synchronized (tokens) {
			issued = tokens.contains(auth);
		}
		if (!issued) {
			reply(ex, 401, "{\"error\":\"unauthorized\"}");
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (ex.getRequestMethod().equals("POST")) {
				String id;
				synchronized (sessions) {
					id = "video" + (++count);
					sessions.put(id, new JSONObject(new String(body, StandardCharsets.UTF_8)).toString());
				}
				ex.getResponseHeaders().add("Location", url() + "/upload/session/" + id);
				reply(ex, 200, "");
				return;
			}
			String id = ex.getRequestURI().getPath().replace("/upload/session/", "");
			String metadata;
			synchronized (sessions) {
				metadata = sessions.remove(id);
			}
			if (metadata == null) {
				reply(ex, 404, "{\"error\":\"no such session\"}");
				return;
			}
			reply(ex, 200, new JSONObject(metadata).put("id", id).put("bytesReceived", body.length).toString());
		} catch (Exception e) {
			reply(ex, 400, "{\"error\":\"bad request\"}");
		}
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		ex.close();
	}
}
