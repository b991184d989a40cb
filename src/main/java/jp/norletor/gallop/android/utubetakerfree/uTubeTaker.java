/*
 * Holds app-wide state for the whole process. It opens the SQLite database once at startup through
 * SqlHelper and closes both on terminate. It keeps references to the download list screen, the
 * file manager and the current directory. A shared DownloadListAdapter and the list of downloading
 * videos are created on first request and kept in static fields. GetPlayMovieClass reads the
 * stored display-layout setting to choose which playback activity to start.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.adapter.DownloadListAdapter;

public class uTubeTaker extends Application {

	/** IO制御クラス */
	private FileManager fileManager;
	/** ダウンロードリスト管理クラス */
	private	DownloadList downloadList;
	/** SqlHelper */
	private SqlHelper sqlhelper;
	/** DB */
	private SQLiteDatabase db;
	/** カレントディレクトリ */
	private String	CurrentDir;
	/**
	 * Static, so there is one adapter per process, built with the context of the first caller of
	 * getAdapter.
	 */
	private static DownloadListAdapter adapter;

	/** ダウンロード中の動画 */
	private static ArrayList<String> downloadingVideo;

	/** メモリ不足判定 */
	private boolean isLowMemory;

	/**
	 * アプリケーション起動処理
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate() {
	  super.onCreate();
	  //アプリケーション起動時処理

	  //DB
	  if (null == sqlhelper && null == db){
		  sqlhelper = new SqlHelper(this, Define.DATABASE_NAME, null, Define.DATABASE_VERSION);
		  db = sqlhelper.getWritableDatabase();
	  }
	}


	/**
	 * アプリケーション終了処理
	 * {@inheritDoc}
	 */
	@Override
	public void onTerminate() {
	  //アプリケーション終了時処理
		db.close();
		// The connection is closed before the helper that opened it.
		sqlhelper.close();
	  super.onTerminate();
	}

	/**
	 * SQL制御クラス取得処理
	 * @return
	 */
	public SqlHelper getSqlHelper(){
		return sqlhelper;
	}

	/**
	 * DB接続呼取得処理
	 *  @return
	 */
	public SQLiteDatabase getDb(){
		return db;
	}

	/**
	 * ダウンロードリスト設定処理
	 * @param aDownloadList ダウンロードリスト表示クラス
	 */
	public void setDownloadList(DownloadList aDownloadList){
		downloadList = aDownloadList;
	}
	/**
	 * ダウンロードリスト取得
	 * @return
	 */
	public DownloadList getDownloadList(){
		return downloadList;
	}
	/**
	 * ファイルマネージャー設定処理
	 * @param aFilemanager ファイルマネージャ
	 */
	public void setFilemanager(FileManager aFilemanager){
		this.fileManager = aFilemanager;
	}
	/**
	 * ファイルマネージャー取得処理
	 * @return
	 */
	public FileManager getFilemanager(){
		return fileManager;
	}

	/**
	 * ダウンロードアイテム用のビュー取得処理
	 * @param aContext コンテキスト
	 * @param aViewGroup 親ビュー
	 * @return
	 */
	public View getDownloadItemView(final Context aContext,ViewGroup aViewGroup){
		// Inflates the download item layout and attaches it to aViewGroup, returning that parent
		// rather than the item.
		return LayoutInflater.from(aContext).inflate(R.layout.download_item_lsit,aViewGroup);
	}

	/**
	 * ダウンロードリスト用のアダプタ取得処理
	 * @return
	 */
	public DownloadListAdapter getAdapter(final Context aContext){
		// Created on first call; later calls return the same instance whatever context they pass.
		if (null == adapter){
			adapter = new DownloadListAdapter(aContext);
		}

		return adapter;
	}

	/**
	 * ダウンロード処理スタート
	 * @return
	 */
	public Handler StartDownload(DownloadInfo downloadInfo){
		// Each call starts a new DownloadThread for the given download; the returned Handler is
		// always null.
		DownloadThread downloadThread = new DownloadThread();
    	downloadThread.StartDownload(downloadInfo);

		return null;
	}

	/**
 	 *　ダウンロード中の動画一覧取得処理
	 * @return
	 */
	public ArrayList<String> getDownloadingVideo(){
		if (null == downloadingVideo){
			// The 5 is only an initial capacity; the list can grow beyond it.
			downloadingVideo = new ArrayList<String>(5);
		}

		return downloadingVideo;
	}

	/**
	 * カレントディレクトリ設定処理
	 * @param currentDir
	 */
	public void setCurrentDir(String currentDir){
		CurrentDir = currentDir;
	}

	/**
	 * カレントディレクトリ取得処理
	 * @return
	 */
	public String getCurrentDir(){
		return CurrentDir;
	}

	/**
	 * DisplayLayoutValueから動画再生Activityを選択する。
	 * @return
	 * @throws Exception
	 */
	public Class<?> GetPlayMovieClass()throws Exception {
		try{
			Class<?> playMovieClass = null;
			// Maps the stored orientation setting to an activity: unspecified to PlayMovie,
			// portrait to PlayMoviePortrait, landscape to PlayMovieLandscape. Any other value
			// returns null.
			int layoutOrientation = getSqlHelper().GetDisplayLayout(getDb());
			switch(layoutOrientation){
			case Define.ORIENTATION_UNSPECIFIED:
			//全方向
	    	playMovieClass = PlayMovie.class;
	    	break;
			case Define.ORIENTATION_PORTRAIT:
			//縦
	    	playMovieClass = PlayMoviePortrait.class;
	    	break;
			case Define.ORIENTATION_LANDSCAPE:
			//横
	    	playMovieClass = PlayMovieLandscape.class;
	    	break;
	    }
			return playMovieClass;
		} catch (Exception e){
			throw e;
		}
	}

	public void setLowMemory(boolean aLowMemory){
		// A flag stored for other components to query through isLowMemory; nothing here sets it on
		// its own.
		isLowMemory = aLowMemory;
	}
	public boolean isLowMemory(){
		return isLowMemory;
	}
}
