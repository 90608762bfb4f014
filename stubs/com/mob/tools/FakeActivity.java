// Stand-in for the framework maker's window class, which can't be had: a window that a real
// Activity, FakeActivityShell, shows and passes its lifecycle to.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FakeActivity {
	protected Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	/** Starts the shell Activity, which shows this window. */
	public void show(Context context, Intent intent) {
		Intent i = intent == null ? new Intent() : intent;
		i.setClass(context, FakeActivityShell.class);
		i.putExtra(FakeActivityShell.KEY, FakeActivityShell.register(this));
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}

	public void finish() {
		if (activity != null) {
			activity.finish();
		}
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	/** Whether finishing proceeds. */
	public boolean onFinish() {
		return true;
	}
}
