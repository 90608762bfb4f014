// Stand-in for the sharing framework's web settings helper, which can't be had.
package cn.sharesdk.framework.utils;

import android.webkit.WebSettings;

public class WebSettingsUtils {
	public static void configure(WebSettings settings, boolean javaScript) {
		settings.setJavaScriptEnabled(javaScript);
	}
}
