// Stand-in for the sharing framework's Platform, which can't be had: it holds a platform's
// settings, token store and listener, and drives authorize, share and show-user actions.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import cn.sharesdk.framework.report.model.ShareReport;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_VIDEO = 6;
	private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<>();

	protected String pkgName;
	protected boolean isClientValid;
	protected final PlatformDb db = new PlatformDb(getName());
	protected PlatformActionListener listener;
	private int pendingAction;
	private Object pendingExtras;

	/** The host's one call that gives a platform its developer settings. */
	public static void setDevInfo(String platformName, HashMap<String, Object> info) {
		devInfos.put(platformName, info);
	}

	public abstract String getName();
	protected abstract int getPlatformId();
	protected abstract void initDevInfo(String name);
	protected abstract boolean checkAuthorize(int action, Object extras);
	protected abstract void doAuthorize(String[] permissions);
	protected abstract void doShare(ShareParams params);
	protected abstract void userInfor(String userId);
	protected abstract HashMap<String, Object> getFollowings(int count, int page, String cursor);
	protected abstract HashMap<String, Object> getFollowers(int count, int page, String cursor);
	protected abstract HashMap<String, Object> getBilaterals(int count, int page, String cursor);
	protected abstract HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> friendshipInfo);
	protected abstract void doCustomerProtocol(String url, String httpMethod, int customerAction, HashMap<String, Object> header, HashMap<String, String> path);
	public abstract boolean hasShareCallback();
	protected abstract ShareReport.Content filterShareContent(ShareParams shareParams, HashMap<String, Object> reqData);

	protected String getDevinfo(String key) {
		HashMap<String, Object> info = devInfos.get(getName());
		Object value = info == null ? null : info.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** The caller's listener is wrapped by the framework's, which reports a completed share first. */
	public void setPlatformActionListener(final PlatformActionListener l) {
		listener = l == null ? null : new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if (action == ACTION_SHARE && pendingExtras instanceof ShareParams) {
					ShareReport.Content content = filterShareContent((ShareParams) pendingExtras, res);
					SSDKLog.getInstance().log("share report: text=" + content.text + ", extras=" + content.extras);
				}
				l.onComplete(platform, action, res);
			}

			public void onError(Platform platform, int action, Throwable t) {
				l.onError(platform, action, t);
			}

			public void onCancel(Platform platform, int action) {
				l.onCancel(platform, action);
			}
		};
	}

	public boolean isAuthValid() {
		return db.isValid();
	}

	public void removeAccount(boolean allInfo) {
		db.removeAccount();
	}

	protected boolean isSSODisable() {
		// The stand-in has no single sign-on setting.
		return false;
	}

	public void authorize() {
		start(ACTION_AUTHORIZING, null);
	}

	public void share(ShareParams params) {
		start(ACTION_SHARE, params);
	}

	public void showUser(String account) {
		start(ACTION_USER_INFOR, account);
	}

	private void start(int action, Object extras) {
		try {
			MobSDK.getContext().getPackageManager().getPackageInfo(pkgName, 0);
			isClientValid = true;
		} catch (PackageManager.NameNotFoundException e) {
			isClientValid = false;
		}
		initDevInfo(getName());
		pendingAction = action;
		pendingExtras = extras;
		if (checkAuthorize(action, extras)) {
			runAction(action, extras);
		}
	}

	protected void innerAuthorize(int action, Object extras) {
		pendingAction = action;
		pendingExtras = extras;
		doAuthorize(null);
	}

	/** Called once a sign-in completes: resumes the action that waited for it. */
	protected void afterRegister(int action, Object extras) {
		runAction(pendingAction, pendingExtras);
	}

	private void runAction(int action, Object extras) {
		if (action == ACTION_SHARE) {
			doShare((ShareParams) extras);
		} else if (action == ACTION_USER_INFOR) {
			userInfor((String) extras);
		} else if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private String title, text, filePath;
		private String[] tags;
		private int shareType;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getFilePath() { return filePath; }
		public void setFilePath(String filePath) { this.filePath = filePath; }
		public String[] getTags() { return tags; }
		public void setTags(String[] tags) { this.tags = tags; }
		public int getShareType() { return shareType; }
		public void setShareType(int shareType) { this.shareType = shareType; }
	}
}
