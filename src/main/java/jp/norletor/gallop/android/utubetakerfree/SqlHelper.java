/*
 * Stores and reads the app's data in SQLite: it creates or upgrades six tables (fileinfo,
 * settings, account, settings_string, playlists, playlist_items) and offers one method per query
 * or change on them. Each method takes the SQLiteDatabase from its caller, and writes run inside
 * their own beginTransaction/endTransaction pair. The only state kept between calls is the
 * deleteId list, which AddDeleteFile fills and FileDelete runs and then empties. Playlist items
 * carry a playlist_order number within their playlist; the move methods swap it between
 * neighbours, and the remove methods lower by one every order above the removed item.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class SqlHelper extends SQLiteOpenHelper {

	/**
	 * Passes everything straight to SQLiteOpenHelper; the version given here is what onUpgrade
	 * later receives as newVersion.
	 */
	public SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Builds the full current schema in one transaction, so a failure in any statement rolls back
	 * every table and seed row. The two settings rows are seeded here, so GetFileFormat and
	 * GetDisplayLayout find a row and the Update methods have one to change. Tables added later in
	 * onUpgrade must also be added here, or a fresh install would lack them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//テーブル生成
		db.beginTransaction();
		try{
			db.execSQL("create table fileinfo (filename text primary key, title text not null);");
			db.execSQL("create table settings (id text primary key, value integer);");
			db.execSQL("create table account (username text primary key, password text);");
			db.execSQL("insert into settings (id, value) values ('001', '17');");
			db.execSQL("insert into settings (id, value) values ('002', '2');");
			db.execSQL("create table settings_string (id text primary key, value text);");
			db.execSQL("create table playlists (id text primary key, title text, add_date text);");
			db.execSQL("create table playlist_items (playlist_id text, file_path text, video_title text, playlist_rating integer, playlist_duration text, playlist_order integer, primary key(playlist_id, file_path));");
			
			db.setTransactionSuccessful();
		}finally {
            db.endTransaction();
        }
	}

	/**
	 * Adds only the tables that each older version lacks, one transaction per version pair, with
	 * the same statements onCreate uses. Only the pairs listed below are handled; any other pair
	 * falls through with no change. For example, 1 to 4 creates account, settings_string,
	 * playlists and playlist_items, while 3 to 4 creates only the two playlist tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if ((oldVersion == 1) && (newVersion == 2)) {
			db.beginTransaction();
			try{
				db.execSQL("create table account (username text primary key, password text);");
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}
		else if ((oldVersion == 1) && (newVersion == 3)) {
			db.beginTransaction();
			try{
				db.execSQL("create table account (username text primary key, password text);");
				db.execSQL("create table settings_string (id text primary key, value text);");
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}
		else if ((oldVersion == 1) && (newVersion == 4)) {
			db.beginTransaction();
			try{
				db.execSQL("create table account (username text primary key, password text);");
				db.execSQL("create table settings_string (id text primary key, value text);");
				db.execSQL("create table playlists (id text primary key, title text, add_date text);");
				db.execSQL("create table playlist_items (playlist_id text, file_path text, video_title text, playlist_rating integer, playlist_duration text, playlist_order integer, primary key(playlist_id, file_path));");
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}
		else if ((oldVersion == 2) && (newVersion == 3)) {
			db.beginTransaction();
			try{
				db.execSQL("create table settings_string (id text primary key, value text);");
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}
		else if ((oldVersion == 2) && (newVersion == 4)) {
			db.beginTransaction();
			try{
				db.execSQL("create table settings_string (id text primary key, value text);");
				db.execSQL("create table playlists (id text primary key, title text, add_date text);");
				db.execSQL("create table playlist_items (playlist_id text, file_path text, video_title text, playlist_rating integer, playlist_duration text, playlist_order integer, primary key(playlist_id, file_path));");
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}
		else if ((oldVersion == 3) && (newVersion == 4)) {
			db.beginTransaction();
			try{
				db.execSQL("create table playlists (id text primary key, title text, add_date text);");
				db.execSQL("create table playlist_items (playlist_id text, file_path text, video_title text, playlist_rating integer, playlist_duration text, playlist_order integer, primary key(playlist_id, file_path));");
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}
	}

	/**
	 * Runs any select and maps column 0 to column 1 of each row, so the statement must return at
	 * least two columns. A key repeated in column 0 keeps only the value of the last row read.
	 * Hashtable.put throws NullPointerException on a null key or value, so a null in either column
	 * ends the call with that exception. An empty result gives an empty table.
	 */
	public Hashtable<String, String> excuteSelectStatement(SQLiteDatabase db, String selectStatement) throws Exception{
		Hashtable<String, String> fileinfo = new Hashtable<String, String>();
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, null);
			c.moveToFirst();
			// The array is used only for its length, which is the row count; its elements are
			// filled but never read.
			CharSequence[] list = new CharSequence[c.getCount()];
			for (int i = 0; i < list.length; i++) {
				list[i] = c.getString(0);
				fileinfo.put(c.getString(0), c.getString(1));
				c.moveToNext();
			}
			c.close();
			return fileinfo;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Reads the text stored under id '003' in settings_string. The loop keeps the value of the
	 * last row, and returns null when no row exists yet, which is the case until
	 * UpsertHomeDirTable first runs.
	 */
	public String GetHomeDirPath(SQLiteDatabase db) throws Exception {
		String result = null;
		try {
			String statement;
			statement = "select value from settings_string where id = '003';";
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(statement, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				result = c.getString(0);
				c.moveToNext();
			}
			c.close();
			
			return result;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Returns the integer under id '001' in settings, or 0 if the row is missing; onCreate seeds
	 * this row, and UpdateDownloadFileFormat changes it.
	 */
	public int GetFileFormat(SQLiteDatabase db) throws Exception {
		int result = 0;
		try {
			String statement;
			statement = "select value from settings where id = '001';";
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(statement, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				result = c.getInt(0);
				c.moveToNext();
			}
			c.close();
			
			return result;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Same pattern as GetFileFormat, for settings id '002'; onCreate seeds this row, and
	 * UpdateScreenOrientation changes it.
	 */
	public int GetDisplayLayout(SQLiteDatabase db) throws Exception {
		int result = 0;
		try {
			String statement;
			statement = "select value from settings where id = '002';";
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(statement, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				result = c.getInt(0);
				c.moveToNext();
			}
			c.close();
			
			return result;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * The int is placed inside quotes, but the value column is declared integer, so SQLite's type
	 * affinity stores it as an integer again. It returns true when execSQL does not throw; a
	 * failure rolls back and is rethrown.
	 */
	public boolean UpdateDownloadFileFormat(SQLiteDatabase db, int fmt) throws Exception {
		String statement = "update settings set value = '" + fmt + "' where id ='001';";
		
		try{
			db.beginTransaction();
			try{
				db.execSQL(statement);
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}catch(Exception e){
			throw e;
		}
		
		return true;
	}
	
	/**
	 * Writes settings id '002' the same way UpdateDownloadFileFormat writes '001'; it affects no
	 * row if that row is missing.
	 */
	public boolean UpdateScreenOrientation(SQLiteDatabase db, int fmt) throws Exception {
		String statement = "update settings set value = '" + fmt + "' where id ='002';";
		
		try{
			db.beginTransaction();
			try{
				db.execSQL(statement);
				db.setTransactionSuccessful();
			}finally {
	            db.endTransaction();
	        }
		}catch(Exception e){
			throw e;
		}
		
		return true;
	}
	
	/**
	 * Inserts the '003' row if it does not exist, or else updates it. The existence check runs
	 * before the transaction starts.
	 */
	public boolean UpsertHomeDirTable(SQLiteDatabase db, String DirectoryPath) throws Exception {
		String statement = "select value from settings_string where id = '003';";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(statement, null);
			c.moveToFirst();
			String temp = DirectoryPath;
			// A null path skips the quote doubling, and string concatenation then writes the text
			// null between the quotes.
			if (temp != null) {
				// escape quotes for the SQL literal
				temp = temp.replaceAll("'", "''");
			}
			db.beginTransaction();
			try{
				if (c.getCount() == 0) {
					db.execSQL("insert into settings_string (id, value) values ('003', '" + temp + "');");
				}
				else {
					db.execSQL("update settings_string set value = '" + temp + "' where id = '003';");
				}
				c.close();
				db.setTransactionSuccessful();
			}finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw e;
        } 
		
		return true;
	}
	
	/**
	 * Same insert-or-update choice as UpsertHomeDirTable, keyed on filename, but the values are
	 * passed as bind arguments, so no quote doubling is needed.
	 */
	public boolean UpsertFileInfoTable(SQLiteDatabase db, String fileName, String MovieTitle) throws Exception {
		String statement = "select filename, title from fileinfo where filename = ?;";
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(statement, new String[] { fileName });
			c.moveToFirst();
			db.beginTransaction();
			try{
				if (c.getCount() == 0) {
					db.execSQL("insert into fileinfo (filename, title) values (?, ?);", new Object[] { fileName, MovieTitle });
				}
				else {
					db.execSQL("update fileinfo set title = ? where filename = ?;", new Object[] { MovieTitle, fileName });
				}
				c.close();
				db.setTransactionSuccessful();
			}finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw e;
        } 
		
		return true;
	}
	
	/**
	 * Counts every row of account, not just the given user: with no rows it inserts one, otherwise
	 * the update has no where clause and rewrites every row. A null username or password throws
	 * NullPointerException at replaceAll before any write.
	 */
	public boolean UpsertAccountTable(SQLiteDatabase db, String username, String password) throws Exception {
		String selectStatement = "select * from account;";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, null);
			c.moveToFirst();
			
			db.beginTransaction();
			try{
				if (c.getCount() == 0) {
					db.execSQL("insert into account (username, password) values ('" + username.replaceAll("'", "''") + "', '" + password.replaceAll("'", "''") + "');");
				}
				else {
					db.execSQL("update account set username = '" + username.replaceAll("'", "''") + "', password = '" + password.replaceAll("'", "''") + "';");
				}
				c.close();
				db.setTransactionSuccessful();

			}finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw e;
        } 
		
		return true;
	}
	
	/**
	 * Delete statements queued by AddDeleteFile; it stays null until the first call and is shared
	 * by every caller of this helper instance.
	 */
	ArrayList<String> deleteId;
	/**
	 * Only builds and queues a delete for fileinfo; nothing touches the database until FileDelete
	 * runs. DatabaseUtils.sqlEscapeString wraps the name in quotes and doubles any quotes inside
	 * it.
	 */
	public void AddDeleteFile(String filename) throws Exception {
		try {
			String deleteStatement = "delete from fileinfo where filename = " + DatabaseUtils.sqlEscapeString(filename) + ";";
			
			if (deleteId == null) {
				deleteId = new ArrayList<String>();
			}
			
			deleteId.add(deleteStatement);
		} catch (Exception e) {
			throw e;
        } 
	}
	
	/**
	 * Runs every queued delete in one transaction. It needs AddDeleteFile to have run at least
	 * once first, because the for-each over a null deleteId throws NullPointerException.
	 */
	public boolean FileDelete(SQLiteDatabase db) throws Exception {
		try {
			db.beginTransaction();
			try{
				for (String statement : deleteId) {
					db.execSQL(statement);
				}
				
				db.setTransactionSuccessful();
			}finally {
				db.endTransaction();
			}
	        
			// The queue is cleared only after a commit; if a statement throws, the transaction
			// rolls back, this line is skipped and the statements stay queued for the next call.
			deleteId.clear();
		} catch (Exception e) {
			throw e;
        } 
		
		return true;
	}
	
	/**
	 * Returns playlist titles sorted by the add_date text, which AddNewPlaylist fills from
	 * Date.toLocaleString, so rows are compared as strings and not as dates.
	 */
	public ArrayList<String> getPlaylists(SQLiteDatabase db) throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		try {
			String sqlStatement = "select title from playlists order by add_date;";
			
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatement, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				result.add(c.getString(0));
				c.moveToNext();
			}
			c.close();
		}catch(Exception e){
			throw e;
		}
		
		return result;
	}
	
	/**
	 * True when at least one playlist has exactly this title. A null title becomes the text null
	 * in the quoted literal.
	 */
	public boolean isExistsPlaylist(SQLiteDatabase db, String title) throws Exception {
		boolean result = false;
		String sqlStatement = "select title from playlists where title = '" + (title == null ? null : title.replaceAll("'", "''")) + "';";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatement, null);

			if (c.getCount() > 0) {
				result = true;
			}
			c.close();
		}catch(Exception e) {
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Checks the composite primary key (playlist_id, file_path) that AddNewVideoOnPlaylist would
	 * otherwise collide with.
	 */
	public boolean isExistsVideoOnPlaylist(SQLiteDatabase db, String playlistId, String filePath) throws Exception {
		boolean result = false;
		String sqlStatement = "select video_title from playlist_items where playlist_id = ? and file_path = ?;";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatement, new String[] { playlistId, filePath });

			if (c.getCount() > 0) {
				result = true;
			}
			c.close();
		}catch(Exception e) {
			throw e;
		}
		
		return result;
	}
	
	/**
	 * count(*) always yields exactly one row, so moveToFirst and getInt(0) need no row check; an
	 * unknown id gives 0.
	 */
	public int getCountPlaylist(SQLiteDatabase db, String playlistId) throws Exception {
		int result = 0;
		String sqlStatement = "select count(*) from playlist_items where playlist_id = ?;";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatement, new String[] { playlistId });

			c.moveToFirst();
			result = c.getInt(0);
			c.close();
		}catch(Exception e){
			throw e;
		}
		
		return result;
	}
	
	/**
	 * The insert has no column list, so the values must stay in table order: id, title, add_date.
	 * The id comes from Util.createUUID, and add_date is the current time as locale text. A null
	 * title throws NullPointerException before the transaction starts.
	 */
	public void AddNewPlaylist(SQLiteDatabase db, String title) throws Exception {
		try{
			String id = Util.createUUID();
			String sqlStatement = "insert into playlists values ('" + id + "', '" + title.replaceAll("'", "''") + "', '" 
				+ (new Date()).toLocaleString() + "');";
			
			db.beginTransaction();
			try{
				db.execSQL(sqlStatement);
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
			
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Changes the title of the row with this id; an unknown id updates nothing and does not throw.
	 */
	public void RenamePlaylist(SQLiteDatabase db, String playlistId, String newTitle) throws Exception {
		try{
			String sqlStatement = "update playlists set title = ? where id = ?;";
			db.beginTransaction();
			try {
				db.execSQL(sqlStatement, new Object[] { newTitle, playlistId });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
	}
		
	/**
	 * The values fill the columns in table order, with playlist_rating fixed at 0 and order joined
	 * into the SQL as a number. Adding a path already in the playlist breaks the (playlist_id,
	 * file_path) key, so execSQL throws and the insert rolls back. The caller picks order, for
	 * example from getCountPlaylist plus one.
	 */
	public boolean AddNewVideoOnPlaylist(SQLiteDatabase db, String playlistId, String path, String title
			, String duration, int order) throws Exception {
		String sqlStatement = "insert into playlist_items values (?, ?, ?, 0, ?, " + order + ");";
		
		try{
			db.beginTransaction();
			try{
				db.execSQL(sqlStatement, new Object[] { playlistId, path, title, duration });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
		return true;
	}
	
	/**
	 * Titles are not unique in playlists, so when several match, the loop returns the id of the
	 * last row read; with no match, the result is null.
	 */
	public String getPlaylistID(SQLiteDatabase db, String title) throws Exception {
		String result = null;
		String sqlStatement = "select id from playlists where title = '" + (title == null ? null : title.replaceAll("'", "''")) + "';";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatement, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				result = c.getString(0);
				c.moveToNext();
			}
			c.close();
		}catch(Exception e){
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Builds a PlaylistItem from the id and title of each playlist, in the same add_date order as
	 * getPlaylists, so the two lists line up by index.
	 */
	public java.util.ArrayList<PlaylistItem> getPlaylistItems(SQLiteDatabase db) throws Exception {
		java.util.ArrayList<PlaylistItem> playlists = new java.util.ArrayList<PlaylistItem>();
		try {
			String selectStatement = "select id, title from playlists order by add_date;";
			
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, null);
			c.moveToFirst();
			CharSequence[] list = new CharSequence[c.getCount()];
			
			for (int i = 0; i < list.length; i++) {
				playlists.add(new PlaylistItem(c.getString(0), c.getString(1)));
				c.moveToNext();
			}
			c.close();
		}catch(Exception e){
			throw e;
		}
		
		return playlists;
	}
	
	/**
	 * The +0 turns the sort key into a numeric expression, so items come out by playlist_order as
	 * numbers. Columns are looked up by name because the query selects every column.
	 */
	public java.util.ArrayList<PlaylistVideoItem> GetPlaylistVideoItems(SQLiteDatabase db, String playlistId) throws Exception {
		java.util.ArrayList<PlaylistVideoItem> playlistVideos = new java.util.ArrayList<PlaylistVideoItem>();
		String selectStatement = "select * from playlist_items where playlist_id = ?"
				+ " order by playlist_order +0;";
		
		try{
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, new String[] { playlistId });
			c.moveToFirst();
			
			CharSequence[] list = new CharSequence[c.getCount()];
			for (int i = 0; i < list.length; i++) {
				playlistVideos.add(new PlaylistVideoItem(c.getString(c.getColumnIndex("playlist_id")),
						c.getString(c.getColumnIndex("file_path")),
						c.getString(c.getColumnIndex("video_title")), c.getString(c.getColumnIndex("playlist_duration")),
						c.getInt(c.getColumnIndex("playlist_order"))));
				c.moveToNext();
			}
			c.close();
			
		}catch(Exception e){
			throw e;
		}
		
		return playlistVideos;
	}
	
	/**
	 * The playlist row is deleted and committed first; its items are then deleted in a second,
	 * separate transaction by DeletePlaylistItem.
	 */
	public void DeletePlaylist(SQLiteDatabase db, String playlistId) throws Exception {
		String sqlStatement = "delete from playlists where id = ?;";
		
		try{
			db.beginTransaction();
			try{
				db.execSQL(sqlStatement, new Object[] { playlistId });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
		
		DeletePlaylistItem(db, playlistId);
	}
	
	/**
	 * Removes every item of the playlist and leaves the playlists row alone.
	 */
	public void DeletePlaylistItem(SQLiteDatabase db, String playlistId) throws Exception {
		String sqlStatement = "delete from playlist_items where playlist_id = ?;";
		
		try{
			db.beginTransaction();
			try{
				db.execSQL(sqlStatement, new Object[] { playlistId });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Swaps the item with its upper neighbour. Example with item order 3: the first update finds
	 * the row at order 2 and sets it to 3, then the second finds the item by file_path and sets 3
	 * - 1 = 2. The neighbour must move first: if the item went to 2 first, the order-2 update
	 * would match both rows. item.getOrder() must match the stored order; if no row has order - 1,
	 * the first update changes nothing, and the item still goes down by one.
	 */
	public void MoveUpPlaylistVideoItem(SQLiteDatabase db, PlaylistVideoItem item) throws Exception {
		String sqlStatementPrev = "update playlist_items set playlist_order = (select playlist_order +1 from playlist_items where playlist_id = ?" 
				+ " and playlist_order = " + (item.getOrder()-1) + ") where playlist_id = ?" 
				+ " and playlist_order = " + (item.getOrder()-1) + ";";
		
		String sqlStatementTarget = "update playlist_items set playlist_order = (select playlist_order -1 from playlist_items where playlist_id = ?" 
				+ " and file_path = ?) where playlist_id = ?" 
				+ " and file_path = ?;";
		
		try{
			db.beginTransaction();
			try{
				// The same playlist id fills both placeholders, one in the subquery and one in the
				// outer where clause.
				db.execSQL(sqlStatementPrev, new Object[] { item.getPlaylistID(), item.getPlaylistID() });
				db.execSQL(sqlStatementTarget, new Object[] { item.getPlaylistID(), item.getPath(), item.getPlaylistID(), item.getPath() });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}		
	}
	
	/**
	 * Mirror of MoveUpPlaylistVideoItem. Example with item order 3: the row at 4 becomes 3, then
	 * the item, found by path, becomes 4. The neighbour is moved first for the same reason.
	 */
	public void MoveDownPlaylistVideoItem(SQLiteDatabase db, PlaylistVideoItem item) throws Exception {
		String sqlStatementNext = "update playlist_items set playlist_order = (select playlist_order -1 from playlist_items where playlist_id = ?" 
				+ " and playlist_order = " + (item.getOrder()+1) + ") where playlist_id = ?" 
				+ " and playlist_order = " + (item.getOrder()+1) + ";";
		
		String sqlStatementTarget = "update playlist_items set playlist_order = (select playlist_order +1 from playlist_items where playlist_id = ?" 
				+ " and file_path = ?) where playlist_id = ?" 
				+ " and file_path = ?;";
		
		try{
			db.beginTransaction();
			try{
				db.execSQL(sqlStatementNext, new Object[] { item.getPlaylistID(), item.getPlaylistID() });
				db.execSQL(sqlStatementTarget, new Object[] { item.getPlaylistID(), item.getPath(), item.getPlaylistID(), item.getPath() });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}		
	}
	
	/**
	 * Closes the gap left by the item. Example with orders 1 to 4 and the item at 2: the rows at 3
	 * and 4 become 2 and 3, then the item's row is deleted by path. The shifts and the delete
	 * share one transaction, so a failure restores every order.
	 */
	public void RemovePlaylistVideoItem(SQLiteDatabase db, PlaylistVideoItem item) throws Exception {
		String sqlStatementSelectUpdate = "select * from playlist_items where playlist_id = ?"
				+ " and playlist_order > " + item.getOrder() + ";";
		
		String sqlStatementUpdate = "update playlist_items set playlist_order = (select playlist_order -1 from playlist_items where playlist_id = ? and file_path = ?) where playlist_id = ? and file_path = ?;";
		
		String sqlStatementTarget = "delete from playlist_items where playlist_id = ?"
				+ " and file_path = ?;";
		
		try {
			db.beginTransaction();
			try {
				SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatementSelectUpdate, new String[] { item.getPlaylistID() });
				c.moveToFirst();
				CharSequence[] list = new CharSequence[c.getCount()];
				
				for (int i = 0; i < list.length; i++) {
					String rowPlaylistId = c.getString(c.getColumnIndex("playlist_id"));
					String rowFilePath = c.getString(c.getColumnIndex("file_path"));
					
					// Each row's new order is read from its own current value by a subquery, found
					// by the (playlist_id, file_path) key read from the cursor.
					db.execSQL(sqlStatementUpdate, new Object[] { rowPlaylistId, rowFilePath, rowPlaylistId, rowFilePath });
					c.moveToNext();
				}
				
				c.close();
				
				db.execSQL(sqlStatementTarget, new Object[] { item.getPlaylistID(), item.getPath() });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Same steps as the public item overload, taking the id, path and order as plain values; the
	 * overload keyed by file path calls it once per row.
	 */
	private void RemovePlaylistVideoItem(SQLiteDatabase db, String playlistId, String path, int order) throws Exception {
		String sqlStatementSelectUpdate = "select * from playlist_items where playlist_id = ?"
				+ " and " + "playlist_order" + " > " + order + ";";
		
		String sqlStatementUpdate = "update playlist_items set playlist_order = (select playlist_order -1 from playlist_items where playlist_id = ? and file_path = ?) where playlist_id = ? and file_path = ?;";
		
		String sqlStatementTarget = "delete from playlist_items where playlist_id = ?"
				+ " and " + "file_path" + " = ?;";
		
		try {
			db.beginTransaction();
			try {
				SQLiteCursor c = (SQLiteCursor) db.rawQuery(sqlStatementSelectUpdate, new String[] { playlistId });
				c.moveToFirst();
				CharSequence[] list = new CharSequence[c.getCount()];
				
				for (int i = 0; i < list.length; i++) {
					String rowPlaylistId = c.getString(c.getColumnIndex("playlist_id"));
					String rowFilePath = c.getString(c.getColumnIndex("file_path"));
					
					db.execSQL(sqlStatementUpdate, new Object[] { rowPlaylistId, rowFilePath, rowPlaylistId, rowFilePath });
					c.moveToNext();
				}
				
				c.close();
				
				db.execSQL(sqlStatementTarget, new Object[] { playlistId, path });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Removes this file from every playlist that holds it, closing the order gap in each. Each
	 * removal runs in its own transaction, so a failure partway leaves the earlier playlists
	 * already changed.
	 */
	public void RemovePlaylistVideoItem(SQLiteDatabase db, String filePath) throws Exception {
		String statementSelectTarget = "select playlist_id, file_path, playlist_order"
				+ " from playlist_items where file_path = ?";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(statementSelectTarget, new String[] { filePath });
			c.moveToFirst();
			CharSequence[] list = new CharSequence[c.getCount()];
			for (int i = 0; i < list.length; i++) {
				RemovePlaylistVideoItem(db, c.getString(c.getColumnIndex("playlist_id")), c.getString(c.getColumnIndex("file_path")), 
						c.getInt(c.getColumnIndex("playlist_order")));
				c.moveToNext();
			}
			
			c.close();
		}catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * Repoints every playlist entry from one path to another across all playlists. If a playlist
	 * already holds the target path, the primary key conflict throws, and the whole update rolls
	 * back.
	 */
	public void MovePlaylistVideoItem(SQLiteDatabase db, String from, String to) throws Exception {
		String statement = "update playlist_items set file_path = ? where file_path = ?";
		
		try {
			db.beginTransaction();
			try {
				db.execSQL(statement, new Object[] { to, from });
				db.setTransactionSuccessful();
			}catch(Exception e){
				throw e;
			}finally{
				db.endTransaction();
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Returns only the paths, in the same numeric order as GetPlaylistVideoItems.
	 */
	public ArrayList<String> GetPlaylistVideoItemPath(SQLiteDatabase db, String playlistId) throws Exception {
		ArrayList<String> result = new ArrayList<String>();
		String selectStatement = "select file_path from playlist_items where playlist_id = ?" 
				+ " order by playlist_order +0;";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, new String[] { playlistId });
			c.moveToFirst();
			
			CharSequence[] list = new CharSequence[c.getCount()];
			for (int i = 0; i < list.length; i++) {
				result.add(c.getString(c.getColumnIndex("file_path")));
				c.moveToNext();
			}
			c.close();
		}catch(Exception e){
			throw e;
		}
		return result;
	}
	
	/**
	 * At most one row can match the (playlist_id, file_path) key; with none, the result is null.
	 */
	public String getPlaylistVideoTitle(SQLiteDatabase db, String playlistId, String filePath) throws Exception {
		String result = null;
		String selectStatement = "select video_title from playlist_items where playlist_id = ?"
				+ " and file_path = ?;";
		
		try {
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, new String[] { playlistId, filePath });
			c.moveToFirst();
			CharSequence[] list = new CharSequence[c.getCount()];
			
			for (int i = 0; i < list.length; i++) {
				result = c.getString(c.getColumnIndex("video_title"));
				c.moveToNext();
			}
			
			c.close();
		}catch(Exception e) {
			throw e;
		}
		
		return result;
	}
	
	/**
	 * count(id) always yields one row; with no playlists it returns 0.
	 */
	public int getPlaylistsCount(SQLiteDatabase db) throws Exception {
		int result = 0;
		
		try {
			String selectStatement = "select count(id) from playlists;";
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, null);
			c.moveToFirst();
			
			result = c.getInt(0);
			c.close();
		}catch(Exception e) {
			throw e;
		}
		
		return result;
	}
	
	/**
	 * Gives the same result as getCountPlaylist, since the where clause already excludes null
	 * playlist_id values from count.
	 */
	public int getPlaylistsVideoCount(SQLiteDatabase db, String playlistId) throws Exception {
		int result = 0;
		
		try {
			String selectStatement = "select count(playlist_id) from playlist_items where playlist_id = ?;";
			SQLiteCursor c = (SQLiteCursor) db.rawQuery(selectStatement, new String[] { playlistId });
			c.moveToFirst();
			
			result = c.getInt(0);
			c.close();
		}catch(Exception e) {
			throw e;
		}
		
		return result;
	}
}
