// Stand-in for the framework maker's shell Activity, which can't be had: the one real Activity
// that shows a FakeActivity and passes its lifecycle on.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;

public class FakeActivityShell extends Activity {
	static final String KEY = "fake_activity";
	private static final HashMap<String, FakeActivity> waiting = new HashMap<>();
	private static int count;
	private FakeActivity fake;

	static synchronized String register(FakeActivity fake) {
		String key = String.valueOf(++count);
		waiting.put(key, fake);
		return key;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (FakeActivityShell.class) {
			fake = waiting.remove(getIntent().getStringExtra(KEY));
		}
		if (fake == null) {
			super.finish();
			return;
		}
		fake.setActivity(this);
		fake.onCreate();
	}

	protected void onStart() {
		super.onStart();
		if (fake != null) fake.onStart();
	}

	protected void onRestart() {
		super.onRestart();
		if (fake != null) fake.onRestart();
	}

	protected void onPause() {
		super.onPause();
		if (fake != null) fake.onPause();
	}

	protected void onStop() {
		super.onStop();
		if (fake != null) fake.onStop();
	}

	protected void onDestroy() {
		if (fake != null) fake.onDestroy();
		super.onDestroy();
	}

	public void finish() {
		if (fake == null || fake.onFinish()) {
			super.finish();
		}
	}
}
