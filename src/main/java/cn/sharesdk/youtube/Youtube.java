/*
 * Connects the YouTube platform to the sharing framework: it reads settings from developer info,
 * authorizes through YoutubeHelper, and shares videos by one of three routes. initDevInfo fills
 * the client id, redirect URL, secret and two flags. These values are copied into the helper
 * before each authorization or token check. Authorization results are written to db and the
 * helper, then afterRegister continues the pending action. doShare chooses system share, the
 * installed app, or an upload with the saved token, depending on the flags and whether the app
 * client is valid.
 */
package cn.sharesdk.youtube;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.report.model.ShareReport;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.ShareSDKFileProvider;
import cn.sharesdk.framework.utils.SystemShareHelper;

import com.mob.MobSDK;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.HashMap;

/**
 *  Youtube分享平台，继承Platform
 */
public class Youtube extends Platform {
	/**
	 * The same listener as the base field, kept separately so it can be passed to
	 * YoutubeHelper.uploadVideo, which reports upload results to it directly.
	 */
	private PlatformActionListener shareListener;
	private String clientId;
	private String redirectUrl;
	private boolean shareByAppClient;
	/**
	 * Obtained from YoutubeHelper.getInstance with this platform at field initialisation.
	 * Authorization, checkAuthorize and doShare all set values on it and then use it.
	 */
	private YoutubeHelper youtubeHelper = YoutubeHelper.getInstance(this);
	private String appSecret;
	private boolean bypassApproval;

	public Youtube() {
        // Package name of the YouTube app, given to the base class.
        pkgName = "com.google.android.youtube";
	}

    public void setPlatformActionListener(PlatformActionListener listener) {
        super.setPlatformActionListener(listener);
		shareListener = listener;
    }

    public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public boolean isShareByAppClient() {
		return shareByAppClient;
	}

	public void setShareByAppClient(boolean shareByAppClient) {
		this.shareByAppClient = shareByAppClient;
	}

	/**
	 * Both flags become true only for the exact string "true"; any other value, including null,
	 * leaves them false.
	 */
	protected void initDevInfo(String name) {
		clientId = getDevinfo("ClientID");
		redirectUrl = getDevinfo("RedirectUrl");
		shareByAppClient = "true".equals(getDevinfo("ShareByAppClient"));
		appSecret = getDevinfo("AppSecret");
		bypassApproval = "true".equals(getDevinfo("BypassApproval"));
	}

