// Stand-in for the sharing framework's system share helper, which can't be had: it sends a file
// with ACTION_SEND to one app's activity. Failures throw to the caller, which reports them.
package cn.sharesdk.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.MobSDK;

import java.io.File;

public class SystemShareHelper {
	private String pkg, activity;

	public void setTargetActivity(String pkg, String activity) {
		this.pkg = pkg;
		this.activity = activity;
	}

	public void shareFile(String path, Platform platform, PlatformActionListener listener) {
		Context context = MobSDK.getContext();
		Uri uri = ShareSDKFileProvider.getUriForFile(context, context.getPackageName() + ".cn.sharesdk.ShareSDKFileProvider", new File(path));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setClassName(pkg, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		SSDKLog.getInstance().log("system share of %s to %s for %s", path, activity, platform.getName());
		context.startActivity(intent);
	}
}
