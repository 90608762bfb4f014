// Stand-in for the framework maker's resource and text helper, which can't be had.
package com.mob.tools.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.mob.tools.network.KVPair;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ResHelper {
	public static int parseInt(String text) {
		return Integer.parseInt(text);
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/** The id of the string resource of that name in the app's package, 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/** name=value pairs joined by "&amp;", each part URL-encoded in UTF-8. */
	public static String encodeUrl(ArrayList<KVPair<String>> values) {
		StringBuilder sb = new StringBuilder();
		for (KVPair<String> pair : values) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.name, StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(pair.value), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** The URL's query parameters, decoded. */
	public static Bundle urlToBundle(String url) {
		Bundle bundle = new Bundle();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			bundle.putString(name, uri.getQueryParameter(name));
		}
		return bundle;
	}
}
