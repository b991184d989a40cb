/*
 * Lists the files in one directory whose whole name matches a pattern in which each * stands for
 * any run of characters. The rest of the pattern is matched literally.
 */
package jp.norletor.gallop.android.utubetakerfree;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Lists the files of one directory whose names match a pattern with * wildcards.
 */
public class FileSearch {

	/**
	 * パターンに一致するファイルを取得します。大文字と小文字は区別します。
	 * @param dir ディレクトリ
	 * @param pattern ファイル名のパターン(*は任意の文字列)
	 * @return 一致したファイル。ない場合は空の配列
	 */
	public File[] listFiles(String dir, String pattern) {
		// The pattern is quoted, and each * closes the quote, inserts .* and reopens it. For
		// example, "a*.mp4" becomes \Qa\E.*\Q.mp4\E, which matches "abc.mp4" but not "abc.mp4x".
		final Pattern regex = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"));
		File[] files = new File(dir).listFiles(new FilenameFilter() {
			public boolean accept(File directory, String name) {
				return regex.matcher(name).matches();
			}
		});
		// File.listFiles returns null when dir is not a readable directory; that case becomes an
		// empty array, so callers can always loop.
		return files == null ? new File[0] : files;
	}
}
