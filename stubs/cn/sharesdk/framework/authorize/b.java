// Stand-in for the sharing framework's sign-in page client base, which can't be had: it knows
// the window, the redirect address and the sign-in listener.
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.SSDKWebViewClient;

public abstract class b extends SSDKWebViewClient {
	protected final WebAuthorizeActivity activity;
	protected final String redirectUri;
	protected final AuthorizeListener listener;

	public b(WebAuthorizeActivity activity) {
		this.activity = activity;
		redirectUri = activity.getHelper().getRedirectUri();
		listener = activity.getListener();
	}

	protected abstract void onComplete(String url);
}
