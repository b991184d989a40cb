/*
 * Browses one directory at a time and lists its subdirectories and then its files, with a parent
 * entry on top except at Define.ROOT_DIR. Each row shows an icon, a size or folder summary and,
 * for videos recorded in the fileinfo table, the stored title instead of the file name.
 * SetListViewData reloads fileinfo and fileItems for currentDir and rebuilds the adapter, so a
 * clicked row index is an index into fileItems. Taps play a video or enter a folder, and long
 * presses open menus to add to a playlist, play, repeat, move, delete or fetch into a folder.
 * finish hands currentDir back to the application object and the caller.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.norletor.gallop.android.utubetakerfree.adapter.FileListAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.AddPlaylistDialog;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

public class FileManager extends Activity
{
	/**
	 * Option menu item ids, consecutive from Menu.FIRST; onOptionsItemSelected switches on them,
	 * so they must stay distinct.
	 */
	private final int MENU_ID0 = Menu.FIRST;
	private final int MENU_ID1 = Menu.FIRST + 1;
	private final int MENU_ID2 = Menu.FIRST + 2;
	private final int MENU_ID3 = Menu.FIRST + 3;
	private SQLiteDatabase db;

	private uTubeTaker app;
	private SqlHelper sqlhelper;

	/**
	 * Entries of the main list in row order: an optional parent entry, then directories, then
	 * files. A row position in filelistview indexes this list, so it must always be rebuilt
	 * together with the adapter.
	 */
	private ArrayList<File> fileItems;
	/**
	 * Candidate target folders of the move dialog, in the same order as the rows of ListViewDir;
	 * replaced on each browse step.
	 */
	private ArrayList<File> directoryItems;
	private TextView textview_path;
	private ListView filelistview;
	private ListView ListViewDir;
	private FileListAdapter adapter;
	/**
	 * Directory being shown. It starts from the DESTNITION_PATH extra, falls back to
	 * app.getCurrentDir() when null, is saved under CURRENT_DIR across restarts and is set to null
	 * by finish.
	 */
	private String currentDir;
	/**
	 * Map from file name to title, reloaded from the fileinfo table on every SetListViewData; used
	 * for icons, row labels and the names shown in the delete and move dialogs.
	 */
	private Hashtable<String, String> fileinfo;

	/**
	 * Path label of the currently open move dialog, kept as a field so ListViewDir_onItemClick can
	 * update it; its text is the move target read when OK is pressed.
	 */
	private TextView TextViewDirPath;

	private YouTubeLoginInfo loginInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Window features must be requested before setContentView, so this call has to stay above
	    // it; it enables the spinner that SetListViewData toggles.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS );
	    
	    setContentView(R.layout.file_manager);

	    try
	    {
			app = (uTubeTaker)getApplication();
			sqlhelper = app.getSqlHelper();
			db = app.getDb();
			Util.WifiSettings(this);
			Util.Connect(this);
	    	
		    Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// May be null; SetListViewData then takes the directory from the application object.
			currentDir = bundle.getString("DESTNITION_PATH");
			
			Button menuButton = (Button) findViewById(R.id.BUTTON_MAIN_MENU);
	        menuButton.setOnClickListener(
	            new View.OnClickListener() {
	                public void onClick(final View v) {
						FileManager.this.finish();
	                }
	            }
	        );
	        
			Button addButton = (Button) findViewById(R.id.BUTTON_ADD);
	        addButton.setOnClickListener(
	            new View.OnClickListener() {
	                public void onClick(final View v) {
	                    // Errors from the helpers are shown in CommonDialog error dialogs instead
	                    // of escaping from the listener; the other listeners follow the same
	                    // pattern.
	                    try{
	                    	StartAddListDialog();
	                    }catch (Exception e) {
	                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
	                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
	                    }
	                }
	            }
	        );

	        Button refreshButton = (Button) findViewById(R.id.BUTTON_REFRESH);
	        refreshButton.setOnClickListener(
	            new View.OnClickListener() {
	                public void onClick(final View v) {
	                    try{
	                    	SetListViewData();
	                    }catch (Exception e) {
	                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
	                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
	                    }
	                }
	            }
	        );
	        
		    textview_path = (TextView) findViewById(R.id.MAIN_TEXTVIEW_PATH);
			filelistview = (ListView) findViewById(R.id.MAIN_LISTVIEW_FILES);
			filelistview.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						try {
							ListView01_onItemClick(position);
						} catch (Exception e) {
	                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
	                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
						}
					}
			});
			filelistview.setOnItemLongClickListener(
					new AdapterView.OnItemLongClickListener(){
						// Returning true marks the long press as consumed, so no ordinary item
						// click fires after the menu opens.
						boolean dialogResult = true;
						public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id){
							try {
								ListView01_onItemLongClick(position);
							} catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							return dialogResult;
						}
			});

			fileItems = new ArrayList<File>();				//ファイル格納用変数の初期化
			SetListViewData();								//ListViewの表示

	  	 	if(loginInfo == null) loginInfo = new YouTubeLoginInfo();
	    }catch (Exception e) {
        	CommonDialog CmnDlg = new CommonDialog(this);
        	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
        }
	    // Registers this activity with the application object; it sits after the try block, so it
	    // runs even when setup failed.
	    app.setFilemanager(this);
	}
	
	/**
	 * Shows the add menu: item 0 opens SelectYouTubeMenu to fetch into currentDir, item 1 opens
	 * the new-folder dialog. The caught exception is rethrown unchanged, so the caller shows the
	 * error.
	 */
	private void StartAddListDialog() throws Exception
	{
		try
		{
			String[] str_items = getResources().getStringArray(R.array.menu_add_submenu);

			AlertDialog.Builder AlertDlgBldr = new AlertDialog.Builder(this);
			AlertDlgBldr.setTitle(R.string.dialog_title_add_menu);
			AlertDlgBldr.setItems(str_items, new DialogInterface.OnClickListener() {
				/*
					0.YouTubeから取得
					1.新規フォルダの作成
				*/
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent(FileManager.this, SelectYouTubeMenu.class);
						intent.putExtra("DESTNITION_PATH", currentDir);
						intent.putExtra("FROM_FORM", 1);
						// The target path and FROM_FORM 1 go with the request so the YouTube
						// screen knows where to save; the request code is
						// Define.SHOW_SELECT_YOUTUBE_MENU_FORM.
						startActivityForResult(intent, Define.SHOW_SELECT_YOUTUBE_MENU_FORM);
					break;

					case 1:
					try{
						AddNewDirectoryDialogShow();
					}catch (Exception e) {
                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
					break;

					}
					// Sets the activity result to the chosen index; finish later calls setResult
					// again, so only the last value set before finishing reaches the caller.
					setResult(which);
				}
			});
			AlertDlgBldr.setNeutralButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
				}
			});
			AlertDlgBldr.show();		
	    }catch (Exception e) {
	    	throw e;
	    }
	}
	
	/***************************************************************************************************
	 *  ListViewの表示処理
	 *  SDカード内のファイルを取得し、ListViewに表示する準備をする。
	 **************************************************************************************************/
	void SetListViewData() throws Exception
	{
		try
		{
			// The finally block hides the spinner even when a step throws, and the exception still
			// propagates to the caller's error dialog.
			setProgressBarIndeterminateVisibility(true);

			// Titles are loaded before the list is built because setFileListView looks each file
			// name up in fileinfo.
			fileinfo = getFileInfo();						//ファイル名とタイトルの取得と格納。
			if (currentDir == null) currentDir = app.getCurrentDir();
			fileItems = getFiles(currentDir);				//ファイルの取得。
			setFileListView();								//ListViewの表示
		}catch(Exception e){
			throw e;
		}finally{
			setProgressBarIndeterminateVisibility(false);
		}
	}
	
	/***************************************************************************************************
	 *  ファイル数と、ファイル名一覧を取得
	 *  引数/path	：	ファイルを取得したいディレクトリ名を指定します。
	**************************************************************************************************/
	private ArrayList<File> getFiles(String path) throws Exception{
		try
		{
			// Example: for a currentDir other than ROOT_DIR holding folder a and file x, the
			// result is [parent, a, x]; at ROOT_DIR the parent entry is left out. Within each
			// group the order is whatever listFiles returns.
			File dir = new File(path);
			// listFiles returns null when the path is not a readable directory; the loop then
			// throws a NullPointerException, which the catch wraps with err_msg_get_filelist and
			// the original message in parentheses.
			File[] files = dir.listFiles(getDirFilter());
			// The parent check below reads the field currentDir rather than path, so every caller
			// sets currentDir first; all callers here pass currentDir itself.
			ArrayList<File> fileItem = new ArrayList<File>();
			//カレントディレクトリが"/sdcard"ではない場合、親ディレクトリを「..」として表示する。
			//ただし、"/sdcard"では「..」は表示しない。したがって、ルートディレクトリに戻る手段はない。
			if(!currentDir.equals(Define.ROOT_DIR)) fileItem.add(dir.getParentFile()); 
			//フォルダ一覧の取得。(Fileの配列)・・但し、固定名の"utubetaker.tmp"は無視する。
			for (File file : files) {
					if(!file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR)) fileItem.add(file);
				}
			//ファイル一覧の取得。(Fileの配列)・・但し、固定名の"utubetaker.tmp"は無視する。
			files = dir.listFiles(getFileFilter());
			for (File file : files) {
					if(!file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR)) fileItem.add(file);
				}
			return fileItem;
		}catch (Exception e) {
			throw new Exception(getResources().getString(R.string.err_msg_get_filelist) + "(" + e.getMessage() + ")");
		}
	}
	
	/***************************************************************************************************
	 * ディレクトリオブジェクトを返すメソッド
	 * ファイルフィルタの結果はboolean型なので、直接、戻り値に書いてしまおう
	 * ↓このように、メソッド内でクラスやインタフェースの定義をおこなうことを
	 * 「匿名クラス」や「無名クラス」などの名前で呼ばれている。
	 **************************************************************************************************/
	private static FileFilter getDirFilter() {
		// Entries that are neither directories nor plain files match neither filter, so they never
		// appear in the list.
		return new FileFilter() {
			public boolean accept(File file){
				return (file.isDirectory());
			}
		};
	}
	/***************************************************************************************************
	 * ファイルフィルタオブジェクトを返すメソッド
	 * ファイルフィルタの結果はboolean型なので、直接、戻り値に書いてしまおう
	 * ↓このように、メソッド内でクラスやインタフェースの定義をおこなうことを
	 * 「匿名クラス」や「無名クラス」などの名前で呼ばれている。
	 **************************************************************************************************/
	private static FileFilter getFileFilter() {
		return new FileFilter() {
			public boolean accept(File file) {
				return (file.isFile());
			}
		};
	}

	/***************************************************************************************************
	 *  HashTableに、取得した「ファイル名」と「タイトル」を組にして登録する。
	 *  HashTableから参照する場合は以下の通り。
	 *  key : ファイル名
	 *  value : fileinfo.get(key);	取得したkeyを指定すると、valueにHITした「タイトル」を返す。
	 **************************************************************************************************/
	private Hashtable<String,String> getFileInfo() throws Exception
	{
		try
		{
			// One row per stored download; the result is keyed by file name, not path, so files
			// with the same name in different folders share one title.
			String selectStatement = "select filename, title from fileinfo;";
			return sqlhelper.excuteSelectStatement(db, selectStatement);

		}catch (Exception e) {
			// The database error is wrapped with err_msg_get_title so the dialog shows which step
			// failed.
			throw new Exception(getResources().getString(R.string.err_msg_get_title) + "(" +e.getMessage() +")");
		}
	}
	
	/***************************************************************************************************
	 * ファイル一覧を設定する
 	*  ファイルリストを表示する
 	 **************************************************************************************************/
	private void setFileListView()throws Exception
	{
		Resources r = getResources();
		try
		{
			textview_path.setText(currentDir);		//ListViewの表示。( 部品 : TextView )
			// The adapter is created once and emptied on later refreshes, so filelistview keeps
			// the same adapter instance.
			if (adapter == null)
			{
		        adapter = new FileListAdapter(this);
		        filelistview.setAdapter(adapter);
			}
			else
			{
				adapter.removeAll();
			}
			
			// pDir is the parent path used to spot the parent entry; when currentDir has no
			// parent, as for the file system root, no rows are added at all.
			String pDir = new File(currentDir).getParent();
			if (pDir != null)
			{
			for (File file : fileItems) {
				//サイズを取得する
				String filesize = ""; 
				if (file.isFile()){
					// The size in KB is rounded up, so 1 to 1024 bytes report "1.0 KB". The
					// text comes from String.valueOf on a double, so a ceiling of 3 prints as
					// "3.0 KB".
					double size = Util.getSize(file)/1024.0;
					filesize =  String.valueOf(Math.ceil(size)) + " KB";

				}else{
					// For directories the size column holds whatever text Util.getFilesOnDirectory
					// returns.
					filesize = Util.getFilesOnDirectory(file);
				}
				//フォルダまたはファイル名によってアイコンを選択する
				String fileName = file.getName(); 
				// Only the parent entry added by getFiles can match pDir, so it alone gets the
				// PARENT_PATH label and the forward icon.
				if (file.getAbsolutePath().equals(pDir)) {
					fileName = Define.PARENT_PATH;
				}

				Bitmap bmp = null;
				// Icon choice, checked in order: folder or parent entry; a 3gp or mp4 file with a
				// title in fileinfo, whose label then becomes the title; any other 3gp or mp4;
				// anything else. Example: a file mapped to a title with the mp4 extension gets
				// youtube_mp4 and shows the title.
				if( file.isDirectory() ) {						//ディレクトリか？
					if (fileName.equals(Define.PARENT_PATH)){
						bmp = BitmapFactory.decodeResource(r, R.drawable.forward);
					}else{				
						bmp = BitmapFactory.decodeResource(r, R.drawable.folder);
					}
				}else if(fileinfo.get(fileName) != null && Util.GetExtension(fileName).equals(Define.EXTENSION_3GP)){	//ファイル名は連番に変更されているので、ファイル名で比較する
					bmp = BitmapFactory.decodeResource(r, R.drawable.youtube_3gp);						//（YouTubeの3gpアイコン)
					fileName = fileinfo.get(file.getName());
				}else if(fileinfo.get(fileName) != null && Util.GetExtension(fileName).equals(Define.EXTENSION_MP4)){	//ファイル名は連番に変更されているので、ファイル名で比較する
					bmp = BitmapFactory.decodeResource(r, R.drawable.youtube_mp4);						//（YouTubeのmp4アイコン)
					fileName = fileinfo.get(file.getName());
				}else if(Util.GetExtension(fileName).equals(Define.EXTENSION_3GP)){
					bmp = BitmapFactory.decodeResource(r, R.drawable.video_3gp);						//（YouTube以外の3gpアイコン)
				}else if(Util.GetExtension(fileName).equals(Define.EXTENSION_MP4)){
					bmp = BitmapFactory.decodeResource(r, R.drawable.video_mp4);						//（YouTube以外のmp4アイコン)
				}else{
					bmp = BitmapFactory.decodeResource(r, R.drawable.universal);
				}
				// getFiles has already dropped the temporary download folder, so this check leaves
				// no gap between fileItems and the rows.
				if(!file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR)) adapter.addData(bmp, fileName, filesize);
			}
			}
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			throw new Exception(getResources().getString(R.string.err_msg_generate_listviewitem) + "(" + e.getMessage() + ")");
		}
	}
	
	private void ListView01_onItemClick(int position) throws Exception
	{
		try
		{
			// position is a row index of filelistview, which matches fileItems because both are
			// built from the same list.
			File selectedFile = fileItems.get(position);
			
			 //ファイルの再生
			if(selectedFile.isFile() && (Util.GetExtension(selectedFile.getName()).equals(Define.EXTENSION_3GP) || Util.GetExtension(selectedFile.getName()).equals(Define.EXTENSION_MP4))){
				String path = selectedFile.getAbsolutePath();
				ArrayList<String> alFiles = new ArrayList<String>();
				alFiles.add(path);
				
				Intent intent = new Intent(this, app.GetPlayMovieClass());
				intent.putExtra("PLAY_LIST", alFiles);
				startActivity(intent);	//上のintentを再生Activityに引き渡してstart
				
			}else if(selectedFile.isDirectory()){
				// currentDir is updated before getFiles because getFiles decides from currentDir
				// whether to add the parent entry. Tapping the parent entry therefore moves up one
				// level.
				currentDir = selectedFile.getAbsolutePath();	//カレントディレクトリの変更
				fileItems = getFiles(currentDir);
				setFileListView();								//ListViewの表示
			}
		}catch (Exception e) {
			throw e;
		}
	}
	
	/***************************************************************************************************
	 *  ListViewのアイテムを長押しした時の処理を行う。
	 *  ファイルを長押しした場合は、動画ファイルかどうかに応じたポップアップメニューを表示する。
	 *  フォルダを長押しした場合は、「..」以外のフォルダについてポップアップメニューを表示する。
	 **************************************************************************************************/
	private void ListView01_onItemLongClick(int position) throws Exception
	{
		String[] str_items = null;
		try
		{
			// The chosen File and its path are captured as finals for the menu handler, which runs
			// later when an item is tapped.
			final File selectedFile = fileItems.get(position);
			final String path = selectedFile.getAbsolutePath();

			if(selectedFile.isFile()){
				final String fileName = selectedFile.getName();
				final boolean isVideoFile;
				// The extension test decides both the menu resource and the meaning of each index
				// in the handler below.
				if(Util.GetExtension(fileName).equals(Define.EXTENSION_3GP) || Util.GetExtension(fileName).equals(Define.EXTENSION_MP4)){
					isVideoFile = true;
				}else{
					isVideoFile = false;
				}
				if(isVideoFile){
					str_items = getResources().getStringArray(R.array.file_long_click_videofile_contextmenu);
				}else{
					str_items = getResources().getStringArray(R.array.file_long_click_unknownfile_contextmenu);
				}
				
				AlertDialog.Builder DlgBldr = new AlertDialog.Builder(this);
				DlgBldr.setTitle(R.string.dialog_title_function_menu);
				DlgBldr.setItems(str_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/****************************
						 *  動画ファイルの場合
						 *   case 0.再生リストに追加
						 *   case 1.再生
						 *   case 2.繰り返し再生
						 *   case 3.別のフォルダへ移動
						 *   case 4.削除
						 *   case 5.フル版の案内
						 *  それ以外のファイルの場合
						 *   case 0.別のフォルダへ移動
						 *   case 1.削除
						 ***************************/
						switch (which) {
						// Indexes 0 and 1 mean different things in the two file menus, hence the
						// isVideoFile checks; indexes 2 to 5 exist only in the video menu.
						// Example: in the other-file menu the second item gives which 1, which
						// deletes.
						case 0:
							try
							{
								if(isVideoFile){
									// fileinfo is keyed by file name, so a video without a stored
									// title is added under its file name.
									String title = fileinfo.get(fileName);
									if(title == null) title = fileName;
									AddPlaylistDialog CmnDlg = new AddPlaylistDialog(FileManager.this, path, title);
									CmnDlg.Show();

								}else{
									SelectDirectoryDialogShow(selectedFile);
								}
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							break;
							
						case 1:
							try
							{
								if(isVideoFile){
									ArrayList<String> alFiles = new ArrayList<String>();
									alFiles.add(path);
									
									Intent intent = new Intent(FileManager.this, app.GetPlayMovieClass());
									intent.putExtra("PLAY_LIST", alFiles);
									intent.putExtra("IS_REPEAT", false);//一回だけ再生
									startActivity(intent);
								}else{
									DeleteFolderAndFile(selectedFile);
								}
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							break;

						case 2:
							try
							{
								ArrayList<String> alFiles = new ArrayList<String>();
								alFiles.add(path);
								
								Intent intent = new Intent(FileManager.this, app.GetPlayMovieClass());
								intent.putExtra("PLAY_LIST", alFiles);
								intent.putExtra("IS_REPEAT", true);//ファイルが一個だけなので連続再生フラグをTrue
								startActivity(intent);
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							break;
							
						case 3:
							try
							{
								SelectDirectoryDialogShow(selectedFile);
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							break;

						case 4:
							try
							{
								DeleteFolderAndFile(selectedFile);
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							break;

						case 5:
							try
							{
								CommonDialog CmnDlg = new CommonDialog(FileManager.this);
								CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.All);
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
							break;

						}
						setResult(which);
					}
				});
				// Cancel does nothing here; unlike the other menus it leaves the activity result
				// unchanged.
				DlgBldr.setNeutralButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				DlgBldr.show();		
			}else if(selectedFile.isDirectory()){
				// The parent entry is the same File as the parent of currentDir, so long-pressing
				// it opens no menu.
				File parentDir = new File(currentDir).getParentFile();
				if(!selectedFile.equals(parentDir)){	//ロングクリックされたディレクトリが「..」以外の場合。
					// The folder menu is loaded only for folders other than ROOT_DIR.
					if(!path.equals(Define.ROOT_DIR)){
						str_items = getResources().getStringArray(R.array.folder_long_click_contextmenu);
					}
					
					AlertDialog.Builder DlgBldr = new AlertDialog.Builder(this);
					DlgBldr.setTitle(R.string.dialog_title_function_menu);
					DlgBldr.setItems(str_items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							/***********************
							 *  case 0.YouTubeから取得してこのフォルダへ保存
							 *  case 1.別のフォルダへ移動
							 *  case 2.フォルダの削除
							 *  case 3.フォルダ内のビデオを連続再生
							 *   選択中のフォルダ直下にある動画ファイルを再生リスト化して再生する。
							 * ************************/
							switch (which) {
							case 0:
								// As in the add menu, but the download target is the long-pressed
								// folder rather than currentDir.
								Intent intent = new Intent(FileManager.this, SelectYouTubeMenu.class);
								intent.putExtra("DESTNITION_PATH", path);
								intent.putExtra("FROM_FORM", 1);
								startActivityForResult(intent, Define.SHOW_SELECT_YOUTUBE_MENU_FORM);
								break;

							case 1:
								try
								{
									SelectDirectoryDialogShow(selectedFile);
								}catch (Exception e) {
			                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
			                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
								}
							break;

							case 2:
								try
								{
									DeleteFolderAndFile(selectedFile);
								}catch (Exception e) {
									CommonDialog CmnDlg = new CommonDialog(FileManager.this);
			                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
								}
								break;
								
							case 3:
							try
								{
									// Keeps plain files whose names end in either video extension;
									// subfolders are skipped, so only videos directly inside the
									// folder are played.
									FilenameFilter filter = new FilenameFilter() {
									  public boolean accept(File dir, String filename) {
										  File file = new File(dir, filename);
										  if (file.isDirectory()) return false;
										  if (!filename.endsWith(Define.EXTENSION_3GP) && !filename.endsWith(Define.EXTENSION_MP4)) return false;
										  return true;
									  }
									};
									
									ArrayList<String> alFiles = new ArrayList<String>();
									String[] ytFiles = selectedFile.list(filter);
									// Names from list are relative, so each is joined to the
									// folder path. Example: a folder /x/a holding one matching
									// video named v gives the list ["/x/a/v"].
									String ytParentPath = selectedFile.getAbsolutePath().concat("/");
									for(int i=0; i< ytFiles.length; i++){
										alFiles.add(ytParentPath.concat(ytFiles[i]));
									}
									// With no matching videos an information dialog is shown
									// instead of starting the player with an empty list.
									if(alFiles.size() > 0){
										Intent intentAllPlay = new Intent(FileManager.this, app.GetPlayMovieClass());
										intentAllPlay.putStringArrayListExtra("PLAY_LIST", alFiles);
										intentAllPlay.putExtra("IS_REPEAT", false);
										startActivity(intentAllPlay);
									}else{
										CommonDialog CmnDlg = new CommonDialog(FileManager.this);
										CmnDlg.ShowInfomationDialog(getString(R.string.infomation_msg_not_found_videos));
									}
								}catch (Exception e) {
			                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
			                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
								}
								break;
								
							}
							setResult(which);
						}
					});
					DlgBldr.setNeutralButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_CANCELED);
						}
					});
					DlgBldr.show();		
				}
			}
	    }catch (Exception e) {
	    	throw e;
	    }
	}
	
	private void DeleteFolderAndFile(final File file) throws Exception
	{
		final File DeleteFile = file;
		try
		{
			/***********************
			 *  指定ファイル・フォルダの削除
			 *  一律、削除確認メッセージを表示してから削除する。
			 ***************************/
			String title = null, checkMsg = null;
			
			// title and checkMsg stay null if the item is neither a file nor a directory at this
			// point, since both checks return false for a path that does not exist.
			if(file.isFile()){
				title = getResources().getString(R.string.dialog_title_delete_file);
				checkMsg = getResources().getString(R.string.dialog_msg_delete_file);
			}else if(file.isDirectory()){
				title = getResources().getString(R.string.dialog_title_delete_folder);
				checkMsg = getResources().getString(R.string.dialog_msg_delete_folder);
			}
			// The dialog names a stored video by its title, otherwise by its file name.
			String fileTitle = fileinfo.get(file.getName());
			if (fileTitle == null) fileTitle = file.getName();
			
			AlertDialog.Builder CheckDialog = new AlertDialog.Builder(this);
			CheckDialog.setTitle(title);
			CheckDialog.setMessage(checkMsg + "\n" + "'" + fileTitle + "'");		
			CheckDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try
					{
						String dlgTitle = null;
						String errMsg = null;
						// Deletion runs only after the user confirms with OK.
						boolean result = deleteFile(DeleteFile);
						
						// sqlhelper.FileDelete runs whether or not everything was deleted, right
						// after deleteFile has passed names to AddDeleteFile.
						sqlhelper.FileDelete(db);
						if(result){
							// On success the list is reread; SetListViewData also reloads
							// fileinfo, so the titles reflect the database after FileDelete.
							fileItems = getFiles(currentDir);
							SetListViewData();
						} else{						
							// After a failed delete, the item's remaining type picks the message;
							// a partly emptied folder still gets the folder failure text.
							if(DeleteFile.isFile()){
								dlgTitle = getResources().getString(R.string.dialog_title_delete_file);
								errMsg = getResources().getString(R.string.dialog_msg_delete_file_failed);
							}else if(DeleteFile.isDirectory()){
								dlgTitle = getResources().getString(R.string.dialog_title_delete_folder);
								errMsg = getResources().getString(R.string.dialog_msg_delete_folder_failed);
							}
							AlertDialog.Builder resultDialog = new AlertDialog.Builder(FileManager.this);
							resultDialog.setTitle(dlgTitle);
							resultDialog.setMessage(errMsg);		
							resultDialog.setPositiveButton(R.string.button_ok, null);
							resultDialog.show();
						}
					}catch (Exception e) {
                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
					// RESULT_OK is set even when deletion failed or threw.
					setResult(RESULT_OK);
				}
			});
			CheckDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
				}
			});
			CheckDialog.show();		
		}catch (Exception e) {
			throw e;
		}
	}
	/*************************************************************************************************** 
	 *  フォルダ・ファイルの削除処理（フォルダの場合は中身を再帰的に削除する）
	 **************************************************************************************************/
	private boolean deleteFile(File dirOrFile) throws Exception
	{
		try
		{
			// Depth first: every child is deleted before its folder, since File.delete cannot
			// remove a non-empty directory. The first failing child stops the walk and returns
			// false, and the children already deleted stay gone.
			if (dirOrFile.isDirectory()) {
	            // list returns null if the folder cannot be read; the loop then throws, and the
	            // catch wraps the error with err_msg_delete_filr_or_folder.
	            String[] children = dirOrFile.list();
	            for (int i=0; i<children.length; i++) {
	            	boolean success = deleteFile(new File(dirOrFile, children[i]));
	                if (!success) {
	                    return false;
	                }
	            }
	        }else{
	        	sqlhelper.RemovePlaylistVideoItem(db, dirOrFile.getAbsolutePath());	//再生リスト内に項目が存在するか確認し、存在した場合消す。
	        }


			// The name is recorded before delete is attempted, so it is recorded even when delete
			// then fails; only the bare name is passed, not the path.
			sqlhelper.AddDeleteFile(dirOrFile.getName());
			// The return value of delete becomes the result; for a folder it is reached only after
			// all children were removed.
			boolean result = dirOrFile.delete();
        	return result;
		}catch (Exception e){
			throw new Exception(getString(R.string.err_msg_delete_filr_or_folder) + "(" + e.getMessage() + ")");
		}
	}

    /*****************************
     *  オプションメニュー
     **************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        
        // Item ids here must match the cases in onOptionsItemSelected.
        menu.add(0, MENU_ID0, 0, getString(R.string.menu_add)).setIcon(R.drawable.plus);
        menu.add(0, MENU_ID1, 0, getString(R.string.menu_reload)).setIcon(R.drawable.refresh);
        menu.add(0, MENU_ID2, 0, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);
        menu.add(0, MENU_ID3, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);
        return true;
    }
    /*****************************
     *  オプションメニューが表示される前に呼ばれる
     **************************/
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = false;
	try {
	    // The add case returns true at once; the other cases fall through to
	    // super.onOptionsItemSelected, whose result is returned. If anything throws, the error
	    // dialog is shown and false is returned.
	    switch (item.getItemId()){
	    case MENU_ID0:		//YouTubeダウンロード・新規フォルダ作成メニュー
			// Same add submenu as StartAddListDialog: 0 fetches into currentDir and 1 creates a
			// folder.
			String[] str_items = getResources().getStringArray(R.array.menu_add_submenu);
	
			AlertDialog.Builder DlgBldr = new AlertDialog.Builder(this);
			DlgBldr.setTitle(R.string.dialog_title_add_menu);
			DlgBldr.setItems(str_items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent(FileManager.this, SelectYouTubeMenu.class);
						intent.putExtra("FROM_FORM", 1);
						intent.putExtra("DESTNITION_PATH", currentDir);
						startActivityForResult(intent, Define.SHOW_SELECT_YOUTUBE_MENU_FORM);
						break;
					
					case 1:
						try
						{
							AddNewDirectoryDialogShow();
						}catch (Exception e) {
	                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
	                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
						}
					}
					setResult(which);
				}
			});
			DlgBldr.setNeutralButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			DlgBldr.show();		
			return true;
	
			
           case MENU_ID1:	//リロード
        	SetListViewData();
            break;

           case MENU_ID2:	//ダウンロードリスト
			// Opens DownloadList with request code SHOW_DOWNLOADLIST_FORM.
			Intent intent = new Intent(FileManager.this, DownloadList.class);
			startActivityForResult(intent, Define.SHOW_DOWNLOADLIST_FORM);
            break;

           case MENU_ID3:	//ヘルプ
			Intent intentHelp = new Intent(FileManager.this, Help.class);
			startActivity(intentHelp);
            break;
	    }
	    result = super.onOptionsItemSelected(item);
	}catch (Exception e) {
    	CommonDialog CmnDlg = new CommonDialog(this);
    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
    }
	return result;
    }
	
    /*****************************
     *  新規ディレクトリ作成ダイアログ
     **************************/
	private void AddNewDirectoryDialogShow() throws Exception
	{
		try
		{
			AlertDialog.Builder AddNewDirtDlgBldr = new AlertDialog.Builder(this);
			AddNewDirtDlgBldr.setIcon(R.drawable.folder);
			AddNewDirtDlgBldr.setTitle(R.string.dialog_title_create_newfolder);
	
			// A new EditText is made for each dialog, so reopening after an error starts with an
			// empty field.
			final EditText inputText = new EditText(this);
			inputText.setSingleLine(true);
			AddNewDirtDlgBldr.setView(inputText);
			AddNewDirtDlgBldr.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String inputFolderName = inputText.getText().toString();
					boolean isTabooFolderName = false;
					try
					{
						// If this check throws, the error is shown and isTabooFolderName stays
						// false, so the name goes on to AddNewDirectory.
						isTabooFolderName = Util.isContainTabooStr(inputFolderName);
					}catch (Exception e) {
                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
					if(isTabooFolderName){
						AlertDialog.Builder ErrDialog = new AlertDialog.Builder(FileManager.this);
						ErrDialog.setIcon(android.R.drawable.ic_dialog_alert);
						ErrDialog.setTitle(R.string.dialog_title_error);
						ErrDialog.setMessage(getResources().getText(R.string.err_msg_foldername));
						ErrDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try
								{
									// OK on the error dialog opens a fresh folder dialog so the
									// user can enter another name.
									AddNewDirectoryDialogShow();
									inputText.setCursorVisible(true);
								}catch (Exception e) {
			                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
			                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
								}
							}
						});
						ErrDialog.show();
					}else{
						try{
							// Surrounding spaces are trimmed before the name is used; an empty
							// name gets no special handling here.
							AddNewDirectory(inputFolderName.trim());
						}catch (Exception e) {
	                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
	                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
						}
					}
					setResult(RESULT_OK);
				}
			});
			AddNewDirtDlgBldr.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
				}
			});
			AddNewDirtDlgBldr.show();
		}catch (Exception e) {
			throw e;
		}
	}
	
    /*****************************
     *  新規ディレクトリ作成
     *   （補足）mkdir()は、新規ディレクトリを一個づつしか作れないので(mkdirs())、ディレクトリ階層を作るときは、親ディレクトリから順に作る。
     *   （補足）このメソッドが押されるのは、カレントディレクトリに設置するときのみです。
     **************************/
	private void AddNewDirectory(String folderName) throws Exception
	{
		try
		{
			// Example: currentDir /x/v and the input " new " give /x/v/new after trimming.
			String destinationPath = currentDir + "/" + folderName;
			File newDir = new File(destinationPath);// 対象ファイル
			// The boolean result of mkdir is ignored, and the list is refreshed either way, so a
			// folder that was not created simply does not appear.
			newDir.mkdir();
			SetListViewData();
		}catch (Exception e) {
			throw new Exception(getText(R.string.err_msg_add_folder) + "(" + e.getMessage() + ")");
		}
	}
	
	private void SelectDirectoryDialogShow(final File fromFile) throws Exception
	{
		try
		{		
			final File sourceFile = fromFile;
			String sourceFileTitle;
			// Source label: a titled video shows its folder path plus the stored title, and
			// anything else shows its absolute path. Example: file 12 in /x/v mapped to title T is
			// shown as /x/v/T.
			if(fileinfo.get(sourceFile.getName()) == null){
				sourceFileTitle = sourceFile.getAbsolutePath();
			}else{
				sourceFileTitle = sourceFile.getParentFile().getAbsolutePath() + "/" + fileinfo.get(sourceFile.getName());
			}
			final String sourceFilePath = sourceFile.getAbsolutePath();
			// Browsing always starts at ROOT_DIR, whichever folder the source is in.
			final String strHomeFolder = Define.ROOT_DIR;
			FileListAdapter directoryAdapter = setDirectoryListView(sourceFile, strHomeFolder);
	
			View layout = LayoutInflater.from(this).inflate(R.layout.select_directory_dialog, null);
			TextView TextViewDirSrcPath = (TextView) layout.findViewById(R.id.SELECT_DIRECTORY_DIALOG_TEXT_VIEW_FOLDER_SRC_PATH);
			TextViewDirSrcPath.setText(sourceFileTitle);
			// TextViewDirPath and ListViewDir are fields so the item click handler can change them
			// while this dialog is open.
			TextViewDirPath = (TextView) layout.findViewById(R.id.SELECT_DIRECTORY_DIALOG_TEXT_VIEW_FOLDER_PATH);
			TextViewDirPath.setText(strHomeFolder);
			ListViewDir = (ListView) layout.findViewById(R.id.SELECT_DIRECTORY_DIALOG_LISTVIEW_DIRS);
			ListViewDir.setOnItemClickListener(
					new AdapterView.OnItemClickListener(){
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){ 
							try
							{
								ListViewDir_onItemClick(sourceFile, position);
							}catch (Exception e) {
		                    	CommonDialog CmnDlg = new CommonDialog(FileManager.this);
		                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
							}
						}
						
			});
		
			ListViewDir.setAdapter(directoryAdapter);
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_select_folder);
			builder.setView(layout);		
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
					try
					{
						// The target is the folder the path label shows when OK is pressed, that
						// is, the last folder browsed to; the list is then reread.
						Util.fileMove(app, sourceFilePath, TextViewDirPath.getText().toString());
						SetListViewData();
					}catch (Exception e) {
								CommonDialog CmnDlg = new CommonDialog(FileManager.this);
								CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
					setResult(RESULT_OK);
	            }
	        });
	        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                setResult(RESULT_CANCELED);
	            }
	        });
			builder.show();
		}catch (Exception e) {
			throw e;
		}
	}
	
	/***************************************************************************************************
	 *	引数で指定したディレクトリ内の、移動先候補となるディレクトリ一覧を返す
	**************************************************************************************************/
	private ArrayList<File> getDirectories(File fromFile, String path) throws Exception
	{
		try
		{	
			File fromF = fromFile;
			// listFiles is called without a filter here; only directories are kept below.
			File dir = new File(path);
			File[] files = dir.listFiles();
			ArrayList<File> DirItem = new ArrayList<File>();
	
			//指定ディレクトリが"/sdcard"ではない場合、親ディレクトリを「..」として表示する。
			//ただし、"/sdcard"では「..」は表示しない。したがって、ルートディレクトリに戻る手段はない。
			if(!path.equals(Define.ROOT_DIR)) DirItem.add(dir.getParentFile());
			   
			//フォルダ一覧の取得。(Fileの配列)
			for (File file : files) {
				if(file.isDirectory()){
					// The source itself is left out, so the dialog never offers the source folder
					// as a target or a way into it.
					if(file.equals(fromF)) continue;
					// For a folder being moved, the folder that contains it is also left out.
					// Example: when moving /r/a/b, listing /r omits a and listing /r/a omits b.
					if(fromF.isDirectory()) if(file.equals(fromF.getParentFile())) continue;
					if(file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR)) continue;
					DirItem.add(file);
				}

			}
	
			return DirItem;
	
		}catch (Exception e) {
			throw new Exception(getText(R.string.err_msg_get_folderlist) + "(" + e.getMessage() + ")");
		}
	}
	
	private FileListAdapter setDirectoryListView(File fromFile, String targetPath)throws Exception
	{
		Resources r = getResources();
		final File fromF = fromFile;
	
		try
		{
			// Refills the shared directoryItems, so row positions of the returned adapter index
			// into it.
			directoryItems = getDirectories(fromF, targetPath);
	    
			FileListAdapter directoryAdapter = new FileListAdapter(this);
			String pDir = new File(targetPath).getParent();
			for (File file : directoryItems) {
				//サイズを取得する
				String filesize = Util.getFilesOnDirectory(file);
				//フォルダ名によってアイコンを選択する
				String DirName = file.getName(); 
				// As in setFileListView, the parent entry is labelled PARENT_PATH and drawn with
				// the forward icon.
				if (file.getAbsolutePath().equals(pDir)) {
					DirName = Define.PARENT_PATH;
				}
				
				Bitmap bmp = null;
				if (DirName.equals(Define.PARENT_PATH)){
					bmp = BitmapFactory.decodeResource(r, R.drawable.forward);
				}else{				
					bmp = BitmapFactory.decodeResource(r, R.drawable.folder);
				}
				if(!file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR)) directoryAdapter.addData(bmp, DirName, filesize);
			}
			return directoryAdapter;
		}catch (Exception e) {
			throw e;
		}
	}
	
	private void ListViewDir_onItemClick(File fromFile, int position) throws Exception
	{
		try
		{
			final File fromF = fromFile;
			// Tapping a row, the parent entry included, browses into it: the label changes to that
			// folder and the list is rebuilt for it, still without the source.
			File selectedFile = directoryItems.get(position);
			String selectedPath = selectedFile.getAbsolutePath();
			TextViewDirPath.setText(selectedPath);
			
			FileListAdapter directoryAdapter = setDirectoryListView(fromF, selectedPath);
			ListViewDir.setAdapter(directoryAdapter);
		}catch (Exception e) {
			throw e;
		}
	}

    @Override
	protected void onDestroy(){
		super.onDestroy();
	}

    /*****************************
     * 画面の回転やGCなどでActivityが破棄された場合と、ホームボタンが押され、再び復帰したときは、
     * onSaveInstanceStateが呼ばれた後、アクティビティは切り離される。
    **************************/  
    @Override
	protected void onSaveInstanceState(Bundle outState){
					super.onSaveInstanceState(outState);

					// Saves currentDir under CURRENT_DIR; onRestoreInstanceState reads the same
					// key.
					outState.putString("CURRENT_DIR", currentDir);
	}
	/*****************************
	 * 画面を復帰させる場合のみ自動的にこのメソッドが呼ばれる。
	 **************************/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	
						// Restores the directory and rebuilds the list for it; a missing key gives
						// null, and SetListViewData then uses app.getCurrentDir().
						currentDir = savedInstanceState.getString("CURRENT_DIR");
						try{
							SetListViewData();
						}catch (Exception e) {
	                    	CommonDialog CmnDlg = new CommonDialog(this);
	                    	CmnDlg.ShowErrorDialog(FileManager.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
						}
	}
	
	@Override
	public void finish(){
		// The application object keeps the last directory, so a later FileManager started without
		// a path opens there; the caller also receives it as CURRENT_PATH.
		app.setCurrentDir(currentDir);
		Intent intent = new Intent();
		intent.putExtra("CURRENT_PATH", currentDir);
		// This setResult runs last, so it replaces any result set earlier by the dialogs.
		setResult(RESULT_OK, intent);
		// Clearing currentDir after handing it back makes any later SetListViewData in this
		// instance fall back to app.getCurrentDir().
		currentDir = null;
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
