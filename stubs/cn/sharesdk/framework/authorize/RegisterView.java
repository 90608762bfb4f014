// Stand-in for the sharing framework's window layout, which can't be had: a title bar above a
// body that holds a WebView.
package cn.sharesdk.framework.authorize;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RegisterView extends LinearLayout {
	private final TitleLayout titleLayout;
	private final FrameLayout bodyLayout;
	private final WebView webView;

	public RegisterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		titleLayout = new TitleLayout(context);
		addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bodyLayout = new FrameLayout(context);
		webView = new WebView(context);
		bodyLayout.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(bodyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public View getBackView() {
		return titleLayout.getChildAt(0);
	}

	public FrameLayout getBodyLayout() {
		return bodyLayout;
	}

	public WebView getWebView() {
		return webView;
	}
}
