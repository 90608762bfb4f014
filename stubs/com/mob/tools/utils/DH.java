// Stand-in for the framework maker's device helper, which can't be had: it answers the network
// type from ConnectivityManager ("none" when not connected) on the main looper.
package com.mob.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class DH {
	public static DHRequester requester(Context context) {
		return new DHRequester(context);
	}

	public interface DHResponder {
		void onResponse(DHResponse response);
	}

	public static class DHRequester {
		private final Context context;

		DHRequester(Context context) {
			this.context = context;
		}

		public DHRequester getDetailNetworkTypeForStatic() {
			return this;
		}

		public void request(final DHResponder responder) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			final String type = info == null || !info.isConnected() ? "none"
					: info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
					: info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ethernet" : "mobile";
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					responder.onResponse(new DHResponse(type));
				}
			});
		}
	}

	public static class DHResponse {
		private final String networkType;

		DHResponse(String networkType) {
			this.networkType = networkType;
		}

		public String getDetailNetworkTypeForStatic() {
			return networkType;
		}
	}
}