	/**
	 * Besides the base cleanup, stores "false" under the isSigin key; a failing write is only
	 * logged.
	 */
	@Override
	public void removeAccount(boolean allInfo) {
		super.removeAccount(allInfo);
		try {
			db.put("isSigin", "false");
		}catch (Throwable t) {
			SSDKLog.getInstance().log(t);
		}
	}
	
	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 0;
	}

	protected int getPlatformId() {
		return 53;
	}

	protected void setNetworkDevinfo() {
	}

	/**
	 * Puts client settings and the requested scopes into the helper, then authorizes. On
	 * completion, a non-empty id_token or access token goes to both db and the helper, while the
	 * token type and refresh token go to db only. expires_in is parsed as an int: "3600" stores
	 * 3600, while "abc" throws, leaves life at 0 and stores 0. afterRegister then resumes the
	 * action that needed authorization. Errors and cancels reach the listener, if set, tagged
	 * ACTION_AUTHORIZING.
	 */
	public void doWebAuthorize(String[] permissions) {
		youtubeHelper.setClientId(clientId);
		youtubeHelper.setRedirectUri(redirectUrl);
		youtubeHelper.setClientSecret(appSecret);
		youtubeHelper.setScopes(permissions);
		youtubeHelper.authorize(new AuthorizeListener() {
			@Override
			public void onComplete(Bundle values) {
				String access_token = values.getString("access_token");
				String expiresIn = values.getString("expires_in");
				String tokenType = values.getString("token_type");
				String refreshToken = values.getString("refresh_token");
				String idToken = values.getString("id_token");
				if (!TextUtils.isEmpty(idToken)) {
					db.put("id_token", idToken);
					youtubeHelper.setIdToken(idToken);
				}
				if (!TextUtils.isEmpty(access_token)) {
					youtubeHelper.setAccessToken(access_token);
					db.putToken(access_token);
				}
				if (!TextUtils.isEmpty(expiresIn)) {
					long life = 0;
					try {
						life = ResHelper.parseInt(expiresIn);
					}catch (Throwable t) {
						db.putExpiresIn(0);
					}

					db.putExpiresIn(life);
				}
				if (!TextUtils.isEmpty(tokenType)) {
					db.put("token_type", tokenType);
				}
				if (!TextUtils.isEmpty(refreshToken)) {
					db.put("refresh_token", refreshToken);
				}
				afterRegister(Platform.ACTION_AUTHORIZING, null);
			}

			@Override
			public void onError(Throwable e) {
				if (listener != null) {
					listener.onError(Youtube.this, Platform.ACTION_AUTHORIZING, e);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel(Youtube.this, Platform.ACTION_AUTHORIZING);
				}
			}
		});
	}
	
	/**
	 * Uses doWebAuthorize when the app client is not valid or SSO is disabled. Otherwise it runs
	 * the same helper setup and result handling as the web path.
	 */
	protected void doAuthorize(String[] permissions) {
		if (!isClientValid || isSSODisable()) {
			doWebAuthorize(permissions);
			return;
		}
		youtubeHelper.setClientId(clientId);
		youtubeHelper.setRedirectUri(redirectUrl);
		youtubeHelper.setClientSecret(appSecret);
		youtubeHelper.setScopes(permissions);
		youtubeHelper.authorize(new AuthorizeListener() {
			@Override
			public void onComplete(Bundle values) {
				String access_token = values.getString("access_token");
				String expiresIn = values.getString("expires_in");
				String tokenType = values.getString("token_type");
				String refreshToken = values.getString("refresh_token");
				String idToken = values.getString("id_token");
				if (!TextUtils.isEmpty(idToken)) {
					db.put("id_token", idToken);
					youtubeHelper.setIdToken(idToken);
				}
				if (!TextUtils.isEmpty(access_token)) {
					youtubeHelper.setAccessToken(access_token);
					db.putToken(access_token);
				}
				if (!TextUtils.isEmpty(expiresIn)) {
					long life = 0;
					try {
						life = ResHelper.parseInt(expiresIn);
					}catch (Throwable t) {
						db.putExpiresIn(0);
					}

					db.putExpiresIn(life);
				}
				if (!TextUtils.isEmpty(tokenType)) {
					db.put("token_type", tokenType);
				}
				if (!TextUtils.isEmpty(refreshToken)) {
					db.put("refresh_token", refreshToken);
				}
				afterRegister(Platform.ACTION_AUTHORIZING, null);
			}

			@Override
			public void onError(Throwable e) {
				if (listener != null) {
					listener.onError(Youtube.this, Platform.ACTION_AUTHORIZING, e);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel(Youtube.this, Platform.ACTION_AUTHORIZING);
				}
			}
		});
	}

    public boolean isAuthValid() {
        if (super.isAuthValid()) {
            return true;
        }

        return false;
    }

    /**
     * A share needs no token when the app client is valid and shareByAppClient is set. Otherwise a
     * valid saved authorization is enough only if db still holds a non-empty token, which is
     * loaded into the helper along with the client id and redirect URL. In every other case
     * innerAuthorize starts authorization and false is returned, so the action is not run now.
     */
    protected boolean checkAuthorize(int action, Object extras) {
        if (action == Platform.ACTION_SHARE) {
            if (shareByAppClient && isClientValid) {
                return true;
            }
        }

        // 如果不需要授权，那就根据是否设置了token来判断是不是需要授权
        if (super.isAuthValid()) {
			youtubeHelper.setClientId(clientId);
			youtubeHelper.setRedirectUri(redirectUrl);
            youtubeHelper.setAccessToken(db.getToken());
            String accessToken = db.getToken();
            if(!TextUtils.isEmpty(accessToken)) {
				youtubeHelper.setAccessToken(accessToken);
				return true;
			}
        }

        // 如果未授权或者是授权过期，那就去授权了
        innerAuthorize(action, extras);
        return false;
    }

    /**
     * Targets the YouTube app's upload activity through SystemShareHelper and accepts only
     * SHARE_VIDEO with a non-empty file path. Completion is reported right after shareFile
     * returns, with the params under the ShareParams key. Any other type or an empty path is
     * reported as an error. Exceptions are logged and passed to onError.
     */
    private void byPassShare(Platform platform, ShareParams shareParams, PlatformActionListener listener) {
        try {
			SystemShareHelper helper = new SystemShareHelper();
			String pkgName = "com.google.android.youtube";
			String activityName = "com.google.android.youtube.UploadIntentHandlingActivity";
			helper.setTargetActivity(pkgName, activityName);
			if (shareParams.getShareType() == Platform.SHARE_VIDEO) {
				if (!TextUtils.isEmpty(shareParams.getFilePath())) {
					helper.shareFile(shareParams.getFilePath(), platform, listener);
					HashMap<String,Object> shareRes = new HashMap<>();
					shareRes.put("ShareParams", shareParams);
					listener.onComplete(platform, ACTION_SHARE, shareRes);
				} else if (listener != null) {
					listener.onError(platform, ACTION_SHARE, new Throwable("Share type is VIDEO, But FilePath is null"));
				}
			} else if (listener != null) {
				listener.onError(platform, ACTION_SHARE, new Throwable("Youtube system share only support share video"));
			}
		} catch (Throwable t) {
        	if (listener != null) {
        		listener.onError(platform, ACTION_SHARE, t);
			}

			SSDKLog.getInstance().log(t, "Tiktok share byPassShare catch ");
		}
    }

	/**
	 * Routes are tried in this order. With bypassApproval set, system share is used, but only when
	 * shareByAppClient is also true. Next, a valid app client with shareByAppClient set hands a
	 * content URI to the app. Any other case uploads through YoutubeHelper.
	 */
	protected void doShare(Platform.ShareParams params) {
		SSDKLog.getInstance().log("youtube shareParams" + params.toString());
		String title = params.getTitle();
		String desc = params.getText();
		String videoPath = params.getFilePath();
		String[] tags = params.getTags();
        if (bypassApproval) {
			if (shareByAppClient) {
				SSDKLog.getInstance().log("Youtube bypassApproval ");
				byPassShare(this, params, listener);
			} else {
				if (listener != null) {
					Throwable throwable = new Throwable("Set share bypassApproval but no client or ShareByAppClient is false");
					listener.onError(this, ACTION_SHARE, throwable);
				}
				SSDKLog.getInstance().log("Set share bypassApproval but no client or ShareByAppClient is false");

			}
        } else if (isClientValid && shareByAppClient){
			// This branch only needs the path to end in mp4 or mkv, while the upload branch needs
			// the dot. For example, "clip.mp4" passes both, but a name ending "videomp4" passes
			// only this one.
			if (!TextUtils.isEmpty(videoPath) && (videoPath.endsWith("mp4") || videoPath.endsWith("mkv"))) {
				String pkg = "com.google.android.youtube";
				Uri uri = null;
				// From API 22 upward, the file is exposed through the SDK FileProvider authority
				// (package name plus ".cn.sharesdk.ShareSDKFileProvider"), and the YouTube app
				// gets read and write access. Older versions get a plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					uri = ShareSDKFileProvider.getUriForFile(MobSDK.getContext(), MobSDK.getContext().getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", new File(videoPath));
					MobSDK.getContext().grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(new File(videoPath));
				}
				try {
					youtubeHelper.shareToYoutube(MobSDK.getContext(),  uri, StringConcat.concat(tags), desc, title);
					// Completion is reported as soon as shareToYoutube returns without throwing.
					if (listener != null) {
						HashMap<String,Object> shareRes = new HashMap<>();
						shareRes.put("ShareParams", params);
						listener.onComplete(this, ACTION_SHARE, shareRes);
					}
				} catch (Throwable throwable) {
					if (listener != null) {
						listener.onError(this, ACTION_SHARE, throwable);
					}
				}
			} else if (listener != null) {
				listener.onError(this, ACTION_SHARE, new Throwable("invalite video url."));
			}
        } else if (!TextUtils.isEmpty(videoPath) && (videoPath.endsWith(".mp4") || videoPath.endsWith(".mkv"))){
        	// Passes shareListener, so the helper reports the upload outcome itself and this
        	// method reports nothing further.
        	youtubeHelper.uploadVideo( params.getTitle(), params.getText(), videoPath, shareListener);
        } else if (listener != null) {
        	listener.onError(this,ACTION_SHARE,new Throwable("invalite video url."));
        }
	}

	protected void follow(String account) {

	}

	protected void timeline(int count, int page, String account) {

	}

	/**
	 * Treats userId as a JSON string and returns its parsed map as the user info; a null or empty
	 * value yields an empty map.
	 */
	protected void userInfor(String userId) {
		HashMap<String, Object> res;
		if (!TextUtils.isEmpty(userId)) {
			Hashon hashon = new Hashon();
			res = hashon.fromJson(userId);
		}else {
			 res = new HashMap<>();
		}

		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	protected void getFriendList(int count, int page, String cursor) {

	}

	/**
	 * The simple class name, "Youtube", which getName returns.
	 */
	public static final String NAME = Youtube.class.getSimpleName();

	@Override
	protected HashMap<String, Object> getFollowings(int count, int page, String cursor) {
		return null;
	}

	@Override
	protected HashMap<String, Object> getFollowers(int count, int page, String cursor) {
		return null;
	}

	@Override
	protected HashMap<String, Object> getBilaterals(int count, int page, String cursor) {
		return null;
	}

	@Override
	protected HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> friendshipInfo) {
		return null;
	}

	@Override
	protected void doCustomerProtocol(String url, String httpMethod, int customerAction, HashMap<String, Object> header, HashMap<String, String> path) {

	}

	@Override
	public boolean hasShareCallback() {
		return false;
	}

	/**
	 * The share report records only the share text and the raw request data.
	 */
	@Override
	protected ShareReport.Content filterShareContent(ShareParams shareParams, HashMap<String, Object> reqData) {
		ShareReport.Content sp = new ShareReport.Content();
		sp.text = shareParams.getText();
		sp.extras = reqData;
		return sp;
	}
}
