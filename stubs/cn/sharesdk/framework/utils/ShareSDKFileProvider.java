// Stand-in for the sharing framework's file provider, which can't be had: it names a file by a
// content Uri under the given authority.
package cn.sharesdk.framework.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ShareSDKFileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority).path("root" + file.getAbsolutePath()).build();
	}
}
