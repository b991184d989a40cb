/*
 * Drives the launcher activity under Robolectric with the external storage state forced per test.
 * It checks the grid captions, which screen each button starts, the missing-storage warning and
 * the help screen. The launch test puts apk files into the download folder before the activity
 * starts, then checks which of them survived launch.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J1 launch and J2 help.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Download folder used by the launch test; madeDownload records whether the test created it,
	 * so tearDown deletes only a folder this test made and leaves an existing one alone.
	 */
	private File download;
	private boolean madeDownload;

	@After
	public void tearDown() {
		if (madeDownload) TestSupport.delete(download);
	}

	@Test
	public void launchShowsFourButtonsThatOpenTheirScreens() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		download = new File("/sdcard/download");
		// mkdirs returns false when the folder already exists, which keeps madeDownload false so
		// the folder is kept afterwards.
		madeDownload = download.mkdirs();
		// The first two names differ in case and separator but both are expected to be deleted by
		// launch, while other.apk is expected to stay.
		File old1 = TestSupport.file(download, "uTubeTaker1.apk", 1);
		File old2 = TestSupport.file(download, "utubetaker-2.apk", 1);
		File other = TestSupport.file(download, "other.apk", 1);

		MainMenu activity = Robolectric.buildActivity(MainMenu.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.LAUNCHER_GRID);
		assertEquals(4, grid.getAdapter().getCount());
		StringBuilder shown = new StringBuilder(activity.getTitle());
		Class<?>[] screens = { FileManager.class, SelectYouTubeMenu.class, PlaylistMain.class, Settings.class };
		// Buttons are built from the adapter and clicked in grid order, so index i must match
		// screens[i]: file manager, YouTube menu, playlists, settings.
		for (int i = 0; i < 4; i++) {
			Button button = (Button) grid.getAdapter().getView(i, null, grid);
			shown.append(" | ").append(button.getText());
			button.performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// With no home folder chosen the file manager opens at /sdcard; the -1 default makes a
			// missing FROM_FORM extra fail instead of passing as 0.
			if (i == 0) assertEquals("/sdcard", started.getStringExtra("DESTNITION_PATH"));
			if (i == 1) assertEquals(0, started.getIntExtra("FROM_FORM", -1));
		}
		System.out.println("MainMenu shows: " + shown);
		// Title and four captions joined with " | " so one comparison covers all visible text.
		assertEquals("Video Taker Free | File Manager | YouTube Menu | Playlists | Settings", shown.toString());
		assertFalse(old1.exists());
		assertFalse(old2.exists());
		assertTrue(other.exists());
		// The launch leaves other.apk in place and tearDown may keep the folder, so the file is
		// removed here.
		other.delete();
	}

	@Test
	public void withoutSdCardWarns() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainMenu activity = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertEquals(activity.getString(R.string.alert_msg_not_found_sdcard), TestSupport.latestAlertMessage());
	}

	@Test
	public void helpShowsNameAndVersion() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainMenu activity = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Menu.FIRST is the options item expected to open Help.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Help.class.getName(), started.getComponent().getClassName());
		Help help = Robolectric.buildActivity(Help.class, started).setup().get();
		android.view.ViewGroup content = (android.view.ViewGroup) help.findViewById(android.R.id.content);
		// Help's text view is the first child of the content frame, holding the name and the
		// version on two lines.
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertEquals("Video Taker Free\n1.0", shown);
		assertEquals("1.0", new infoAndroid(help).getVerName());
	}
}
