// Stand-in for the sharing framework's logger, which can't be had: it writes to android.util.Log
// under the tag "ShareSDK".
package cn.sharesdk.framework.utils;

import android.util.Log;

public class SSDKLog {
	private static final SSDKLog instance = new SSDKLog();

	public static SSDKLog getInstance() {
		return instance;
	}

	public static SSDKLog b() {
		return instance;
	}

	public void log(String format, Object... args) {
		Log.i("ShareSDK", args.length == 0 ? format : String.format(format, args));
	}

	public void log(Throwable t) {
		Log.w("ShareSDK", t);
	}

	public void log(Throwable t, String format, Object... args) {
		Log.w("ShareSDK", String.format(format, args), t);
	}

	public void d(String message) {
		Log.d("ShareSDK", message);
	}

	public void a(Throwable t) {
		log(t);
	}
}
