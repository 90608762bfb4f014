/*
 * Each test gets the Robolectric application, a new local GoogleServer whose address goes into
 * sharesdk.google.url, and a Recorder that queues callbacks. The helpers build a Youtube from a
 * settings pair, drive the sign-in window, sign in outright and register the YouTube app. Tests
 * call them in the order the plug-in needs, with the action first and browser after it.
 */
package cn.sharesdk.youtube;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.server.GoogleServer;
import com.mob.MobSDK;
import com.mob.tools.FakeActivityShell;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Plays the host and the device: the app, the settings, Google's servers and the user's browser. */
abstract class YoutubeTestBase {
	/**
	 * The same value is given as RedirectUrl and used again by browser, so the page client sees
	 * the address it was given.
	 */
	static final String REDIRECT = "http://localhost/callback";
	final Recorder rec = new Recorder();
	Application app;
	GoogleServer server;

	/**
	 * Runs before each test, so the server and its address are new every time.
	 */
	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MobSDK.init(app);
		server = new GoogleServer();
		System.setProperty("sharesdk.google.url", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The two flags are passed as the strings true or false. Settings are stored by platform name,
	 * so each call replaces what the previous call stored.
	 */
	Youtube youtube(String shareByAppClient, String bypassApproval) {
		HashMap<String, Object> info = new HashMap<>();
		info.put("ClientID", "client-1");
		info.put("RedirectUrl", REDIRECT);
		info.put("AppSecret", "secret");
		info.put("ShareByAppClient", shareByAppClient);
		info.put("BypassApproval", bypassApproval);
		Platform.setDevInfo(Youtube.NAME, info);
		Youtube youtube = new Youtube();
		youtube.setPlatformActionListener(rec);
		return youtube;
	}

	/** Opens the sign-in window that the plug-in started and sends the page to the redirect URL. */
	String browser(String query) {
		// Pops the intent that authorize, share or showUser started, so each window is taken only
		// once.
		Intent started = shadowOf(app).getNextStartedActivity();
		FakeActivityShell shell = Robolectric.buildActivity(FakeActivityShell.class, started).setup().get();
		WebView page = (WebView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
		// The sign-in URL is read before the redirect is played, and it is what browser returns.
		String loaded = shadowOf(page).getLastLoadedUrl();
		// Hands the redirect with the query to the client the window set on its WebView, as a
		// browser navigation would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, REDIRECT + query);
		return loaded;
	}

	/**
	 * Consumes the sign-in callback, so the test's next rec.next gets the following action's
	 * event.
	 */
	void signIn(Youtube youtube) throws Exception {
		youtube.authorize();
		browser("?code=abc");
		rec.next();
	}

	void installYoutubeApp() throws Exception {
		ComponentName upload = new ComponentName("com.google.android.youtube", "com.google.android.apps.youtube.app.application.Shell_UploadActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(upload);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("video/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(upload, filter);
	}

	/**
	 * Turns each callback into kind, action and detail. The detail is the message for errors and
	 * null for cancels.
	 */
	static class Recorder implements PlatformActionListener {
		final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			events.add(new Object[] {"complete", action, res});
		}

		public void onError(Platform platform, int action, Throwable t) {
			events.add(new Object[] {"error", action, t.getMessage()});
		}

		public void onCancel(Platform platform, int action) {
			events.add(new Object[] {"cancel", action, null});
		}

		Object[] next() throws InterruptedException {
			// Waits up to 10 seconds for the next callback and fails the test with no callback if
			// none comes.
			Object[] event = events.poll(10, TimeUnit.SECONDS);
			assertNotNull("no callback", event);
			return event;
		}
	}
}
