// Stand-in for the sharing framework's token store, which can't be had: one SharedPreferences
// file a platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mob.MobSDK;

public class PlatformDb {
	private final String name;

	public PlatformDb(String platformName) {
		name = "platform_db_" + platformName;
	}

	private SharedPreferences prefs() {
		return MobSDK.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public String get(String key) {
		return prefs().getString(key, null);
	}

	public void putToken(String token) {
		put("token", token);
	}

	public String getToken() {
		return get("token");
	}

	/** The token's life in seconds, counted from now; 0 means it does not expire. */
	public void putExpiresIn(long seconds) {
		prefs().edit().putLong("expiresIn", seconds).putLong("expiresTime", System.currentTimeMillis() + seconds * 1000).commit();
	}

	public boolean isValid() {
		long expiresIn = prefs().getLong("expiresIn", 0);
		return !TextUtils.isEmpty(getToken()) && (expiresIn == 0 || System.currentTimeMillis() < prefs().getLong("expiresTime", 0));
	}

	public void removeAccount() {
		prefs().edit().clear().commit();
	}
}
