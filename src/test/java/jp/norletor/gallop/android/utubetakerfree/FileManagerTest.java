/*
 * Covers the file manager screen under Robolectric: browsing, and returning the path to the main
 * menu; making folders; moving, deleting and playing files; play-all; adding to playlists within
 * the free-edition limits; the free-edition alerts; and the download entry points. Each test
 * creates files and database rows in a fresh folder under /sdcard and opens FileManager on that
 * folder. It then works through context menus and dialogs by item index, using TestSupport
 * helpers. Finally it checks the file system, the database through SqlHelper, the list titles and
 * the intents started. Because items are chosen by index, reordering a menu changes what these
 * tests click.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J3-J10: the file manager's jobs, run from its screen on folders under /sdcard.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	/**
	 * Created fresh for each test and deleted in tearDown, so fixtures never leak between tests.
	 */
	private File dir;
	private uTubeTaker app;
	/**
	 * The helper and database come from the application, so rows written here are the same ones
	 * the screen reads.
	 */
	private SqlHelper sql;
	private SQLiteDatabase db;
	private FileManager activity;
	private ListView list;

	@Before
	public void setUp() {
		dir = TestSupport.sdcardDir("fmtest");
		app = (uTubeTaker) RuntimeEnvironment.getApplication();
		sql = app.getSqlHelper();
		db = app.getDb();
	}

	@After
	public void tearDown() {
		TestSupport.delete(dir);
	}

	/**
	 * Each call builds a new screen and reassigns list, so any earlier list reference belongs to
	 * the previous screen.
	 */
	private void open(String path) {
		Intent intent = new Intent(app, FileManager.class).putExtra("DESTNITION_PATH", path);
		activity = Robolectric.buildActivity(FileManager.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.MAIN_LISTVIEW_FILES);
	}

	private List<String> titles() {
		// Rows show display titles: a file with a title recorded in fileinfo shows that title
		// instead of its file name.
		return rows(list, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE);
	}

	private int row(String title) {
		// Gives -1 when no row has the title; the move and delete tests rely on this to show an
		// entry has gone.
		return titles().indexOf(title);
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void browseListsFoldersFilesTitlesAndReturnsThePath() throws Exception {
		new File(dir, "sub").mkdir();
		TestSupport.file(dir, "clip.3gp", 2048);
		TestSupport.file(dir, "vid001.mp4", 10);
		// Records a title for vid001.mp4, so its row shows My Downloaded Video instead of the file
		// name.
		sql.UpsertFileInfoTable(db, "vid001.mp4", "My Downloaded Video");

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.LAUNCHER_GRID);
		// The first launcher cell opens the file manager. Its intent gets the test folder before
		// the screen is built from it.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		started.putExtra("DESTNITION_PATH", dir.getPath());
		activity = Robolectric.buildActivity(FileManager.class, started).setup().get();
		list = (ListView) activity.findViewById(R.id.MAIN_LISTVIEW_FILES);

		List<String> titles = titles();
		// The parent entry .. comes first, then folders. The two files follow in an order the test
		// does not fix, hence the set comparison.
		assertEquals(Arrays.asList("..", "sub"), titles.subList(0, 2));
		assertEquals(new HashSet<String>(Arrays.asList("clip.3gp", "My Downloaded Video")), new HashSet<String>(titles.subList(2, 4)));
		// 2048 bytes shows as 2.0 KB: the size is divided by 1024 and printed with one decimal.
		assertEquals("2.0 KB", rows(list, R.id.FILE_LIST_ITEM_TEXTVIEW_SIZE).get(row("clip.3gp")));

		// Position 1 is the sub folder. Entering it updates the path line and leaves only .. in
		// the empty folder's list.
		list.performItemClick(null, 1, 1);
		TextView path = (TextView) activity.findViewById(R.id.MAIN_TEXTVIEW_PATH);
		assertEquals(dir.getPath() + "/sub", path.getText().toString());
		assertEquals(Arrays.asList(".."), titles());
		TestSupport.file(new File(dir, "sub"), "late.txt", 1);
		// late.txt was created after entering sub; the check after Refresh shows the rescanned
		// listing.
		activity.findViewById(R.id.BUTTON_REFRESH).performClick();
		assertEquals(Arrays.asList("..", "late.txt"), titles());
		// Position 0, .., returns to the parent folder.
		list.performItemClick(null, 0, 0);
		assertEquals(dir.getPath(), path.getText().toString());

		// The main-menu button finishes the screen with CURRENT_PATH as its result. Fed back to
		// the menu, that path becomes the DESTNITION_PATH of the next file-manager launch.
		activity.findViewById(R.id.BUTTON_MAIN_MENU).performClick();
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(dir.getPath(), result.getStringExtra("CURRENT_PATH"));
		shadowOf(menu).receiveResult(started, Activity.RESULT_OK, result);
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(dir.getPath(), shadowOf(menu).getNextStartedActivity().getStringExtra("DESTNITION_PATH"));
	}

	@Test
	public void newFolderIsMadeAndBadNamesAreRefused() throws Exception {
		open(dir.getPath());
		activity.findViewById(R.id.BUTTON_ADD).performClick();
		// Item 1 of the add dialog makes a new folder, and it is listed straight after ..; item 0
		// opens the video menu, as the last test shows.
		clickDialogItem(1);
		typeAndOk("made");
		assertTrue(new File(dir, "made").isDirectory());
		assertEquals("made", titles().get(1));

		// Menu.FIRST opens the same add dialog from the options menu.
		shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);
		clickDialogItem(1);
		// A name with a dot is refused with err_msg_foldername, and no folder or file is created.
		typeAndOk("bad.name");
		assertEquals(activity.getString(R.string.err_msg_foldername), latestAlertMessage());
		assertFalse(new File(dir, "bad.name").exists());
	}

	@Test
	public void moveTakesTheFileAndItsPlaylistEntryToTheChosenFolder() throws Exception {
		File sub = new File(dir, "sub");
		sub.mkdir();
		File clip = TestSupport.file(dir, "clip.3gp", 10);
		// playlistWith makes a playlist holding the given paths and returns its id for the
		// database checks.
		String id = playlistWith("Moves", clip.getPath());
		open(dir.getPath());

		longClick(list, row("clip.3gp"));
		// Item 3 of a file's context menu is move, which opens the folder picker.
		clickDialogItem(3);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView dirs = (ListView) picker.findViewById(R.id.SELECT_DIRECTORY_DIALOG_LISTVIEW_DIRS);
		// The picker lists folders by name. The test steps into the test folder, then into sub,
		// before confirming.
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("fmtest"), 0);
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("sub"), 0);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);

		assertFalse(clip.exists());
		assertTrue(new File(sub, "clip.3gp").exists());
		// The playlist entry's stored path is rewritten to the new location, not left pointing at
		// the old file.
		assertEquals(Arrays.asList(sub.getPath() + "/clip.3gp"), sql.GetPlaylistVideoItemPath(db, id));
		assertEquals(-1, row("clip.3gp"));
	}

	@Test
	public void deleteRemovesFileFolderPlaylistEntryAndTitle() throws Exception {
		File clip = TestSupport.file(dir, "vid002.3gp", 10);
		sql.UpsertFileInfoTable(db, "vid002.3gp", "Doomed");
		File other = TestSupport.file(dir, "keep.3gp", 10);
		String id = playlistWith("Deletes", clip.getPath(), other.getPath());
		File folder = new File(dir, "folder");
		new File(folder, "inner").mkdirs();
		TestSupport.file(new File(folder, "inner"), "x.txt", 5);
		open(dir.getPath());

		longClick(list, row("Doomed"));
		// For a file, item 4 is delete; for a folder it is item 2, and both ask for confirmation.
		clickDialogItem(4);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(clip.exists());
		assertEquals(Arrays.asList(other.getPath()), sql.GetPlaylistVideoItemPath(db, id));
		// The remaining playlist entry is renumbered to order 0 once the first entry is removed.
		assertEquals(0, sql.GetPlaylistVideoItems(db, id).get(0).getOrder());
		// The fileinfo title row for the deleted file is also removed; the query result is looked
		// up by file name.
		assertNull(sql.excuteSelectStatement(db, "select filename, title from fileinfo;").get("vid002.3gp"));

		longClick(list, row("folder"));
		clickDialogItem(2);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// The folder goes together with its nested folder and file.
		assertFalse(folder.exists());
		assertEquals(-1, row("folder"));
	}

	@Test
	public void playStartsThePlayerWithTheFileAndRepeatFlag() throws Exception {
		File clip = TestSupport.file(dir, "clip.mp4", 10);
		open(dir.getPath());
		ArrayList<String> expected = new ArrayList<String>(Arrays.asList(clip.getPath()));

		// A plain tap starts PlayMovieLandscape with a PLAY_LIST holding just this file's path.
		list.performItemClick(null, row("clip.mp4"), 0);
		Intent tap = nextStarted();
		assertEquals(PlayMovieLandscape.class.getName(), tap.getComponent().getClassName());
		assertEquals(expected, tap.getStringArrayListExtra("PLAY_LIST"));

		longClick(list, row("clip.mp4"));
		clickDialogItem(1);
		// Context item 1 plays once. The getter's default of true makes a missing extra fail this
		// check.
		assertFalse(nextStarted().getBooleanExtra("IS_REPEAT", true));
		longClick(list, row("clip.mp4"));
		// Item 2 plays on repeat. Here the getter's default is false, so a missing extra fails
		// too.
		clickDialogItem(2);
		Intent repeat = nextStarted();
		assertTrue(repeat.getBooleanExtra("IS_REPEAT", false));
		assertEquals(expected, repeat.getStringArrayListExtra("PLAY_LIST"));
	}

	@Test
	public void playAllTakesTheFolderVideosOrSaysThereAreNone() throws Exception {
		File videos = new File(dir, "videos");
		new File(videos, "deeper").mkdirs();
		TestSupport.file(videos, "a.3gp", 1);
		TestSupport.file(videos, "b.mp4", 1);
		TestSupport.file(videos, "c.txt", 1);
		TestSupport.file(new File(videos, "deeper"), "d.mp4", 1);
		new File(dir, "empty").mkdir();
		open(dir.getPath());

		longClick(list, row("videos"));
		// For a folder, item 3 is play all. Only .3gp and .mp4 files directly in the folder are
		// taken; c.txt and deeper/d.mp4 are left out.
		clickDialogItem(3);
		Intent all = nextStarted();
		assertEquals(new HashSet<String>(Arrays.asList(videos.getPath() + "/a.3gp", videos.getPath() + "/b.mp4")),
				new HashSet<String>(all.getStringArrayListExtra("PLAY_LIST")));

		longClick(list, row("empty"));
		clickDialogItem(3);
		// A folder with no videos gets the not-found alert instead of starting the player.
		assertEquals(activity.getString(R.string.infomation_msg_not_found_videos), latestAlertMessage());
	}

	@Test
	public void addToPlaylistMakesOrFillsPlaylistsWithinTheFreeLimits() throws Exception {
		File one = TestSupport.file(dir, "one.3gp", 10);
		File two = TestSupport.file(dir, "two.3gp", 10);
		// ShadowMediaPlayer reports durations of 65000 ms and 3725000 ms for the two files, so the
		// stored duration text can be checked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(two.getPath()), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		open(dir.getPath());

		longClick(list, row("one.3gp"));
		clickDialogItem(0);
		// Item 0 is add to playlist and the next item 0 is new playlist; the typed name becomes
		// the playlist's title.
		clickDialogItem(0);
		typeAndOk("Mix");
		String id = sql.getPlaylistID(db, "Mix");
		List<PlaylistVideoItem> items = sql.GetPlaylistVideoItems(db, id);
		assertEquals("one.3gp", items.get(0).getTitle());
		// 65000 ms is 65 s, stored as 1:05.
		assertEquals("1:05", items.get(0).getDuration());

		longClick(list, row("two.3gp"));
		clickDialogItem(0);
		// The second item 1 adds to an existing playlist, and Mix is the only one.
		clickDialogItem(1);
		items = sql.GetPlaylistVideoItems(db, id);
		assertEquals(two.getPath(), items.get(1).getPath());
		// 3725000 ms is 1 h 2 min 5 s, and the expected text is 2:05, minutes and seconds only.
		assertEquals("2:05", items.get(1).getDuration());
		// The new entry is appended after the first one with order 1.
		assertEquals(1, items.get(1).getOrder());

		longClick(list, row("two.3gp"));
		clickDialogItem(0);
		clickDialogItem(1);
		// Adding the same file to the same playlist again shows the already-exists message.
		assertEquals(activity.getString(R.string.infomation_msg_vido_is_exist), latestAlertMessage());

		longClick(list, row("two.3gp"));
		clickDialogItem(0);
		clickDialogItem(0);
		// A title of only a space is refused with the no-title message.
		typeAndOk(" ");
		assertEquals(activity.getString(R.string.infomation_msg_not_playlist_title), latestAlertMessage());
		longClick(list, row("two.3gp"));
		clickDialogItem(0);
		clickDialogItem(0);
		typeAndOk("Mix");
		// A duplicate name is refused, and the playlist count stays at one.
		assertEquals(activity.getString(R.string.err_msg_exists_playlist), latestAlertMessage());
		assertEquals(1, sql.getPlaylistsCount(db));
	}

	@Test
	public void freeEditionGatesShowTheBuyAlert() throws Exception {
		File clip = TestSupport.file(dir, "clip.3gp", 10);
		// The playlist starts with five paths. Adding a sixth shows the free-edition add-video
		// alert, and the count stays at five.
		playlistWith("Full", "/x/1", "/x/2", "/x/3", "/x/4", "/x/5");
		open(dir.getPath());

		longClick(list, row("clip.3gp"));
		clickDialogItem(0);
		clickDialogItem(1);
		assertEquals(activity.getString(R.string.alert_msg_free_edition_playlist_addvideo), latestAlertMessage());
		assertEquals(5, sql.getPlaylistsVideoCount(db, sql.getPlaylistID(db, "Full")));

		// Two more playlists make three in all, and making another shows the free-edition playlist
		// alert.
		playlistWith("Second");
		playlistWith("Third");
		longClick(list, row("clip.3gp"));
		clickDialogItem(0);
		clickDialogItem(0);
		assertEquals(activity.getString(R.string.alert_msg_free_edition_playlist), latestAlertMessage());

		longClick(list, row("clip.3gp"));
		// File item 5 shows only the general free-edition alert.
		clickDialogItem(5);
		assertEquals(activity.getString(R.string.alert_msg_free_edition), latestAlertMessage());
	}

	@Test
	public void downloadEntriesOpenTheVideoMenuForTheFolder() throws Exception {
		new File(dir, "target").mkdir();
		open(dir.getPath());

		activity.findViewById(R.id.BUTTON_ADD).performClick();
		// Add item 0 starts SelectYouTubeMenu for the current folder, with FROM_FORM set to 1.
		clickDialogItem(0);
		Intent add = nextStarted();
		assertEquals(SelectYouTubeMenu.class.getName(), add.getComponent().getClassName());
		assertEquals(dir.getPath(), add.getStringExtra("DESTNITION_PATH"));
		assertEquals(1, add.getIntExtra("FROM_FORM", 0));

		longClick(list, row("target"));
		// On a folder, context item 0 starts the same menu with that folder's path instead of the
		// current one.
		clickDialogItem(0);
		Intent folder = nextStarted();
		assertEquals(dir.getPath() + "/target", folder.getStringExtra("DESTNITION_PATH"));
		assertEquals(1, folder.getIntExtra("FROM_FORM", 0));
	}
}
