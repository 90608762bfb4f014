// Stand-in for the sharing framework's sign-in page client, which can't be had.
package cn.sharesdk.framework.authorize;

public abstract class BaseAuthorizeWebViewClient extends b {
	public BaseAuthorizeWebViewClient(WebAuthorizeActivity activity) {
		super(activity);
	}
}
