// Stand-in for the sharing framework's view helper, which can't be had.
package cn.sharesdk.framework.utils;

import android.view.View;

public class ViewUtils {
	/** Keeps a window's content clear of the system bars. */
	public static void adjustView(View view) {
		view.setFitsSystemWindows(true);
	}
}
