// Stand-in for the sharing framework's authorize helper base, which can't be had: it opens the
// web sign-in window for its platform.
package cn.sharesdk.framework;

import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.authorize.b;

import com.mob.MobSDK;

public abstract class f {
	protected final Platform a;

	public f(Platform platform) {
		a = platform;
	}

	public Platform getPlatform() {
		return a;
	}

	/** The platform's id, which tags the helper's network calls. */
	protected int b() {
		return a.getPlatformId();
	}

	/** Shows the web sign-in window; its result goes to the listener. */
	protected void b(AuthorizeListener listener) {
		WebAuthorizeActivity window = new WebAuthorizeActivity(this, listener);
		window.show(MobSDK.getContext(), null);
	}

	public abstract b getAuthorizeWebviewClient(WebAuthorizeActivity webAct);

	public abstract String getAuthorizeUrl();

	public abstract String getRedirectUri();
}
