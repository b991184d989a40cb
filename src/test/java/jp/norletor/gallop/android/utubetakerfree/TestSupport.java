/*
 * Helpers for the Robolectric tests: they build fixtures on the shadow SD card, seed playlists
 * through the application's SQL helper and drive the UI. Most waits use idleUntil, which pumps the
 * main looper so that work posted to it runs before the test reads views. The dialog helpers
 * always act on ShadowAlertDialog's latest dialog, so a test must open a dialog just before it
 * clicks one. waitForSite instead polls a real TCP connection, because it waits on a listener
 * outside the app rather than on app state.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Helpers shared by the tests: folders under /sdcard, waiting on worker threads, dialogs.
 */
public class TestSupport {

	/** Marks the SD card mounted and makes a fresh folder /sdcard/NAME. */
	public static File sdcardDir(String name) {
		// The shadow storage state is set first, so any code that reads
		// Environment.getExternalStorageState during the test sees a mounted card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File("/sdcard/" + name);
		// This removes leftovers from an earlier run, so each call returns an empty folder. mkdirs
		// also creates /sdcard itself if it is missing.
		delete(dir);
		dir.mkdirs();
		return dir;
	}

	/** Writes a file of the given size. */
	public static File file(File dir, String name, int size) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		// Only the length matters to callers. For example, size 100 gives a 100-byte file that
		// Util.getSize counts as 100.
		out.write(new byte[size]);
		out.close();
		return f;
	}

	/** Makes a playlist holding PATHS in that order, titled title0, title1, ... */
	public static String playlistWith(String title, String... paths) throws Exception {
		uTubeTaker app = (uTubeTaker) org.robolectric.RuntimeEnvironment.getApplication();
		app.getSqlHelper().AddNewPlaylist(app.getDb(), title);
		// The new playlist's id is read back by its title rather than taken from AddNewPlaylist.
		String id = app.getSqlHelper().getPlaylistID(app.getDb(), title);
		for (int i = 0; i < paths.length; i++) {
			// Path i gets title "title"+i, duration "0:0"+i and order i. For example, the second
			// path gets title1, 0:01 and 1.
			app.getSqlHelper().AddNewVideoOnPlaylist(app.getDb(), id, paths[i], "title" + i, "0:0" + i, i);
		}
		return id;
	}

	/** Deletes a file or a folder with its contents. */
	public static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, and that ends the recursion.
		// Children go first because File.delete fails on a non-empty folder.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) delete(c);
		}
		f.delete();
	}

	/** Runs the main looper until the condition holds, for at most 30 seconds. */
	public static void idleUntil(BooleanSupplier condition) throws Exception {
		// The condition is checked after each idle, so work that is already posted can satisfy it
		// without any sleep. The 50 ms sleep gives other threads time, and the deadline turns a
		// hang into an AssertionError.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** Creates, starts and shows an activity for the intent. */
	public static <T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
		return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the activity's list LISTID shows at least COUNT rows, and returns the list. */
	public static android.widget.ListView waitForRows(android.app.Activity activity, int listId, int count) throws Exception {
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(listId);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	/** Waits until the video-site stand-in listens on port 80. */
	public static void waitForSite() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Opening and at once closing a socket is enough to prove the port listens. Retries
			// come every 200 ms; past 60 seconds the last connect error is rethrown as it is.
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	/** The text of view ID in each row the list's adapter makes. */
	public static java.util.List<String> rows(android.widget.ListView list, int id) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for every position, not only
			// those the ListView has laid out.
			android.view.View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Long-presses row POSITION of the list. */
	public static void longClick(android.widget.ListView list, int position) {
		// The view argument is null and the id repeats the position, so this suits only listeners
		// that go by position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** Clicks item WHICH of the newest dialog's item list. */
	public static void clickDialogItem(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Idling runs whatever the item click posted to the main looper before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE, ...) of the newest dialog. */
	public static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// As in clickDialogItem, idling lets the button's posted work finish before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types TEXT into the newest dialog's EditText view and presses OK. */
	public static void typeAndOk(String text) {
		((android.widget.EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** The message of the newest alert dialog, or null. */
	public static String latestAlertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) return null;
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		// The message TextView of the shown dialog is preferred. Without one, the shadow's
		// recorded message is used, which String.valueOf turns into the text "null", not null,
		// when it was never set.
		return message == null ? String.valueOf(shadowOf(dialog).getMessage()) : message.getText().toString();
	}
}
