// Stand-in for the framework maker's SDK entry, which can't be had: it holds the app's context,
// given once by the host.
package com.mob;

import android.content.Context;

public class MobSDK {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
