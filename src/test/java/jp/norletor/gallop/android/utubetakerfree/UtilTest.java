/*
 * Robolectric tests for Util's static file rules and for how Util.fileMove keeps the playlist rows
 * in the app database pointing at files it moves. Every test builds its files under
 * /sdcard/utiltest.
 */
package jp.norletor.gallop.android.utubetakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The file rules the file manager rests on: forbidden names, extensions, sizes, moving and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * JUnit makes a new instance for each test method, so this initializer recreates an empty
	 * folder before every test, and tearDown removes it afterwards.
	 */
	private final File dir = TestSupport.sdcardDir("utiltest");

	@After
	public void tearDown() {
		TestSupport.delete(dir);
	}

	@Test
	public void forbiddenCharactersAreFoundAnywhereInTheName() throws Exception {
		// A dot counts as forbidden too, so even a bare "." is rejected, while the empty and null
		// names below are accepted.
		for (String bad : new String[] { "a\\b", "a/b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "a\nb", "a.b", "." }) {
			assertTrue(bad, Util.isContainTabooStr(bad));
		}
		assertFalse(Util.isContainTabooStr("My Folder_1-2"));
		assertFalse(Util.isContainTabooStr(""));
		assertFalse(Util.isContainTabooStr(null));
	}

	@Test
	public void extensionIsTheLastDotOnward() throws Exception {
		// Only the last dot splits, and the dot is kept: "clip.v1.mp4" gives ".mp4", and a name
		// with no dot gives "".
		assertEquals(".mp4", Util.GetExtension("clip.v1.mp4"));
		assertEquals("", Util.GetExtension("clip"));
	}

	@Test
	public void sizeOfAFolderSumsItsFilesAtEveryDepth() throws Exception {
		TestSupport.file(dir, "a", 100);
		new File(dir, "b/c").mkdirs();
		TestSupport.file(new File(dir, "b/c"), "d", 50);
		// The size adds 100 + 50 by walking into b/c. getFilesOnDirectory counts only direct
		// children, here folder b and file a, which is why d does not show.
		assertEquals(150, Util.getSize(dir));
		assertEquals("Directory:1 File:1", Util.getFilesOnDirectory(dir));
	}

	@Test
	public void folderMoveCarriesNestedFilesAndTheirPlaylistPaths() throws Exception {
		uTubeTaker app = (uTubeTaker) RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.getDb();
		File from = new File(dir, "from/inner");
		from.mkdirs();
		File clip = TestSupport.file(from, "clip.3gp", 10);
		File to = new File(dir, "to");
		to.mkdir();
		String id = TestSupport.playlistWith("P", clip.getPath());

		// Moving folder "from" into "to" must carry the nested file to to/from/inner/clip.3gp and
		// rewrite its playlist row to that path.
		Util.fileMove(app, new File(dir, "from").getPath(), to.getPath());

		File moved = new File(to, "from/inner/clip.3gp");
		assertTrue(moved.exists());
		assertFalse(new File(dir, "from").exists());
		assertEquals(Arrays.asList(moved.getPath()), app.getSqlHelper().GetPlaylistVideoItemPath(db, id));
	}

	@Test
	public void aFileThatCannotMoveKeepsItsPlaylistPath() throws Exception {
		uTubeTaker app = (uTubeTaker) RuntimeEnvironment.getApplication();
		File clip = TestSupport.file(dir, "clip.3gp", 10);
		String id = TestSupport.playlistWith("P", clip.getPath());
		// The target folder "gone" is never created, so the move fails and both the file and its
		// playlist path stay as they were.
		Util.fileMove(app, clip.getPath(), new File(dir, "gone").getPath());
		assertTrue(clip.exists());
		assertEquals(Arrays.asList(clip.getPath()), app.getSqlHelper().GetPlaylistVideoItemPath(app.getDb(), id));
	}

	@Test
	public void moveFileAndDeleteFileWorkOnSingleFiles() throws Exception {
		File f = TestSupport.file(dir, "f.txt", 1);
		File sub = new File(dir, "sub");
		sub.mkdir();
		assertTrue(Util.moveFile(f.getPath(), sub.getPath()));
		assertTrue(new File(sub, "f.txt").exists());
		// The second move returns false because f is no longer at its old path. Deleting the
		// already deleted file below likewise returns false.
		assertFalse(Util.moveFile(f.getPath(), sub.getPath()));
		assertTrue(Util.deleteFile(new File(sub, "f.txt").getPath()));
		assertFalse(new File(sub, "f.txt").exists());
		assertFalse(Util.deleteFile(new File(sub, "f.txt").getPath()));
	}
}
