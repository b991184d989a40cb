/*
 * String constants used as column names and lookup keys, plus three fixed ids that name the stored
 * settings for download format, play layout and home directory.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class Column {
	static public final String ID = "id";
	static public final String FILENAME = "filename";
	static public final String TITLE = "title";
	static public final String FILEPATH = "file_path";

	static public final String ADD_DATE = "add_date";

	static public final String PLAYLIST_ID = "playlist_id";
	static public final String PLAYLIST_DURATION = "playlist_duration";
	static public final String PLAYLIST_RATING = "playlist_rating";
	static public final String PLAYLIST_ORDER = "playlist_order";
	static public final String VIDEO_TITLE = "video_title";

	static public final String VALUE = "value";

	/**
	 * Callers use the string values, which differ from the constant names here ("username", not
	 * "account_user").
	 */
	static public final String ACCOUNT_USER = "username";
	static public final String ACCOUNT_PASSWD = "password";
	
	/**
	 * These settings ids are zero-padded strings, not ints, so they must be stored and compared as
	 * text.
	 */
	static public final String SETTINGS_ID_DOWNLOAD_FORMAT = "001";
	static public final String SETTINGS_ID_PLAYDISPLAY_LAYOUT = "002";
	static public final String SETTINGS_ID_HOME_DIR = "003";	


}
