/*
 * SQL text constants that create six tables (files, account, text and integer settings, playlists,
 * playlist items) and seed two integer settings rows.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class SQLStatements {
	
	public static final String createFileInfoTable = 
	"create table fileinfo (filename text primary key, title text not null);";

	public static final String createAccountInfoTable = 
	 "create table account (username text primary key, password text);";
	
	
	public static final String createSettingsStringTable = 
	 "create table settings_string (id text primary key, value text);";
	
	public static final String createSettingsTable = 
	 "create table settings (id text primary key, value integer);";
		
	public static final String createPlaylists = 
	 "create table playlists (id text primary key, title text, add_date text);";
		
	/**
	 * The composite key lets one file path join many playlists but only once per playlist.
	 */
	public static final String createPlaylistItems = 
	 "create table playlist_items (playlist_id text, file_path text, video_title text, playlist_rating integer, playlist_duration text, playlist_order integer, primary key(playlist_id, file_path));";			
	
	/**
	 * SQLite's integer column affinity stores the quoted value as a number.
	 */
	public static final String insertSettingsTable_FMT = 
	 "insert into settings (id, value) values ('001', '17');";
	
	public static final String insertSettingsTable_LAYOUT = 
	 "insert into settings (id, value) values ('002', '2');";
	
}
