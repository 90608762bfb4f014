/*
 * Tests the plug-in's share path against the local server and Robolectric's package manager. The
 * settings pair passed to youtube picks the route. The first is an upload through the server after
 * sign-in. The second is an intent to the YouTube app's upload activity when that app is
 * installed. The third, with BypassApproval, is an intent to the app's upload handler. Callbacks
 * are read from rec in order, so each action is followed by exactly one rec.next.
 */
package cn.sharesdk.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

import com.google.server.GoogleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends YoutubeTestBase {
	/**
	 * The title becomes the snippet's title and the text becomes its description, as the first
	 * test checks.
	 */
	private Platform.ShareParams video(String path) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("Holiday");
		sp.setText("At the sea");
		sp.setFilePath(path);
		sp.setShareType(Platform.SHARE_VIDEO);
		return sp;
	}

	/**
	 * Writes size zero bytes into the app's cache directory and returns the path. Only the name's
	 * extension and the length matter here.
	 */
	private String file(String name, int size) throws Exception {
		File f = new File(app.getCacheDir(), name);
		Files.write(f.toPath(), new byte[size]);
		return f.getPath();
	}

	@Test
	public void uploadSignsInFirstThenSendsTheFile() throws Exception {
		// ShareByAppClient is true but no YouTube app is installed, so share uploads instead. With
		// no token yet, it first opens the sign-in window, which browser completes.
		Youtube youtube = youtube("true", "false");
		youtube.share(video(file("clip.mp4", 20000)));
		browser("?code=abc");
		Object[] event = rec.next();
		// 9 is Platform.ACTION_SHARE. The result map holds what the server returned for the
		// upload.
		assertEquals(9, event[1]);
		Map<?, ?> result = (Map<?, ?>) event[2];
		Map<?, ?> snippet = (Map<?, ?>) result.get("snippet");
		assertEquals("Holiday", snippet.get("title"));
		assertEquals("At the sea", snippet.get("description"));
		assertEquals(22, snippet.get("categoryId"));
		assertEquals("public", ((Map<?, ?>) result.get("status")).get("privacyStatus"));
		// This matches the 20000 bytes written by file, so the whole file was sent.
		assertEquals(20000, result.get("bytesReceived"));
	}

	@Test
	public void uploadAndAppShareErrors() throws Exception {
		Youtube youtube = youtube("false", "false");
		signIn(youtube);
		// A .txt name is refused with this message.
		youtube.share(video(file("notes.txt", 10)));
		assertEquals("invalite video url.", rec.next()[2]);
		// The stored token came from the stopped server. The new server refuses the upload session
		// with 401.
		server.stop();
		server = new GoogleServer();
		System.setProperty("sharesdk.google.url", server.url());
		youtube.share(video(file("clip.mp4", 10)));
		assertEquals("Create upload session failed, response code: 401", rec.next()[2]);
		// With the app installed and ShareByAppClient true, the app route refuses the .txt name
		// with the same message.
		installYoutubeApp();
		youtube = youtube("true", "false");
		youtube.share(video(file("notes.txt", 10)));
		assertEquals("invalite video url.", rec.next()[2]);
	}

	@Test
	public void appShareSendsTheFileToTheYoutubeApp() throws Exception {
		installYoutubeApp();
		Youtube youtube = youtube("true", "false");
		Platform.ShareParams sp = video(file("clip.mp4", 10));
		// Tags go into EXTRA_TEXT with nothing between them, so sea and sun give seasun.
		sp.setTags(new String[] {"sea", "sun"});
		youtube.share(sp);
		Object[] event = rec.next();
		// The app route hands back the very ShareParams object, under the key ShareParams.
		assertEquals(sp, ((Map<?, ?>) event[2]).get("ShareParams"));
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.apps.youtube.app.application.Shell_UploadActivity", sent.getComponent().getClassName());
		assertEquals("video/*", sent.getType());
		assertEquals("At the sea", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("seasun", sent.getStringExtra(Intent.EXTRA_TEXT));
		// The file goes out as a content URI: the provider authority, then root, then the file's
		// absolute path.
		assertEquals(Uri.parse("content://cn.sharesdk.youtube.cn.sharesdk.ShareSDKFileProvider/root" + sp.getFilePath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// Platform's listener wrapper logs the report built by filterShareContent. This checks
		// that the report carries the share's text.
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.startsWith("share report: text=At the sea")));
	}

	@Test
	public void systemShareSendsTheFileToTheUploadHandler() throws Exception {
		installYoutubeApp();
		// BypassApproval picks UploadIntentHandlingActivity instead of Shell_UploadActivity. A
		// .mkv name is accepted as well.
		Youtube youtube = youtube("true", "true");
		Platform.ShareParams sp = video(file("clip.mkv", 10));
		youtube.share(sp);
		assertEquals(sp, ((Map<?, ?>) rec.next()[2]).get("ShareParams"));
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.youtube.UploadIntentHandlingActivity", sent.getComponent().getClassName());
		assertEquals("video/*", sent.getType());
		assertEquals(Uri.parse("content://cn.sharesdk.youtube.cn.sharesdk.ShareSDKFileProvider/root" + sp.getFilePath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void systemShareErrors() throws Exception {
		installYoutubeApp();
		Youtube youtube = youtube("true", "true");
		// A video share without a path fails before any intent is sent.
		youtube.share(video(null));
		assertEquals("Share type is VIDEO, But FilePath is null", rec.next()[2]);
		Platform.ShareParams text = video(file("clip.mp4", 10));
		// Any type other than SHARE_VIDEO is refused on this route.
		text.setShareType(1);
		youtube.share(text);
		assertEquals("Youtube system share only support share video", rec.next()[2]);
		// With ShareByAppClient false, the system route is refused even after sign-in.
		youtube = youtube("false", "true");
		signIn(youtube);
		youtube.share(video(file("clip.mp4", 10)));
		assertEquals("Set share bypassApproval but no client or ShareByAppClient is false", rec.next()[2]);
	}
}
