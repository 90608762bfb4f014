// Stand-in for the sharing framework's web sign-in window, which can't be had: a WebView that
// loads the helper's sign-in page, watched by the helper's client.
package cn.sharesdk.framework.authorize;

import android.webkit.WebView;

import cn.sharesdk.framework.f;

import com.mob.tools.FakeActivity;

public class WebAuthorizeActivity extends FakeActivity {
	private final f helper;
	private final AuthorizeListener listener;

	public WebAuthorizeActivity(f helper, AuthorizeListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	public f getHelper() {
		return helper;
	}

	public AuthorizeListener getListener() {
		return listener;
	}

	public void onCreate() {
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(helper.getAuthorizeWebviewClient(this));
		activity.setContentView(webView);
		webView.loadUrl(helper.getAuthorizeUrl());
	}
}
