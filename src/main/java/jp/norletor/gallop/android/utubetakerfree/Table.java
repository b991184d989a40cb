package jp.norletor.gallop.android.utubetakerfree;

/**
 * テーブルリスト
 */
public class Table {
	
	/**
	 * アカウントテーブル
	 */
	public static final String ACCOUNT				= "account";
	
	/**
	 * プレイリストテーブル
	 */
	public static final String PLAYLISTS			= "playlists";
	
	/**
	 * プレイリストアイテムテーブル
	 */
	public static final String PLAYLIST_ITEMS		= "playlist_items";
	
	/**
	 * ファイル情報テーブル
	 */
	public static final String FILEINFO				= "fileinfo";
	
	/**
	 * 各アプリ設定値テーブル
	 */
	public static final String SETTINGS				= "settings";
	
	/**
	 * 各アプリ文字列設定値テーブル
	 */
	public static final String SETTINGS_STRING		= "settings_string";
	
}
