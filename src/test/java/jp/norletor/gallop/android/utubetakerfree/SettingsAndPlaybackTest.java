/*
 * Checks the player activities and the settings screens against the application's stored settings.
 * Player tests register media info with ShadowMediaPlayer for the files that exist, then call the
 * VideoView completion listener by hand to step through the play list one item at a time. Settings
 * tests open each screen from the launcher grid, confirm changes through the confirmation dialog,
 * then read the value back from SqlHelper or the application. Each test works in its own SD card
 * folder, deleted afterwards.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static jp.norletor.gallop.android.utubetakerfree.TestSupport.clickDialogButton;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.latestAlertMessage;
import static jp.norletor.gallop.android.utubetakerfree.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * J23-J28: playback, the settings screens and the save-as dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPlaybackTest {

	private File dir;
	/**
	 * Application instance; settings saved through one screen are read back through it in the same
	 * test.
	 */
	private uTubeTaker app;

	@Before
	public void setUp() {
		dir = TestSupport.sdcardDir("settest");
		app = (uTubeTaker) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TestSupport.delete(dir);
	}

	/**
	 * Settings is the fourth grid button, index 3.
	 */
	private Settings openSettings() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.LAUNCHER_GRID);
		grid.getAdapter().getView(3, null, grid).performClick();
		return Robolectric.buildActivity(Settings.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clicks the first row of the given list and returns the activity it started, or null when the
	 * row starts none.
	 */
	private Intent clickRow(Settings settings, int listId) {
		((ListView) settings.findViewById(listId)).performItemClick(null, 0, 0);
		return shadowOf(settings).getNextStartedActivity();
	}

	/**
	 * Passed to onCompletion as the player that just finished; the tests register media info for
	 * each path before calling this.
	 */
	private MediaPlayer completedPlayer(String path) throws Exception {
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		return mp;
	}

	@Test
	public void playerPlaysTheListInOrderSkipsMissingFilesAndFinishes() throws Exception {
		File a = TestSupport.file(dir, "a.3gp", 1);
		File c = TestSupport.file(dir, "c.mp4", 1);
		// b is never created; playlistWith titles the videos title0 to title2, so the missing one
		// is title1.
		String b = new File(dir, "b.3gp").getPath();
		String id = TestSupport.playlistWith("P", a.getPath(), b, c.getPath());
		for (File f : new File[] { a, c }) {
			// One second of media with no preparation delay, for the two files that exist.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		Intent intent = new Intent(app, PlayMovie.class)
				.putStringArrayListExtra("PLAY_LIST", new ArrayList<String>(Arrays.asList(a.getPath(), b, c.getPath())))
				.putExtra("PLAYLIST_ID", id).putExtra("IS_REPEAT", false);
		ActivityController<PlayMovie> controller = Robolectric.buildActivity(PlayMovie.class, intent).setup();
		VideoView video = (VideoView) controller.get().findViewById(R.id.PLAYMOVIE_VIDEOVIEW);
		assertEquals(a.getPath(), shadowOf(video).getVideoPath());

		// Completing a skips the missing b and moves to c, with a toast naming title1.
		shadowOf(video).getOnCompletionListener().onCompletion(completedPlayer(a.getPath()));
		assertEquals(c.getPath(), shadowOf(video).getVideoPath());
		assertEquals(app.getString(R.string.err_msg_not_found_playlist_video) + "\ntitle1", ShadowToast.getTextOfLatestToast());

		// The current position survives recreation, so the new VideoView still holds c, and
		// completing the last item finishes the activity.
		controller.recreate();
		VideoView again = (VideoView) controller.get().findViewById(R.id.PLAYMOVIE_VIDEOVIEW);
		assertEquals(c.getPath(), shadowOf(again).getVideoPath());
		shadowOf(again).getOnCompletionListener().onCompletion(completedPlayer(c.getPath()));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aFileListedTwicePlaysTwiceThenTheListEnds() throws Exception {
		File a = TestSupport.file(dir, "a.3gp", 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = new Intent(app, PlayMovie.class)
				.putStringArrayListExtra("PLAY_LIST", new ArrayList<String>(Arrays.asList(a.getPath(), a.getPath()))).putExtra("IS_REPEAT", false);
		PlayMovie player = Robolectric.buildActivity(PlayMovie.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.PLAYMOVIE_VIDEOVIEW);
		// The same path listed twice plays twice: the first completion keeps the activity open, so
		// progress is counted by position, not by path.
		shadowOf(video).getOnCompletionListener().onCompletion(completedPlayer(a.getPath()));
		assertFalse(player.isFinishing());
		shadowOf(video).getOnCompletionListener().onCompletion(completedPlayer(a.getPath()));
		assertTrue(player.isFinishing());
	}

	@Test
	public void repeatStartsTheSameFileAgain() throws Exception {
		File a = TestSupport.file(dir, "a.3gp", 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = new Intent(app, PlayMovieLandscape.class)
				.putStringArrayListExtra("PLAY_LIST", new ArrayList<String>(Arrays.asList(a.getPath()))).putExtra("IS_REPEAT", true);
		PlayMovieLandscape player = Robolectric.buildActivity(PlayMovieLandscape.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.PLAYMOVIE_VIDEOVIEW);
		MediaPlayer mp = completedPlayer(a.getPath());
		// With IS_REPEAT true, completion restarts the same player on the same path and the
		// activity stays open.
		shadowOf(video).getOnCompletionListener().onCompletion(mp);
		assertTrue(mp.isPlaying());
		assertEquals(a.getPath(), shadowOf(video).getVideoPath());
		assertFalse(player.isFinishing());
		player.finish();
	}

	@Test
	public void homeFolderChosenInSettingsIsWhereTheFileManagerOpens() throws Exception {
		new File(dir, "home").mkdir();
		Settings settings = openSettings();
		((ListView) settings.findViewById(R.id.SETTINGS_HOME_DIR_LISTVIEW)).performItemClick(null, 0, 0);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView dirs = (ListView) picker.findViewById(R.id.SELECT_HOME_DIRECTORY_DIALOG_LISTVIEW_DIRS);
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("settest"), 0);
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("home"), 0);
		// The first positive button asks for confirmation with dialog_msg_modify_home_dir; the
		// second saves the folder.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(settings.getString(R.string.dialog_msg_modify_home_dir), latestAlertMessage());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.LAUNCHER_GRID);
		grid.getAdapter().getView(0, null, grid).performClick();
		// A new launcher now opens the file manager at the chosen folder instead of /sdcard.
		assertEquals(dir.getPath() + "/home", shadowOf(menu).getNextStartedActivity().getStringExtra("DESTNITION_PATH"));
	}

	@Test
	public void downloadFormatIsSavedOnlyOnConfirm() throws Exception {
		Settings settings = openSettings();
		Intent open = clickRow(settings, R.id.SETTINGS_DOWNLOADFORMAT_LISTVIEW);
		SettingsFormat format = Robolectric.buildActivity(SettingsFormat.class, open).setup().get();
		// Middle is checked by default, and cancelling after choosing high leaves the stored value
		// at 17.
		assertTrue(((RadioButton) format.findViewById(R.id.RADIO_BUTTON_MIDDLE)).isChecked());
		((RadioButton) format.findViewById(R.id.RADIO_BUTTON_HIGH)).setChecked(true);
		format.findViewById(R.id.SETTINGS_BUTTON_CANCEL).performClick();
		assertEquals(17, app.getSqlHelper().GetFileFormat(app.getDb()));

		format = Robolectric.buildActivity(SettingsFormat.class, open).setup().get();
		((RadioButton) format.findViewById(R.id.RADIO_BUTTON_HIGH)).setChecked(true);
		// OK followed by a positive confirmation saves high as 18 and closes the screen; reopening
		// shows high checked, and low then stores 13.
		format.findViewById(R.id.SETTINGS_BUTTON_OK).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(format.isFinishing());
		assertEquals(18, app.getSqlHelper().GetFileFormat(app.getDb()));
		format = Robolectric.buildActivity(SettingsFormat.class, open).setup().get();
		assertTrue(((RadioButton) format.findViewById(R.id.RADIO_BUTTON_HIGH)).isChecked());
		((RadioButton) format.findViewById(R.id.RADIO_BUTTON_LOW)).setChecked(true);
		format.findViewById(R.id.SETTINGS_BUTTON_OK).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(13, app.getSqlHelper().GetFileFormat(app.getDb()));
	}

	@Test
	public void orientationChoicePicksThePlayer() throws Exception {
		Settings settings = openSettings();
		Intent open = clickRow(settings, R.id.SETTINGS_PLAYDISPLAY_LAYOUT_LISTVIEW);
		assertEquals(SettingsOrientation.class.getName(), open.getComponent().getClassName());
		// Radio i maps to players[i]; each pass saves one choice, and GetPlayMovieClass returns
		// the matching player class.
		int[] radios = { R.id.RADIO_BUTTON_UNSPECIFIED, R.id.RADIO_BUTTON_PORTRAIT, R.id.RADIO_BUTTON_LANDSCAPE };
		Class<?>[] players = { PlayMovie.class, PlayMoviePortrait.class, PlayMovieLandscape.class };
		for (int i = 0; i < 3; i++) {
			SettingsOrientation screen = Robolectric.buildActivity(SettingsOrientation.class, open).setup().get();
			((RadioButton) screen.findViewById(radios[i])).setChecked(true);
			screen.findViewById(R.id.SETTINGS_BUTTON_OK).performClick();
			clickDialogButton(AlertDialog.BUTTON_POSITIVE);
			assertEquals(players[i], app.GetPlayMovieClass());
		}
	}

	@Test
	public void accountRowShowsTheBuyAlert() {
		Settings settings = openSettings();
		// The account row starts no activity and shows the free-edition alert instead.
		assertEquals(null, clickRow(settings, R.id.SETTINGS_ACCOUNT_LISTVIEW));
		assertEquals(settings.getString(R.string.alert_msg_free_edition), latestAlertMessage());
	}

	@Test
	public void saveAsCopiesTheFileUnderTheNewNameIntoThePickedFolder() throws Exception {
		// A 3000-byte source, so the copy's length shows it was written in full.
		File source = TestSupport.file(dir, "source.3gp", 3000);
		new File(dir, "copies").mkdir();
		Settings settings = openSettings();
		jp.norletor.gallop.android.utubetakerfree.dialog.SaveAsDialog saveAs = new jp.norletor.gallop.android.utubetakerfree.dialog.SaveAsDialog(settings);
		saveAs.setSourceFilePath(source.getPath());
		saveAs.setNewFileName("copy.3gp");
		saveAs.Show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView dirs = (ListView) dialog.findViewById(R.id.SAVEAS_DIALOG_LISTVIEW_DIRS);
		// Navigates the picker by title, first settest, then copies, before confirming.
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("settest"), 0);
		dirs.performItemClick(null, rows(dirs, R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE).indexOf("copies"), 0);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		File copy = new File(dir, "copies/copy.3gp");
		// The copy is waited for rather than checked at once, and the source must still exist
		// afterwards, since save-as copies rather than moves.
		TestSupport.idleUntil(() -> copy.length() == 3000);
		assertTrue(source.exists());
	}
}
