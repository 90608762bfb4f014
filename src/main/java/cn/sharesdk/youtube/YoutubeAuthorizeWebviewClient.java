/*
 * Watches the authorization WebView for the redirect URI, reads the result from the redirect's
 * query parameters, and exchanges the returned code for tokens. When a URL starts with
 * redirectUri, loading stops, the activity finishes after 500 ms, and onComplete parses the URL. A
 * code is exchanged on a background thread through YoutubeHelper, and the JSON reply is repacked
 * into a Bundle for the listener.
 */
package cn.sharesdk.youtube;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.BaseAuthorizeWebViewClient;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

/**
 *  Youtube的WebAktivity的webviewClient，用于解析网页重定向的url
 */
public class YoutubeAuthorizeWebviewClient extends BaseAuthorizeWebViewClient {
	/**
	 * Set by the first onComplete call, so any later redirect is ignored.
	 */
	private boolean finished;
	public YoutubeAuthorizeWebviewClient(WebAuthorizeActivity activity) {
		super(activity);
	}

	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		if (url.startsWith(redirectUri)) {
			view.stopLoading();
			view.postDelayed(new Runnable() {
				public void run() {
					activity.finish();
				}
			}, 500);
			onComplete(url);
			return true;
		}

		return super.shouldOverrideUrlLoading(view, url);
	}

	protected void onComplete(String url) {
		if (finished) {
			return;
		}

		finished = true;
		Bundle values = ResHelper.urlToBundle(url);
		// With no error keys, a non-empty code leads to the token exchange. The error
		// access_denied counts as a cancel. Any other error becomes onError with the message
		// "error (code)": for example, "invalid_request" with error_code "400" gives
		// "invalid_request (400)". A code that fails to parse shows as 0.
		String error = values.getString("error");
		String errorCode = values.getString("error_code");
		if (listener != null) {
			if (error == null && errorCode == null) {
				String code = values.getString("code");
				if(TextUtils.isEmpty(code)) {
					listener.onError(new Throwable("Authorize code is empty"));
					return;
				}
				requestAuthToken(activity.getHelper().getPlatform(), code);
			} else if ("access_denied".equals(error)) {
				listener.onCancel();
			} else {
                int errorCodeInt = 0;
                try {
                    errorCodeInt = ResHelper.parseInt(errorCode);
                }catch (Throwable t) {
                    SSDKLog.getInstance().log(t);
                }
                error += " (" + errorCodeInt + ")";
				listener.onError(new Throwable(error));
			}
		}
	}

	/**
	 * The exchange runs on a new thread, off the main thread. Each field is read with
	 * String.valueOf, so a key missing from the reply becomes the text "null", not an empty value.
	 */
	private void requestAuthToken(final Platform plat, final String code) {
		new Thread() {
			public void run() {
				try {
					String tokenResponse = null;
					YoutubeHelper youtubeHelper = YoutubeHelper.getInstance(plat);
					try {
						tokenResponse = youtubeHelper.exchangeCodeForToken(code);
					}catch (Throwable throwable) {
						listener.onError(throwable);
						return;
					}

					if(tokenResponse == null) {
						listener.onError(new Throwable("Authorize_token is empty"));
						return;
					}
					Hashon hashon = new Hashon();
					HashMap<String, Object> res = hashon.fromJson(tokenResponse);

					Bundle values = new Bundle();
					values.putString("access_token", String.valueOf(res.get("access_token")));
					values.putString("token_type", String.valueOf(res.get("token_type")));
					values.putString("expires_in", String.valueOf(res.get("expires_in")));
					values.putString("refresh_token", String.valueOf(res.get("refresh_token")));
					values.putString("id_token", String.valueOf(res.get("id_token")));


					listener.onComplete(values);
				} catch (Throwable t) {
					SSDKLog.getInstance().log(t);
					listener.onError(t);
				}
			}
		}.start();
	}

}
