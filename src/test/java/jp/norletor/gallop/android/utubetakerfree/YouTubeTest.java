/*
 * Robolectric tests that walk the app's video screens against a local HTTP server on port 80.
 * Robolectric only records the activities that an activity starts, so each test takes the next
 * recorded Intent and starts that activity itself, step by step. setUp recreates /sdcard/yttest as
 * the download folder and blocks until the server accepts connections. The expected titles,
 * authors, counts and ratings match the server's data. Lists fill asynchronously, so rows are read
 * only after waitForRows or idleUntil has pumped the main looper until they appear.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static jp.norletor.gallop.android.utubetakerfree.TestSupport.clickDialogButton;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.clickDialogItem;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.idleUntil;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.latestAlertMessage;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.rows;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.start;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J11-J14: the video menus, search, standard feeds and the video detail, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {

	private File dir;

	@Before
	public void setUp() throws Exception {
		dir = TestSupport.sdcardDir("yttest");
		// Every test needs the server, and waiting here keeps the first test from racing the
		// server's start-up.
		TestSupport.waitForSite();
	}

	@After
	public void tearDown() {
		TestSupport.delete(dir);
	}

	private static Intent next(Activity activity) {
		// This takes the next recorded Intent off the shadow's queue, or null if there is none.
		// The tests use it both to follow navigation and to prove that nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** MainMenu → SelectYouTubeMenu → YouTubeMenu, with the download folder. */
	private YouTubeMenu openYouTubeMenu() {
		// The folder passed here travels on to YouTubeMenu and later shows as the detail screen's
		// download folder, as the assertion on the path button checks.
		Intent select = new Intent(Robolectric.setupActivity(MainMenu.class), SelectYouTubeMenu.class)
				.putExtra("FROM_FORM", 1).putExtra("DESTNITION_PATH", dir.getPath());
		SelectYouTubeMenu menu = start(SelectYouTubeMenu.class, select);
		((ListView) menu.findViewById(R.id.YOUTUBE_MENULIST)).performItemClick(null, 0, 0);
		return start(YouTubeMenu.class, next(menu));
	}

	@Test
	public void selectMenuOpensVideosGatesTheAccountAndLabelsItsBackButton() {
		MainMenu main = Robolectric.setupActivity(MainMenu.class);
		GridView grid = (GridView) main.findViewById(R.id.LAUNCHER_GRID);
		// Launcher cell 1 opens SelectYouTubeMenu with no folder. The checks below show that its
		// back button is labelled for the main menu and that the videos row then passes /sdcard.
		grid.getAdapter().getView(1, null, grid).performClick();
		SelectYouTubeMenu fromMain = start(SelectYouTubeMenu.class, next(main));
		assertEquals(main.getString(R.string.button_main_menu), ((Button) fromMain.findViewById(R.id.BUTTON_BACK_TO_FILELIST)).getText().toString());
		ListView rowsView = (ListView) fromMain.findViewById(R.id.YOUTUBE_MENULIST);
		rowsView.performItemClick(null, 0, 0);
		Intent videos = next(fromMain);
		assertEquals(YouTubeMenu.class.getName(), videos.getComponent().getClassName());
		assertEquals("/sdcard", videos.getStringExtra("DESTNITION_PATH"));
		// Row 1 is gated: it only shows the free-edition alert and starts nothing, which next
		// returning null confirms.
		rowsView.performItemClick(null, 1, 1);
		assertEquals(main.getString(R.string.alert_msg_free_edition), latestAlertMessage());
		assertEquals(null, next(fromMain));

		Intent fromFiles = new Intent(main, FileManager.class).putExtra("DESTNITION_PATH", dir.getPath());
		new File(dir, "sub").mkdir();
		FileManager files = start(FileManager.class, fromFiles);
		ListView fileList = (ListView) files.findViewById(R.id.MAIN_LISTVIEW_FILES);
		// The same menu can be reached from the file list. Long-pressing folder "sub" and picking
		// item 0 of its dialog opens it, this time with a back button labelled for the file lists.
		TestSupport.longClick(fileList, rows(fileList, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("sub"));
		clickDialogItem(0);
		SelectYouTubeMenu fromFolder = start(SelectYouTubeMenu.class, next(files));
		assertEquals(main.getString(R.string.button_filelists), ((Button) fromFolder.findViewById(R.id.BUTTON_BACK_TO_FILELIST)).getText().toString());
	}

	@Test
	public void searchListsMatchesLoadsTheNextPageAndSavesTheQuery() throws Exception {
		YouTubeMenu menu = openYouTubeMenu();
		((ListView) menu.findViewById(R.id.YOUTUBE_MENULIST)).performItemClick(null, 0, 0);
		Intent open = next(menu);
		assertEquals(YouTubeList.class.getName(), open.getComponent().getClassName());
		// A controller is kept instead of using start, so that searches can arrive later through
		// newIntent, as they would on a running activity.
		ActivityController<YouTubeList> controller = Robolectric.buildActivity(YouTubeList.class, open).setup();
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cat box"));
		YouTubeList list = controller.get();
		ListView view = waitForRows(list, R.id.YOUTUBELIST_LISTVIEW_SEARCH_RESULT, 1);
		assertEquals(Arrays.asList("Cat in a box"), rows(view, R.id.YOUTUBELIST_TEXTVIEW_TITLE));
		assertEquals("alice", rows(view, R.id.YOUTUBELIST_TEXTVIEW_AUTHOR).get(0));
		assertEquals("38", rows(view, R.id.YOUTUBELIST_TEXTVIEW_DURATION).get(0));
		// The tolerance of 0.01 allows for the rating passing through the RatingBar's float.
		assertEquals(4.3f, ((RatingBar) view.getAdapter().getView(0, null, view).findViewById(R.id.YOUTUBELIST_RATINGBAR)).getRating(), 0.01f);
		assertEquals(list.getString(R.string.label_search_results) + " \"cat box\"", list.getTitle().toString());

		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "a"));
		// A one-letter query matches more than a page, and the server pages by 10, so exactly 10
		// rows come first.
		view = waitForRows(list, R.id.YOUTUBELIST_LISTVIEW_SEARCH_RESULT, 10);
		assertEquals(10, view.getAdapter().getCount());
		// The arguments say the first visible row is 0, 10 are visible and the total is 10,
		// meaning the bottom is in view. The next wait then expects an 11th row from the following
		// page.
		shadowOf(view).getOnScrollListener().onScroll(view, 0, 10, 10);
		waitForRows(list, R.id.YOUTUBELIST_LISTVIEW_SEARCH_RESULT, 11);

		Uri suggestions = Uri.parse("content://jp.norletor.gallop.android.utubetakerfree.ExtendSearchRecentSuggestionsProvider/suggestions");
		// Saving the query can lag, so the suggestions table is polled through the app's provider,
		// and the cursor is closed on every pass.
		idleUntil(() -> {
			Cursor c = list.getContentResolver().query(suggestions, new String[] { "query" }, null, null, null);
			boolean saved = false;
			while (c != null && c.moveToNext()) saved |= "cat box".equals(c.getString(0));
			if (c != null) c.close();
			return saved;
		});

		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zebra"));
		// A query that matches nothing is expected to end in the not-found alert rather than an
		// empty list.
		idleUntil(() -> list.getString(R.string.alert_msg_not_found_searchresult).equals(latestAlertMessage()));
	}

	@Test
	public void standardFeedsListInTheSiteOrderUnderTheirTitle() throws Exception {
		YouTubeMenu menu = openYouTubeMenu();
		ListView menuList = (ListView) menu.findViewById(R.id.YOUTUBE_MENULIST);
		int[] titles = { R.string.label_title_most_viewd, R.string.label_title_most_discussed, R.string.label_title_most_recent,
				R.string.label_title_top_rated, R.string.label_title_recently_featured };
		// Menu rows 1 to 5 are the standard feeds in the order of titles. Each entry holds the top
		// two titles that feed should show, joined by "|" so one comparison checks both.
		String[] firstTwo = { "Cat versus laser|Dog learns to surf", "Cat versus laser|Fast car review",
				"Cat plays piano|Cat in a box", "Cat versus laser|Dog learns to surf", "Cat plays piano|Cat shaped cookies" };
		for (int i = 0; i < 5; i++) {
			menuList.performItemClick(null, i + 1, i + 1);
			Intent open = next(menu);
			// Row i+1 carries OPERATION i+4. For example, row 1 gives 4 for most viewed and row 5
			// gives 8 for recently featured.
			assertEquals(i + 4, open.getIntExtra("OPERATION", -1));
			YouTubeVideolist feed = start(YouTubeVideolist.class, open);
			ListView list = waitForRows(feed, R.id.YOUTUBELIST_LISTVIEW_VIDEOLIST, 2);
			List<String> shown = rows(list, R.id.YOUTUBELIST_TEXTVIEW_TITLE);
			assertEquals(firstTwo[i], shown.get(0) + "|" + shown.get(1));
			assertEquals(feed.getString(titles[i]), ((TextView) feed.findViewById(R.id.left_text)).getText().toString());
		}
	}

	@Test
	public void detailShowsTheVideoOpensThePlayerAndChangesTheFolder() throws Exception {
		new File(dir, "inbox").mkdir();
		YouTubeMenu menu = openYouTubeMenu();
		((ListView) menu.findViewById(R.id.YOUTUBE_MENULIST)).performItemClick(null, 4, 4);
		// The row 4 click above opens the top-rated feed, which is why the detail's back button
		// below carries that feed's title.
		YouTubeVideolist feed = start(YouTubeVideolist.class, next(menu));
		ListView list = waitForRows(feed, R.id.YOUTUBELIST_LISTVIEW_VIDEOLIST, 1);
		// Position 1 picks the second row, and its video id travels on under SELECTED_VIDEO_ID.
		list.performItemClick(null, 1, 1);
		Intent open = next(feed);
		assertEquals("dog001", open.getStringExtra("SELECTED_VIDEO_ID"));
		VideoDetail detail = start(VideoDetail.class, open);

		ListView header = (ListView) detail.findViewById(R.id.VIDEO_DETAIL_LISTVIEW_DETAIL_HEADER);
		assertEquals("Dog learns to surf", rows(header, R.id.DETAIL_HEADER_TEXTVIEW_TITLE).get(0));
		assertEquals("A brave dog rides a wave.", rows(header, R.id.DETAIL_HEADER_TEXTVIEW_DESCRIPTION).get(0));
		// Numbers are shown with a thousands separator and a leading ": ", while duration stays in
		// plain seconds.
		assertEquals(": 22,000", ((TextView) detail.findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_VIEWS_DATA)).getText().toString());
		assertEquals(": 130", ((TextView) detail.findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_LENGTH_DATA)).getText().toString());
		assertEquals(": bob", ((TextView) detail.findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_PUBLISHER_DATA)).getText().toString());
		assertEquals(": 2009-03-03", ((TextView) detail.findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_ADDED_DATA)).getText().toString());
		assertEquals(4.8f, ((RatingBar) detail.findViewById(R.id.VIDEO_DETAIL_RATINGBAR_DATA)).getRating(), 0.01f);
		assertEquals(detail.getString(R.string.label_title_top_rated), ((Button) detail.findViewById(R.id.BUTTON_BACK_TO_YOUTUBE)).getText().toString());

		// The view button hands the watch page to another app with ACTION_VIEW instead of playing
		// it inside this activity.
		detail.findViewById(R.id.VIDEO_DETAIL_BUTTON_VIEW).performClick();
		Intent view = next(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.youtube.com/watch?v=dog001", view.getDataString());

		Button path = (Button) detail.findViewById(R.id.VIDEO_DETAIL_BUTTON_PATH);
		assertEquals(dir.getPath(), path.getText().toString());
		// The folder button opens a picker that lists folders under the current one. Choosing
		// inbox and pressing OK must relabel the button with the new path.
		path.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView dirs = (ListView) picker.findViewById(R.id.SELECT_DOWNLOAD_FOLDER_DIALOG_LISTVIEW_DIRS);
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("inbox"), 0);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(dir.getPath() + "/inbox", path.getText().toString());

		detail.findViewById(R.id.BUTTON_SETTINGS).performClick();
		// Item 0 of the settings dialog leads to SettingsFormat.
		clickDialogItem(0);
		assertEquals(SettingsFormat.class.getName(), next(detail).getComponent().getClassName());
	}

	@Test
	public void unknownVideoShowsNotFound() {
		// The activity is opened directly with an id the server does not know. The server answers
		// that entry with 404, and the screen must then show the not-found message with the title
		// in brackets.
		Intent open = new Intent(Robolectric.setupActivity(MainMenu.class), VideoDetail.class)
				.putExtra("SELECTED_ENTRY_ID", "http://gdata.youtube.com/feeds/api/videos/nosuch").putExtra("SELECTED_VIDEO_ID", "nosuch")
				.putExtra("SELECTED_VIDEO_TITLE", "Lost").putExtra("DESTNITION_PATH", dir.getPath()).putExtra("OPERATION", 3);
		VideoDetail detail = start(VideoDetail.class, open);
		assertEquals(detail.getString(R.string.err_msg_filenotfound) + "\n [Lost]", latestAlertMessage());
	}
}
