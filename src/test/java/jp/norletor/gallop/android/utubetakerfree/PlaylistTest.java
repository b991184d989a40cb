/*
 * Exercises the playlist screens and the SqlHelper calls behind them against the application's own
 * database, reached through uTubeTaker. Screens are opened the way a user reaches them, launcher
 * grid to PlaylistMain to PlaylistVideos, and results are read both from list rows and straight
 * from the database, so displayed and stored order are checked together. Dialogs are driven
 * through TestSupport helpers that act on the latest dialog, so each click lands on whatever the
 * previous step opened, and the steps must stay in this order.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static jp.norletor.gallop.android.utubetakerfree.TestSupport.clickDialogButton;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.clickDialogItem;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.latestAlertMessage;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.longClick;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.playlistWith;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.rows;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.typeAndOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J21-J22, J29: local playlists from MainMenu's Playlists button, and their ordering rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Scratch folder on the emulated SD card, deleted after each test; sql and db come from the
	 * application so the test reads the same tables the screens write.
	 */
	private File dir;
	private SqlHelper sql;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		dir = TestSupport.sdcardDir("pltest");
		uTubeTaker app = (uTubeTaker) RuntimeEnvironment.getApplication();
		sql = app.getSqlHelper();
		db = app.getDb();
	}

	@After
	public void tearDown() {
		TestSupport.delete(dir);
	}

	/**
	 * Paths of one playlist in their stored order, used to check moves and removals.
	 */
	private List<String> paths(String id) throws Exception {
		return sql.GetPlaylistVideoItemPath(db, id);
	}

	/**
	 * Playlists is the third grid button, index 2; building PlaylistMain from the started intent
	 * gives it the same extras the launcher would.
	 */
	private PlaylistMain openMain() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.LAUNCHER_GRID);
		grid.getAdapter().getView(2, null, grid).performClick();
		return Robolectric.buildActivity(PlaylistMain.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	@Test
	public void playlistMainAddsOpensPlaysRenamesAndDeletes() throws Exception {
		// Only paths are built here; the files are never created, since this test checks what is
		// passed on, not playback.
		String a = new File(dir, "a.3gp").getPath();
		String b = new File(dir, "b.mp4").getPath();
		PlaylistMain main = openMain();
		ListView list = (ListView) main.findViewById(R.id.PLAYLIST_MAIN_LISTVIEW);

		main.findViewById(R.id.BUTTON_ADD).performClick();
		typeAndOk("Road Trip");
		assertEquals(Arrays.asList("Road Trip"), rows(list, R.id.PLAYLIST_ITEM_TEXTVIEW_TITLE));
		main.findViewById(R.id.BUTTON_ADD).performClick();
		// An empty title and then a duplicate title are each refused with their own message,
		// leaving one playlist.
		typeAndOk("");
		assertEquals(main.getString(R.string.infomation_msg_not_playlist_title), latestAlertMessage());
		main.findViewById(R.id.BUTTON_ADD).performClick();
		typeAndOk("Road Trip");
		assertEquals(main.getString(R.string.err_msg_exists_playlist), latestAlertMessage());

		String id = sql.getPlaylistID(db, "Road Trip");
		// b is stored with order 0 and a with order 1, so play-all must send b then a, following
		// the stored order rather than the insertion order.
		sql.AddNewVideoOnPlaylist(db, id, b, "B", "0:02", 0);
		sql.AddNewVideoOnPlaylist(db, id, a, "A", "0:01", 1);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PlaylistVideos.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("PLAYLIST_ID"));
		assertEquals("Road Trip", open.getStringExtra("PLAYLIST_TITLE"));

		// Long-click menu positions as used here: 0 plays all, 1 renames, 2 deletes after a
		// positive confirmation.
		longClick(list, 0);
		clickDialogItem(0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(new ArrayList<String>(Arrays.asList(b, a)), play.getStringArrayListExtra("PLAY_LIST"));
		assertEquals(id, play.getStringExtra("PLAYLIST_ID"));

		longClick(list, 0);
		clickDialogItem(1);
		typeAndOk("Holiday");
		assertEquals(Arrays.asList("Holiday"), rows(list, R.id.PLAYLIST_ITEM_TEXTVIEW_TITLE));
		// Renaming keeps the playlist id, so its videos stay attached.
		assertEquals(id, sql.getPlaylistID(db, "Holiday"));

		longClick(list, 0);
		clickDialogItem(2);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, sql.getPlaylistsCount(db));
		// Deleting the playlist also removes its video rows, counted by the old id.
		assertEquals(0, sql.getPlaylistsVideoCount(db, id));
	}

	@Test
	public void playlistMainRefusesEmptyPlayAllAndAFourthPlaylist() throws Exception {
		// playlistWith with no paths makes an empty playlist; with three playlists present the add
		// button shows the free-edition alert and the count stays at 3.
		playlistWith("Empty");
		playlistWith("Two");
		playlistWith("Three");
		PlaylistMain main = openMain();
		ListView list = (ListView) main.findViewById(R.id.PLAYLIST_MAIN_LISTVIEW);
		longClick(list, 0);
		// Row 0 is the empty playlist, so play-all reports that no videos were found.
		clickDialogItem(0);
		assertEquals(main.getString(R.string.infomation_msg_not_found_videos), latestAlertMessage());
		main.findViewById(R.id.BUTTON_ADD).performClick();
		assertEquals(main.getString(R.string.alert_msg_free_edition_playlist), latestAlertMessage());
		assertEquals(3, sql.getPlaylistsCount(db));
	}

	@Test
	public void playlistVideosPlaysReordersAndRemoves() throws Exception {
		// a and b exist as one-byte files while gone is never created, to test missing-file
		// handling.
		File a = TestSupport.file(dir, "a.3gp", 1);
		File b = TestSupport.file(dir, "b.mp4", 1);
		String gone = new File(dir, "gone.3gp").getPath();
		String id = playlistWith("Mix", a.getPath(), b.getPath(), gone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistVideos.class)
				.putExtra("PLAYLIST_ID", id).putExtra("PLAYLIST_TITLE", "Mix");
		PlaylistVideos screen = Robolectric.buildActivity(PlaylistVideos.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.PLAYLIST_LISTVIEW_VIDEOS);

		// playlistWith titles the videos title0, title1, title2 in order; the duration row is
		// label_length plus ":" and the stored duration.
		assertEquals(Arrays.asList("title0", "title1", "title2"), rows(list, R.id.PLAYLIST_VIDEO_ITEM_TEXTVIEW_TITLE));
		assertEquals(screen.getString(R.string.label_length) + ":0:01", rows(list, R.id.PLAYLIST_VIDEO_ITEM_TEXTVIEW_DURATION).get(1));
		// The mp4 row shows the video_mp4 drawable, checked by the resource id it was created
		// from.
		assertEquals(R.drawable.video_mp4, shadowOf(((android.widget.ImageView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.PLAYLIST_VIDEO_ITEM_IMAGEVIEW)).getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.BUTTON_ALLPLAY).performClick();
		Intent all = shadowOf(screen).getNextStartedActivity();
		// Play-all passes every path, the missing one included.
		assertEquals(Arrays.asList(a.getPath(), b.getPath(), gone), all.getStringArrayListExtra("PLAY_LIST"));
		list.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(b.getPath()), shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("PLAY_LIST"));
		// Clicking the missing file shows the error with its title on a new line and starts no
		// activity.
		list.performItemClick(null, 2, 2);
		assertEquals(screen.getString(R.string.err_msg_not_found_playlist_video) + "\ntitle2", latestAlertMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Menu item 1 plays the row with IS_REPEAT set to true.
		longClick(list, 0);
		clickDialogItem(1);
		assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("IS_REPEAT", false));

		// Item 3 moves row 0 down: [a, b, gone] becomes [b, a, gone]; item 2 on row 2 moves it up
		// to [b, gone, a]; item 4 on row 0 removes b, giving [gone, a].
		longClick(list, 0);
		clickDialogItem(3);
		assertEquals(Arrays.asList(b.getPath(), a.getPath(), gone), paths(id));
		longClick(list, 2);
		clickDialogItem(2);
		assertEquals(Arrays.asList(b.getPath(), gone, a.getPath()), paths(id));
		longClick(list, 0);
		clickDialogItem(4);
		assertEquals(Arrays.asList(gone, a.getPath()), paths(id));
		assertEquals(Arrays.asList("title2", "title0"), rows(list, R.id.PLAYLIST_VIDEO_ITEM_TEXTVIEW_TITLE));
		// After the removal the orders are renumbered without a gap, so the second row has order
		// 1.
		assertEquals(1, sql.GetPlaylistVideoItems(db, id).get(1).getOrder());
		// Removing from a playlist drops only the row; the file on disk stays.
		assertTrue(b.exists());

		screen.findViewById(R.id.BUTTON_SHUFFLE).performClick();
		assertEquals(screen.getString(R.string.alert_msg_free_edition), latestAlertMessage());
	}

	@Test
	public void playlistVideosWithoutAPlaylistReportsTheErrorAndCloses() throws Exception {
		// Started with no PLAYLIST_ID, the screen shows a message beginning with the exception
		// text, and the negative button closes it.
		PlaylistVideos screen = Robolectric.buildActivity(PlaylistVideos.class).setup().get();
		assertTrue(latestAlertMessage().startsWith(screen.getString(R.string.exception)));
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void orderStaysGapFreeAndCountsFollowTheRows() throws Exception {
		// Trace: [0,1,2,3]; moving item 3 up gives [0,1,3,2]; moving the first down gives
		// [1,0,3,2]; removing index 1 drops /p/0, giving [1,3,2].
		String id = playlistWith("Order", "/p/0", "/p/1", "/p/2", "/p/3");
		List<PlaylistVideoItem> items = sql.GetPlaylistVideoItems(db, id);
		sql.MoveUpPlaylistVideoItem(db, items.get(3));
		assertEquals(Arrays.asList("/p/0", "/p/1", "/p/3", "/p/2"), paths(id));
		sql.MoveDownPlaylistVideoItem(db, sql.GetPlaylistVideoItems(db, id).get(0));
		assertEquals(Arrays.asList("/p/1", "/p/0", "/p/3", "/p/2"), paths(id));
		sql.RemovePlaylistVideoItem(db, sql.GetPlaylistVideoItems(db, id).get(1));
		String other = playlistWith("Other", "/p/3");
		// Removing by path drops /p/3 from every playlist, this one and Other alike, leaving [1,2]
		// with orders 0 and 1, while Other itself still exists, so two playlists remain.
		sql.RemovePlaylistVideoItem(db, "/p/3");
		items = sql.GetPlaylistVideoItems(db, id);
		assertEquals(Arrays.asList("/p/1", "/p/2"), paths(id));
		assertEquals(0, items.get(0).getOrder());
		assertEquals(1, items.get(1).getOrder());
		assertEquals(2, sql.getPlaylistsVideoCount(db, id));
		assertEquals(0, sql.getCountPlaylist(db, other));
		assertEquals(2, sql.getPlaylistsCount(db));
	}

	@Test
	public void addNewPlaylistDialogMakesThePlaylist() throws Exception {
		PlaylistMain main = openMain();
		// The dialog can be shown straight over PlaylistMain; OK with a title stores a new
		// playlist.
		new jp.norletor.gallop.android.utubetakerfree.dialog.AddNewPlaylistDialog(main).Show();
		typeAndOk("From Dialog");
		assertEquals(Arrays.asList("From Dialog"), sql.getPlaylists(db));
	}
}
