/*
 * App-wide constants: storage paths, database name and version, request codes for opening screens,
 * operation ids, download format codes, screen orientation values, the limit on concurrent
 * downloads and file extensions. Most groups are plain small integers that callers compare by
 * equality, so values inside one group must stay distinct. Groups reuse the same numbers (request
 * codes, operation ids and orientations all start at 0), so a value from one group must never be
 * passed where another group is expected. DownloadList reads MAX_DOWNLOAD to refuse a new download
 * once that many items remain in its list.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class Define {
	/** 保存先ディレクトリルート */
	public static final String ROOT_DIR = "/sdcard";
	/** 親ノードの表記 */
	public static final String PARENT_PATH = "..";
	/** DataBaseName */
	public static final String DATABASE_NAME = "utubetaker.db";
	/** DataBase Version */
	public static final int DATABASE_VERSION = 4;
	
	//Activityフォーム遷移に使用するRequestCode
	public static final int SHOW_FILE_MANAGER_FORM = 0;
	/**
	 * Request codes run from 0 to 20 without gaps; a new screen needs a value no other request
	 * code uses, or its result cannot be told apart.
	 */
	public static final int SHOW_SELECT_YOUTUBE_MENU_FORM = 1;
	public static final int SHOW_YOUTUBE_MENU_LIST_FORM = 2;
	public static final int SHOW_MY_ACCOUNT_FORM = 3;
	public static final int SHOW_SETTINGS_FORM = 4;
	public static final int SHOW_DOWNLOADLIST_FORM = 5;
	public static final int SHOW_FAVORITES_VIDEOS = 6;
	public static final int SHOW_PLAYLIST_FORM = 7;
	public static final int SHOW_SUBSCRIPTIONS_FORM = 8;
	public static final int SHOW_SETTINGS_DL_FMT_FORM = 9;
	public static final int SHOW_SETTINGS_SCREEN_ORIENTATION = 10;
	public static final int SHOW_VIDEO_DETAIL_FORM = 11;
	public static final int SHOW_SEARCH_FORM = 12;
	public static final int SHOW_MOST_VIEWD = 13;
	public static final int SHOW_MOST_DISCUSSED = 14;
	public static final int SHOW_MOST_RECENT = 15;
	public static final int SHOW_TOP_RATED = 16;
	public static final int SHOW_PLAYLIST_VIDEOS = 17;
	public static final int SHOW_SUBSCRIPTIONS_VIDEOS = 18;
	public static final int SHOW_PLAYLIST_MENU_FORM = 19;
	public static final int SHOW_PLAYLIST_VIDEOS_FORM= 20;
	
	/**
	 * Operation ids 0 to 8 overlap numerically with the request codes above, so the two sets are
	 * only meaningful within their own context.
	 */
	public static final int OPERATION_ACCOUNT_FAVORITES = 0;
	public static final int OPERATION_ACCOUNT_PLAYLIST = 1;
	public static final int OPERATION_ACCOUNT_SUBSCRIPTION = 2;
	public static final int OPERATION_SEARCH = 3;
	public static final int OPERATION_MOST_VIEWD = 4;
	public static final int OPERATION_MOST_DISCUSSED = 5;
	public static final int OPERATION_MOST_RECENT = 6;
	public static final int OPERATION_TOP_RATED = 7;
	public static final int OPERATION_RECENTLY_FEATURED = 8;
	
	//ダウンロードファイルフォーマット
	public static final int FMT_LOW = 13;
	/**
	 * The format codes are not consecutive; they are used as given, so they must not be renumbered
	 * like the other groups.
	 */
	public static final int FMT_MIDDLE = 17;
	public static final int FMT_HIGH = 18;
	
	//画面表示の向き
	public static final int ORIENTATION_UNSPECIFIED = 0;
	/**
	 * Orientation values 0 to 2, with 0 leaving the orientation unspecified.
	 */
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE= 2;
	
	/** ダウンロード同時実行数 */
	public static final int MAX_DOWNLOAD = 4;
	/**
	 * The temporary download directory sits directly under the same "/sdcard" root as ROOT_DIR.
	 */
	public static final String DOWNLOAD_TMP_DIR = "/sdcard/utubetaker.tmp";
	
	/**
	 * Extensions include the leading dot, so they can be appended directly to a base file name.
	 */
	public static final String EXTENSION_3GP = ".3gp";
	public static final String EXTENSION_MP4 = ".mp4";
}
