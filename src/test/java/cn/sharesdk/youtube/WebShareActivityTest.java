/*
 * Tests WebShareActivity as a FakeActivityShell driven by Robolectric's ActivityController. It
 * checks what the window shows and loads, the callback it sends on close or without a network, and
 * how an adapter named in the host activity's meta-data follows the window's lifecycle.
 */
package cn.sharesdk.youtube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.RegisterView;

import com.mob.tools.FakeActivityShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebShareActivityTest extends YoutubeTestBase {
	/**
	 * show only starts an activity. The shell built from that intent runs the window, and idling
	 * the main looper lets anything posted during setup run before the checks.
	 */
	private ActivityController<FakeActivityShell> open() {
		WebShareActivity window = new WebShareActivity();
		window.setScheme("https://www.youtube.com/upload");
		window.setPlatformActionListener(rec);
		window.show(app, null);
		ActivityController<FakeActivityShell> shell = Robolectric.buildActivity(FakeActivityShell.class, shadowOf(app).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return shell;
	}

	@Test
	public void windowShowsTitleLoadsThePageAndReportsOnClose() throws Exception {
		ActivityController<FakeActivityShell> shell = open();
		RegisterView view = (RegisterView) ((ViewGroup) shell.get().findViewById(android.R.id.content)).getChildAt(0);
		// The window's RegisterView is the content frame's only child.
		assertEquals("Share to YouTube", view.getTitleLayout().getTvTitle().getText().toString());
		// The title bar's last child is hidden.
		assertEquals(View.GONE, view.getTitleLayout().getChildAt(view.getTitleLayout().getChildCount() - 1).getVisibility());
		assertEquals("https://www.youtube.com/upload", shadowOf(view.getWebView()).getLastLoadedUrl());
		// With no adapter to refuse, finish goes ahead. By the time the shell is destroyed,
		// complete has come with action 9 and no result.
		shell.get().finish();
		assertTrue(shell.get().isFinishing());
		shell.pause().stop().destroy();
		assertArrayEquals(new Object[] {"complete", 9, null}, rec.next());
	}

	@Test
	public void windowWithoutNetworkReportsAndCloses() throws Exception {
		// With no active network, opening reports an error with action 0 and this message, and the
		// window finishes itself.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityController<FakeActivityShell> shell = open();
		assertArrayEquals(new Object[] {"error", 0, "fail to load webpage,network disconnected"}, rec.next());
		assertTrue(shell.get().isFinishing());
		shell.pause().stop().destroy();
		// Closing the window after that error adds no further callback.
		assertNull(rec.events.poll());
	}

	/**
	 * The window creates this class from its name in the meta-data. The test never holds the
	 * instance, so the calls are kept in a static list.
	 */
	public static class RecordingAdapter extends YoutubeAdapter {
		static final ArrayList<String> calls = new ArrayList<>();

		public void onCreate() {
			// Shows that the setters ran before onCreate: webView is set and the title already
			// reads Share to YouTube.
			calls.add("create " + (webView != null) + " " + titleLayout.getTvTitle().getText());
		}

		public void onStart() { calls.add("start"); }
		public void onPause() { calls.add("pause"); }
		public void onStop() { calls.add("stop"); }
		public void onDestroy() { calls.add("destroy"); }

		public boolean onFinish() {
			calls.add("finish");
			// Refuses the close, which the last assertion checks.
			return false;
		}
	}

	@Test
	public void adapterNamedInMetaDataFollowsTheWindow() throws Exception {
		// The adapter's name is read from the host activity's meta-data, so the shell's entry in
		// the package manager is replaced with one that names RecordingAdapter.
		ActivityInfo info = new ActivityInfo();
		info.packageName = app.getPackageName();
		info.name = FakeActivityShell.class.getName();
		info.metaData = new Bundle();
		info.metaData.putString("YoutubeShareAdapter", RecordingAdapter.class.getName());
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		ActivityController<FakeActivityShell> shell = open();
		shell.get().finish();
		shell.pause().stop().destroy();
		// onFinish is asked at finish, before the lifecycle runs down. onRestart does not appear
		// because the shell is never restarted.
		assertEquals(Arrays.asList("create true Share to YouTube", "start", "finish", "pause", "stop", "destroy"), RecordingAdapter.calls);
		assertFalse(shell.get().isFinishing());
	}
}
