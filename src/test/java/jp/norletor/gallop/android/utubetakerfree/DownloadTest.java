/*
 * Runs downloads end to end under Robolectric. A VideoDetail screen is built for a video, and its
 * Download button starts a DownloadList. The tests then wait for row status, files in a per-test
 * folder, toasts, notifications and alerts. A saved file is checked by comparing its MD5 with that
 * of the bytes the site serves for the same video and format. Other tests cover a file the server
 * lacks, stopping a running download, the cap of four running downloads, and the download-list and
 * help menu items on each video screen. The download format is changed between runs through the
 * application's SQL helper.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static jp.norletor.gallop.android.utubetakerfree.TestSupport.clickDialogButton;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.idleUntil;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.latestAlertMessage;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J15-J16: downloads from the video detail through the download list, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * A fresh folder per test, removed in tearDown, so a file left by one test cannot satisfy
	 * another test's exists check.
	 */
	private File dir;
	/**
	 * The application object supplies the shared database, the SQL helper and the list of running
	 * downloads that the checks poll.
	 */
	private uTubeTaker app;

	@Before
	public void setUp() throws Exception {
		dir = TestSupport.sdcardDir("dltest");
		TestSupport.waitForSite();
		app = (uTubeTaker) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TestSupport.delete(dir);
	}

	/** Opens VideoDetail for a video as the feed list does, and presses Download. */
	private DownloadList download(String videoId) {
		// The entry URL is the feed base plus the id, and the destination is the test folder, so
		// saved files land where the checks look.
		Intent open = new Intent(app, VideoDetail.class)
				.putExtra("SELECTED_ENTRY_ID", "http://gdata.youtube.com/feeds/api/videos/" + videoId).putExtra("SELECTED_VIDEO_ID", videoId)
				.putExtra("DESTNITION_PATH", dir.getPath()).putExtra("OPERATION", 4);
		VideoDetail detail = Robolectric.buildActivity(VideoDetail.class, open).setup().get();
		detail.findViewById(R.id.VIDEO_DETAIL_BUTTON_DOWNLOAD).performClick();
		// Pressing Download does not fetch anything by itself; it starts DownloadList, which this
		// helper then builds from the started intent.
		Intent list = shadowOf(detail).getNextStartedActivity();
		return Robolectric.buildActivity(DownloadList.class, list).setup().get();
	}

	private static String status(ListView list, int row) {
		// Reads the row's status text through the adapter on every call, so a poll inside
		// idleUntil sees each update.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.DOWNLOAD_STATUS)).getText().toString();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.DOWNLOAD_LIST);
	}

	/** The bytes the stand-in serves for a video in a format, fetched as a browser would. */
	private static byte[] served(String videoId, int fmt) throws Exception {
		// A Scanner with the \A delimiter returns the whole page as one token.
		String page = new Scanner(new URL("http://www.youtube.com/watch?v=" + videoId).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The token is taken from between &t= and the next &, then sent back with the video id and
		// the format number, as get_video requires.
		Matcher m = Pattern.compile("&t=([^&]+)&").matcher(page);
		assertTrue(m.find());
		InputStream in = new URL("http://www.youtube.com/get_video?video_id=" + videoId + "&t=" + m.group(1) + "&fmt=" + fmt).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Copies until read returns -1, the end of the stream.
		for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String md5(byte[] bytes) throws Exception {
		// Uses the app's own hex formatter, so both sides of the MD5 comparison share one format.
		return MD5.hashByte2MD5(java.security.MessageDigest.getInstance("MD5").digest(bytes));
	}

	private void stop(ListView list, int row) {
		// A long press on a row brings up a dialog, and its positive button confirms the stop; the
		// interrupt status checked later shows this.
		TestSupport.longClick(list, row);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void downloadSavesTheServedFileWithItsTitleAndNotifies() throws Exception {
		DownloadList screen = download("cat001");
		ListView list = list(screen);
		idleUntil(() -> status(list, 0).equals(screen.getString(R.string.label_download_status_download_complete)));
		// The row's progress bar reaches exactly 100 when the status turns to complete.
		assertEquals(100, ((ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.DOWNLOAD_ITEM_PROGRESS)).getProgress());
		// The toast is the completion message, a newline, then the video title.
		assertEquals(screen.getString(R.string.msg_download_complete) + "\nFunny cat jumps", ShadowToast.getTextOfLatestToast());
		// The file is saved as the video id plus an extension, not under its title.
		File saved = new File(dir, "cat001.3gp");
		// With the default format, the saved bytes must equal what the site serves for this video
		// at fmt 17.
		assertEquals(md5(served("cat001", 17)), MD5.GetFileMD5Hash(saved.getPath()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification must exist whose title is the video title and whose text is the
		// completion message.
		assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
				"Funny cat jumps".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
				&& screen.getString(R.string.msg_download_complete).equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))));

		Intent files = new Intent(app, FileManager.class).putExtra("DESTNITION_PATH", dir.getPath());
		FileManager manager = Robolectric.buildActivity(FileManager.class, files).setup().get();
		// Row 0 of the file manager is the parent entry, so row 1 is the saved file, shown by its
		// video title rather than cat001.3gp; this shows the title was recorded.
		assertEquals("Funny cat jumps", rows((ListView) manager.findViewById(R.id.MAIN_LISTVIEW_FILES), R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).get(1));

		// Storing format 18 makes the next download save an .mp4 whose bytes match the fmt 18
		// response.
		app.getSqlHelper().UpdateDownloadFileFormat(app.getDb(), 18);
		DownloadList second = download("cat002");
		idleUntil(() -> new File(dir, "cat002.mp4").exists());
		assertEquals(md5(served("cat002", 18)), MD5.GetFileMD5Hash(new File(dir, "cat002.mp4").getPath()));
		// After completion the running-download list empties, so a newly built DownloadList shows
		// no rows.
		idleUntil(() -> app.getDownloadingVideo().isEmpty());
		assertEquals(0, list(Robolectric.buildActivity(DownloadList.class).setup().get()).getCount());
	}

	@Test
	public void aFileTheServerLacksIsReportedNotFound() throws Exception {
		DownloadList screen = download("cook03");
		// The server has no file for this video. The alert contains the not-found message, nothing
		// is saved, and the list stays empty.
		idleUntil(() -> latestAlertMessage() != null && latestAlertMessage().contains(screen.getString(R.string.err_msg_download_filenotfound)));
		assertFalse(new File(dir, "cook03.3gp").exists());
		assertEquals(0, list(screen).getCount());
	}

	@Test
	public void stoppingARunningDownloadLeavesNoFileAndTheListShowsIt() throws Exception {
		// The format is set to 13, and the test waits for progress above zero so that the stop
		// hits a download already under way.
		app.getSqlHelper().UpdateDownloadFileFormat(app.getDb(), 13);
		DownloadList screen = download("car001");
		ListView list = list(screen);
		ProgressBar progress = (ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.DOWNLOAD_ITEM_PROGRESS);
		idleUntil(() -> progress.getProgress() > 0);

		Intent fromMenu = new Intent(app, FileManager.class).putExtra("DESTNITION_PATH", dir.getPath());
		FileManager manager = Robolectric.buildActivity(FileManager.class, fromMenu).setup().get();
		// Menu.FIRST is 1, so this is item 3, the same download-list item the menu test uses for
		// FileManager; the screen it opens shows the running download by title.
		shadowOf(manager).clickMenuItem(android.view.Menu.FIRST + 2);
		DownloadList opened = Robolectric.buildActivity(DownloadList.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		assertEquals(1, list(opened).getAdapter().getCount());
		assertEquals("Fast car review", ((TextView) list(opened).getAdapter().getView(0, null, list(opened))
				.findViewById(R.id.DOWNLOAD_ITEM_TITLE)).getText().toString());
		// The back button only finishes this second list; the stop below uses the first screen's
		// list view.
		opened.findViewById(R.id.BUTTON_BACK_TO_MOVIE_DETAIL).performClick();
		assertTrue(opened.isFinishing());

		stop(list, 0);
		idleUntil(() -> status(list, 0).equals(screen.getString(R.string.msg_download_interrupt)));
		// After the stop, progress stays below 100, and neither the destination file nor the copy
		// in Define.DOWNLOAD_TMP_DIR remains.
		assertTrue(progress.getProgress() < 100);
		assertFalse(new File(dir, "car001.3gp").exists());
		assertFalse(new File(Define.DOWNLOAD_TMP_DIR, "car001.3gp").exists());
	}

	@Test
	public void aFifthDownloadWaitsWhileFourRun() throws Exception {
		String[] ids = { "car002", "cook01", "cat004", "car001" };
		ListView list = null;
		// Each download opens a new DownloadList. Only the last screen's list view is kept, and it
		// shows all four running downloads.
		for (String id : ids) list = list(download(id));
		assertEquals(4, list.getAdapter().getCount());
		// Passing row 0's view as convertView still returns row 1's own item. The adapter hands
		// back its stored views and ignores recycling.
		assertEquals(list.getAdapter().getItem(1), list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list));
		DownloadList fifth = download("dog002");
		// A fifth download is not started: the hang alert appears, and the list still holds four
		// rows.
		idleUntil(() -> fifth.getString(R.string.alert_msg_download_hang).equals(latestAlertMessage()));
		assertEquals(4, list(fifth).getAdapter().getCount());
		// Every row is stopped and the test waits for an empty running list, so no background
		// download outlives this test.
		for (int i = 0; i < 4; i++) stop(list, i);
		idleUntil(() -> app.getDownloadingVideo().isEmpty());
	}

	@Test
	public void everyVideoScreenMenuOpensTheDownloadListAndHelp() throws Exception {
		// One base intent carries every extra any of the screens reads. The loop copies it and
		// only changes the target class.
		Intent plain = new Intent(app, Activity.class).putExtra("DESTNITION_PATH", dir.getPath()).putExtra("FROM_FORM", 0)
				.putExtra("OPERATION", 4).putExtra("REQUEST_URL", "http://gdata.youtube.com/feeds/api/standardfeeds/most_recent")
				.putExtra("SELECTED_ENTRY_ID", "http://gdata.youtube.com/feeds/api/videos/cat001");
		Class<?>[] screens = { SelectYouTubeMenu.class, YouTubeMenu.class, YouTubeList.class, YouTubeVideolist.class, VideoDetail.class, FileManager.class };
		// Menu item ids differ by screen. For example, YouTubeList uses 2 for the download list
		// and 3 for help, while FileManager uses 3 and 4.
		int[] downloadItems = { 1, 1, 2, 1, 1, 3 };
		int[] helpItems = { 2, 2, 3, 2, 2, 4 };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], new Intent(plain).setClass(app, screens[i])).setup().get();
			shadowOf(screen).clickMenuItem(downloadItems[i]);
			// The screen's class name is the assertion message, so a failure names the screen it
			// happened on.
			assertEquals(screens[i].getName(), DownloadList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			shadowOf(screen).clickMenuItem(helpItems[i]);
			assertEquals(screens[i].getName(), Help.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
