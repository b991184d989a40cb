/*
 * Runs the account screens under Robolectric against the video site that setUp waits for. It
 * covers the playlists and subscriptions lists, the video lists they open, favorites, empty and
 * unknown accounts, and sign-in. A typical test starts a screen from an intent carrying the
 * destination path and user name, then waits for a set number of list rows. It checks the row
 * titles and header text, clicks a row, and checks the extras of the intent the screen starts.
 * Several tests then start the next screen from that very intent, so the extras checked are the
 * ones it loads.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static jp.norletor.gallop.android.utubetakerfree.TestSupport.idleUntil;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.latestAlertMessage;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.rows;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.start;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * J17-J20: the full edition's account screens, started directly behind the purchase gate.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.waitForSite();
	}

	private static Intent account(Class<?> screen, String user) {
		// Every account screen here is started with the same two extras; only the screen class and
		// user name vary.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("DESTNITION_PATH", "/sdcard").putExtra("YOUTUBE_USER", user);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void playlistsOpenTheirVideosAndThoseOpenTheRightDetail() throws Exception {
		YouTubePlaylist playlists = start(YouTubePlaylist.class, account(YouTubePlaylist.class, "alice"));
		// waitForRows returns the list only once it reports two rows, so the title checks see
		// loaded data rather than an empty list.
		ListView list = waitForRows(playlists, R.id.YOUTUBEPLAYLIST_LISTVIEW_USERPLAYLIST, 2);
		assertEquals(Arrays.asList("Cats I made", "Kitchen"), rows(list, R.id.PLAYLIST_ITEM_TEXTVIEW_TITLE));
		// The title bar's right text shows the account's user name.
		assertEquals("alice", text(playlists, R.id.right_text));

		// performItemClick takes view, position and id; position 1 selects the second playlist
		// row, Kitchen.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(playlists).getNextStartedActivity();
		// The started intent carries an operation code, the playlist title and its feed URL. The
		// next step starts the video list from this exact intent.
		assertEquals(1, open.getIntExtra("OPERATION", -1));
		assertEquals("Kitchen", open.getStringExtra("TITLE"));
		assertEquals("http://gdata.youtube.com/feeds/api/playlists/PLalice2", open.getStringExtra("REQUEST_URL"));
		YouTubeVideolist videos = start(YouTubeVideolist.class, open);
		ListView videoList = waitForRows(videos, R.id.YOUTUBELIST_LISTVIEW_VIDEOLIST, 2);
		assertEquals(Arrays.asList("Pancake recipe", "Cat shaped cookies"), rows(videoList, R.id.YOUTUBELIST_TEXTVIEW_TITLE));
		// The video list's left header text comes from the TITLE extra, here the playlist name.
		assertEquals("Kitchen", text(videos, R.id.left_text));

		videoList.performItemClick(null, 1, 1);
		Intent detail = shadowOf(videos).getNextStartedActivity();
		// The second video goes out both as a bare id and as its full entry URL; the detail screen
		// receives both.
		assertEquals("cook02", detail.getStringExtra("SELECTED_VIDEO_ID"));
		assertEquals("http://gdata.youtube.com/feeds/api/videos/cook02", detail.getStringExtra("SELECTED_ENTRY_ID"));
	}

	@Test
	public void subscriptionsOpenTheChannelUploads() throws Exception {
		YouTubeSubscriptionsList subscriptions = start(YouTubeSubscriptionsList.class, account(YouTubeSubscriptionsList.class, "alice"));
		ListView list = waitForRows(subscriptions, R.id.YOUTUBESUBSCRIPTION_LISTVIEW, 2);
		// Subscription rows reuse the playlist row layout, so their names are read through
		// PLAYLIST_ITEM_TEXTVIEW_TITLE.
		assertEquals(Arrays.asList("bob", "dave"), rows(list, R.id.PLAYLIST_ITEM_TEXTVIEW_TITLE));
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(subscriptions).getNextStartedActivity();
		// A subscription opens the video list with operation 2, unlike the 1 sent for a playlist,
		// and the list then shows that channel's uploads.
		assertEquals(2, open.getIntExtra("OPERATION", -1));
		YouTubeVideolist uploads = start(YouTubeVideolist.class, open);
		ListView videos = waitForRows(uploads, R.id.YOUTUBELIST_LISTVIEW_VIDEOLIST, 3);
		assertEquals(Arrays.asList("Dog learns to surf", "Dog and cat friends", "Cat plays piano"), rows(videos, R.id.YOUTUBELIST_TEXTVIEW_TITLE));
		// The header shows the subscribed channel's name, although this test never set a TITLE
		// extra.
		assertEquals("bob", text(uploads, R.id.left_text));
	}

	@Test
	public void favoritesListUnderTheirTitle() throws Exception {
		// The favorites list is opened directly with operation 0 and the user's favorites feed
		// URL, without any list screen in front of it.
		Intent open = account(YouTubeVideolist.class, "alice").putExtra("OPERATION", 0)
				.putExtra("REQUEST_URL", "http://gdata.youtube.com/feeds/api/users/alice/favorites");
		YouTubeVideolist favorites = start(YouTubeVideolist.class, open);
		ListView list = waitForRows(favorites, R.id.YOUTUBELIST_LISTVIEW_VIDEOLIST, 2);
		assertEquals(Arrays.asList("Dog learns to surf", "Pancake recipe"), rows(list, R.id.YOUTUBELIST_TEXTVIEW_TITLE));
		// With operation 0 the header is the favorites label from resources, not a name taken from
		// the feed.
		assertEquals(favorites.getString(R.string.label_favorites), text(favorites, R.id.left_text));
	}

	@Test
	public void anEmptyAccountSaysThereIsNothing() throws Exception {
		YouTubePlaylist playlists = start(YouTubePlaylist.class, account(YouTubePlaylist.class, "carol"));
		// This account has nothing to list; idleUntil keeps running until the latest alert shows
		// the playlists not-found message.
		idleUntil(() -> playlists.getString(R.string.alert_msg_not_found_playlists).equals(latestAlertMessage()));
		// The second screen is started in the same test, so latestAlertMessage now follows the
		// newer dialog.
		YouTubeSubscriptionsList subscriptions = start(YouTubeSubscriptionsList.class, account(YouTubeSubscriptionsList.class, "carol"));
		idleUntil(() -> subscriptions.getString(R.string.alert_msg_not_found_subscriptions).equals(latestAlertMessage()));
	}

	@Test
	public void aUserTheSiteLacksGetsTheErrorWithoutTheSpinner() throws Exception {
		start(YouTubePlaylist.class, account(YouTubePlaylist.class, "nobody"));
		// ProgressDialog extends AlertDialog, so the wait skips it in order to catch the error
		// dialog rather than the loading spinner.
		idleUntil(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && !(latest instanceof ProgressDialog);
		});
		// Once the error is shown, no progress dialog may still be visible; the spinner has to be
		// dismissed rather than left behind the error.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void signInChecksThePassword() throws Exception {
		// Sign-in is called directly, with no screen. The return value, the logged-in flag, the
		// user name and a non-empty auth value must all agree.
		YouTubeLoginInfo right = new YouTubeLoginInfo();
		assertTrue(right.YouTubeLogin("bob", "bobpass"));
		assertTrue(right.isLoggedin());
		assertEquals("bob", right.getYouTubeUser());
		assertFalse(right.getAuth().isEmpty());
		YouTubeLoginInfo wrong = new YouTubeLoginInfo();
		// The return value is not checked for the wrong password; only the logged-in flag is.
		wrong.YouTubeLogin("bob", "nope");
		assertFalse(wrong.isLoggedin());
	}
}
