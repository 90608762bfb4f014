/*
 * Tests sign-in. authorize opens the window and browser plays the redirect. The plug-in turns the
 * query into one callback on rec and, on success, a stored token that isAuthValid reports.
 * showUser is covered too, since it signs in first.
 */
package cn.sharesdk.youtube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends YoutubeTestBase {
	@Test
	public void signInExchangesTheCodeAndStoresTheToken() throws Exception {
		Youtube youtube = youtube("false", "false");
		assertFalse(youtube.isAuthValid());
		youtube.authorize();
		String page = browser("?code=abc");
		// The page URL carries ClientID client-1, the URL-encoded redirect, a scope list starting
		// with the youtube scope, response_type code and access_type offline.
		assertTrue(page, page.startsWith("https://accounts.google.com/o/oauth2/v2/auth?client_id=client-1&redirect_uri=http%3A%2F%2Flocalhost%2Fcallback&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fyoutube+"));
		assertTrue(page, page.endsWith("&response_type=code&access_type=offline"));
		// Success comes back as ACTION_AUTHORIZING after the code has been exchanged with the
		// local server.
		assertEquals(Platform.ACTION_AUTHORIZING, rec.next()[1]);
		assertTrue(youtube.isAuthValid());
	}

	@Test
	public void eachSignInFailureIsReportedOnce() throws Exception {
		Youtube youtube = youtube("false", "false");
		youtube.authorize();
		// access_denied comes back as a cancel with no detail, not as an error.
		browser("?error=access_denied");
		assertArrayEquals(new Object[] {"cancel", Platform.ACTION_AUTHORIZING, null}, rec.next());
		youtube.authorize();
		// error and error_code are combined as error (code). When error is missing, the text reads
		// null (400).
		browser("?error=invalid_request&error_code=400");
		assertArrayEquals(new Object[] {"error", Platform.ACTION_AUTHORIZING, "invalid_request (400)"}, rec.next());
		youtube.authorize();
		browser("?error_code=400");
		assertArrayEquals(new Object[] {"error", Platform.ACTION_AUTHORIZING, "null (400)"}, rec.next());
		youtube.authorize();
		// An empty code gives an error of its own.
		browser("?code=");
		assertArrayEquals(new Object[] {"error", Platform.ACTION_AUTHORIZING, "Authorize code is empty"}, rec.next());
		// With the server stopped, the exchange fails. There is one error, no second callback
		// within a second, and no token is kept.
		server.stop();
		youtube.authorize();
		browser("?code=abc");
		assertEquals("error", rec.next()[0]);
		assertNull(rec.events.poll(1, TimeUnit.SECONDS));
		assertFalse(youtube.isAuthValid());
	}

	@Test
	public void signOutForgetsTheToken() throws Exception {
		Youtube youtube = youtube("false", "false");
		signIn(youtube);
		youtube.removeAccount(true);
		assertFalse(youtube.isAuthValid());
	}

	@Test
	public void showUserSignsInThenGivesTheTextAsAMap() throws Exception {
		Youtube youtube = youtube("false", "false");
		// The account text is parsed as JSON after the sign-in that showUser starts. The 7 arrives
		// as an Integer, so it equals the map built below.
		youtube.showUser("{\"name\":\"Ann\",\"id\":7}");
		browser("?code=abc");
		Object[] event = rec.next();
		assertEquals(Platform.ACTION_USER_INFOR, event[1]);
		HashMap<String, Object> user = new HashMap<>();
		user.put("name", "Ann");
		user.put("id", 7);
		assertEquals(user, event[2]);
		// The token is still valid, so no window opens this time. Empty text gives an empty map.
		youtube.showUser("");
		assertEquals(new HashMap<String, Object>(), rec.next()[2]);
	}
}
