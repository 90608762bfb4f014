/*
 * Runs the YouTube plug-in once, end to end, inside a Robolectric test. The host setup starts a
 * local GoogleServer and stores developer settings. authorize opens a sign-in window, which the
 * code then drives by hand, and share uploads a video. Every listener callback goes through print,
 * which shows it and also queues it, so run can wait on the queue between steps. Sign-in has to
 * finish before the share starts.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.youtube.Youtube;

import com.google.server.GoogleServer;
import com.mob.MobSDK;
import com.mob.tools.FakeActivityShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start. It does the host's part under Robolectric: starts the stand-in of Google's servers,
 * gives the plug-in its settings, signs in (playing the user's browser) and shares the video named
 * by -Dvideo, with -Dtitle and -Dtext, printing every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeExample {
	/**
	 * This address goes into the settings as RedirectUrl and is also used for the played redirect,
	 * because the page client is handed this value as its redirect.
	 */
	private static final String REDIRECT = "http://localhost/callback";
	private final LinkedBlockingQueue<String> callbacks = new LinkedBlockingQueue<>();

	private void print(String line) {
		System.out.println(line);
		callbacks.add(line);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MobSDK.init(app);
		GoogleServer google = new GoogleServer();
		// Points the plug-in's network calls at the local server. It is set before authorize
		// because the code exchange goes there.
		System.setProperty("sharesdk.google.url", google.url());
		HashMap<String, Object> settings = new HashMap<>();
		settings.put("ClientID", "example-client");
		settings.put("RedirectUrl", REDIRECT);
		settings.put("AppSecret", "example-secret");
		Platform.setDevInfo(Youtube.NAME, settings);

		Youtube youtube = new Youtube();
		youtube.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				print("onComplete action=" + action + " " + res);
			}

			public void onError(Platform platform, int action, Throwable t) {
				print("onError action=" + action + " " + t.getMessage());
			}

			public void onCancel(Platform platform, int action) {
				print("onCancel action=" + action);
			}
		});

		youtube.authorize();
		// authorize only started an activity. Building FakeActivityShell from that intent runs the
		// sign-in window's onCreate, which makes a WebView the content frame's only child and
		// loads the sign-in URL.
		FakeActivityShell window = Robolectric.buildActivity(FakeActivityShell.class, shadowOf(app).getNextStartedActivity()).setup().get();
		WebView page = (WebView) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("sign-in page: " + shadowOf(page).getLastLoadedUrl());
		// Plays the browser reaching the redirect with a code. The window's client takes it from
		// there.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, REDIRECT + "?code=example-code");
		// Waits up to 30 seconds for the sign-in callback. What poll returns is not looked at, so
		// the share follows in any case.
		callbacks.poll(30, TimeUnit.SECONDS);

		Platform.ShareParams sp = new Platform.ShareParams();
		// Without -Dvideo the path is null. Title and text fall back to the defaults given here.
		sp.setFilePath(System.getProperty("video"));
		sp.setTitle(System.getProperty("title", "My video"));
		sp.setText(System.getProperty("text", "Shared from the example"));
		sp.setShareType(Platform.SHARE_VIDEO);
		youtube.share(sp);
		// This longer wait covers the upload. The server is stopped only afterwards, so the
		// share's requests still reach it.
		callbacks.poll(60, TimeUnit.SECONDS);
		google.stop();
	}
}
