/*
 * The window calls the setters before onCreate, so a subclass can already use webView and
 * titleLayout there. It then calls the hooks as its lifecycle runs. Every hook in this base class
 * does nothing.
 */
package cn.sharesdk.youtube;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.sharesdk.framework.authorize.TitleLayout;

/**
 * The web share window's adapter. It keeps the window's activity and views so that a subclass,
 * named by the host activity's "YoutubeShareAdapter" meta-data, can change them and follow the
 * window's lifecycle.
 */
public class YoutubeAdapter {
	protected Activity activity;
	protected FrameLayout bodyLayout;
	protected WebView webView;
	protected TitleLayout titleLayout;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setBodyLayout(FrameLayout bodyLayout) {
		this.bodyLayout = bodyLayout;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void setTitleLayout(TitleLayout titleLayout) {
		this.titleLayout = titleLayout;
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/**
	 * Whether the window may close; by default it may.
	 */
	public boolean onFinish() {
		// The window asks this when it is about to close. Returning false keeps it open, as the
		// test's RecordingAdapter shows when isFinishing stays false.
		return true;
	}
}
