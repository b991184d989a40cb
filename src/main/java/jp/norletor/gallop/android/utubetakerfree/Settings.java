/*
 * Builds a settings screen with four one-row lists: home directory, download format, play display
 * layout and account. The format and layout rows start SettingsFormat and SettingsOrientation for
 * a result, and the account row shows the buy-full-version alert. The home directory row opens a
 * folder browser built here. SelectDirectoryDialogShow reads the stored home path through the
 * application's SQL helper and lists it via setDirectoryListView and getDirectories. Tapping a
 * folder calls ListViewDir_onItemClick, which lists that folder in turn. The fields
 * TextViewDirPath, ListViewDir and directoryAdapter are shared between the dialog and these
 * handlers. After a second confirmation, the path showing in TextViewDirPath is written with
 * UpsertHomeDirTable.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.norletor.gallop.android.utubetakerfree.adapter.FileListAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

public class Settings extends Activity {
	/**
	 * Map keys bound to android.R.id.text1 and text2 of simple_list_item_2, giving each row a
	 * title and a description line.
	 */
	private final String TEXT_TITLE			= "text1";
	private final String TEXT_DESCRIPTION	= "text2";

	private final int MENU_ID0 = Menu.FIRST;

	/**
	 * Application object; it supplies the SQL helper and database used to read and write the home
	 * directory.
	 */
	private uTubeTaker app;
	/**
	 * Set each time the folder dialog is built and holds the folder currently browsed; its text is
	 * what gets saved on confirmation.
	 */
	private TextView TextViewDirPath;
	private ListView ListViewDir;
    /**
     * Replaced on every folder navigation; the dialog's click handler reads the current instance
     * by position.
     */
    private FileListAdapter directoryAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setTitle(getText(R.string.label_settings));

        app = (uTubeTaker) getApplication();

        //画面デザイン用
    	TextView textViewHomeDirSetting		= (TextView)findViewById(R.id.SETTINGS_HOME_DIR_HEADER_TEXTVIEW);
    	ListView listViewHomeDirSetting		= (ListView)findViewById(R.id.SETTINGS_HOME_DIR_LISTVIEW);
    	TextView textViewDownloadFormatSetting	= (TextView)findViewById(R.id.SETTINGS_DOWNLOADFORMAT_HEADER_TEXTVIEW);
    	ListView listViewDownloadFormatSetting	= (ListView)findViewById(R.id.SETTINGS_DOWNLOADFORMAT_LISTVIEW);
    	TextView textViewPlayDisplayLayoutSetting	= (TextView)findViewById(R.id.SETTINGS_PLAYDISPLAY_LAYOUT_HEADER_TEXTVIEW);
    	ListView listViewPlayDisplayLayoutSetting	= (ListView)findViewById(R.id.SETTINGS_PLAYDISPLAY_LAYOUT_LISTVIEW);
    	TextView textViewAccountSetting		= (TextView)findViewById(R.id.SETTINGS_ACCOUNT_HEADER_TEXTVIEW);
    	ListView listViewAccountSetting		= (ListView)findViewById(R.id.SETTINGS_ACCOUNT_LISTVIEW);
    	
    	// The four section headers get a dark gray background.
    	textViewHomeDirSetting.setBackgroundColor(Color.DKGRAY);
    	textViewDownloadFormatSetting.setBackgroundColor(Color.DKGRAY);
    	textViewPlayDisplayLayoutSetting.setBackgroundColor(Color.DKGRAY);
    	textViewAccountSetting.setBackgroundColor(Color.DKGRAY);

    	//イベントを追加
    	listViewHomeDirSetting.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
	            	SelectDirectoryDialogShow();
				} catch (Exception e) {
					CommonDialog CmnDlg = new CommonDialog(Settings.this);
					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
				}
			}
    	});

    	listViewDownloadFormatSetting.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Settings.this,SettingsFormat.class);
				// Started with a request code; this handler sets no result of its own.
				startActivityForResult(intent,Define.SHOW_SETTINGS_DL_FMT_FORM);
			}
    	});
    	
    	listViewPlayDisplayLayoutSetting.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Settings.this,SettingsOrientation.class);
				startActivityForResult(intent,Define.SHOW_SETTINGS_SCREEN_ORIENTATION);
			}
    	});
    		
    	listViewAccountSetting.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try
				{
					CommonDialog CmnDlg = new CommonDialog(Settings.this);
                	CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.All);
				}catch(Exception e)
				{
					CommonDialog CmnDlg = new CommonDialog(Settings.this);
					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
				}
			}
    	});
    	
		// Each list receives exactly one map, so each ListView shows one title/description row.
		List<Map<String, String>> listHomeDir	= new ArrayList<Map<String, String>>();
		List<Map<String, String>> listFMT		= new ArrayList<Map<String, String>>();
		List<Map<String, String>> listDlLayout	= new ArrayList<Map<String, String>>();
		List<Map<String, String>> listAccount	= new ArrayList<Map<String, String>>();

		Map<String, String> mapHomeDir = new HashMap<String, String>();
		mapHomeDir.put(TEXT_TITLE, getString(R.string.label_home_dir));
		mapHomeDir.put(TEXT_DESCRIPTION, getString(R.string.label_home_dir_description));
		listHomeDir.add(mapHomeDir);
		this.setListAdapter(new SimpleAdapter(this, listHomeDir,
			android.R.layout.simple_list_item_2,
			new String[]{TEXT_TITLE,TEXT_DESCRIPTION},
			new int[]{android.R.id.text1,android.R.id.text2}),listViewHomeDirSetting);
		
		Map<String, String> mapFMT = new HashMap<String, String>();
		mapFMT.put(TEXT_TITLE, getString(R.string.label_format));
		mapFMT.put(TEXT_DESCRIPTION, getString(R.string.label_format_description));
		listFMT.add(mapFMT);
		this.setListAdapter(new SimpleAdapter(this, listFMT,
				android.R.layout.simple_list_item_2,
				new String[]{TEXT_TITLE,TEXT_DESCRIPTION},
				new int[]{android.R.id.text1,android.R.id.text2}),listViewDownloadFormatSetting);
		
		Map<String, String> mapDlLayout = new HashMap<String, String>();
		mapDlLayout.put(TEXT_TITLE, getString(R.string.label_play_display_layout));
		mapDlLayout.put(TEXT_DESCRIPTION, getString(R.string.label_play_display_layout_description));
		listDlLayout.add(mapDlLayout);
		this.setListAdapter(new SimpleAdapter(this, listDlLayout,
				android.R.layout.simple_list_item_2,
				new String[]{TEXT_TITLE,TEXT_DESCRIPTION},
				new int[]{android.R.id.text1,android.R.id.text2}),listViewPlayDisplayLayoutSetting);
		
		Map<String, String> mapAccount = new HashMap<String, String>();
		mapAccount.put(TEXT_TITLE, getString(R.string.label_account));
		mapAccount.put(TEXT_DESCRIPTION, getString(R.string.label_account_description));
		listAccount.add(mapAccount);
		this.setListAdapter(new SimpleAdapter(this, listAccount,
				android.R.layout.simple_list_item_2,
				new String[]{TEXT_TITLE,TEXT_DESCRIPTION},
				new int[]{android.R.id.text1,android.R.id.text2}),listViewAccountSetting);

	}

	/**
	 * Attaches the adapter to the given list.
	 */
	private void setListAdapter(SimpleAdapter simpleAdapter,ListView listview) {
		listview.setAdapter(simpleAdapter);
	}

	private void SelectDirectoryDialogShow()throws Exception {
		try {
			// Falls back to Define.ROOT_DIR when no path is stored or the stored path no longer
			// exists on disk.
			String homeDir = app.getSqlHelper().GetHomeDirPath(app.getDb());
			if(homeDir!=null){
				File hd = new File(homeDir);
				if(hd.exists() != true) {
					homeDir = Define.ROOT_DIR;
				}
			}else{
				homeDir = Define.ROOT_DIR;
			}

			// Stores the adapter in the field, which the folder click handler below reads at click
			// time.
			directoryAdapter = setDirectoryListView(homeDir);

			//フォルダ選択のダイアログ作成
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated with no parent because the view is handed to the dialog through setView.
			View layout = inflater.inflate(R.layout.select_home_directory_dialog,null);

			//フォルダパス用テキストボックス内容を設定
			TextViewDirPath = (TextView)layout.findViewById(R.id.SELECT_HOME_DIRECTORY_DIALOG_TEXT_VIEW_FOLDER_PATH);
			TextViewDirPath.setText(homeDir);

			//ListView(Folder List)を表示します。
			//カレントディレクトリ以下に存在するフォルダのうち Directory のみを表示します。
			ListViewDir = (ListView)layout.findViewById(R.id.SELECT_HOME_DIRECTORY_DIALOG_LISTVIEW_DIRS);
		    // Listをクリックした時の処理
			ListViewDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					try {
						// The value at the clicked position is treated as a directory path by
						// ListViewDir_onItemClick.
						String selectedItem = directoryAdapter.getString(position);
						ListViewDir_onItemClick(selectedItem);
					} catch (Exception e) {
						CommonDialog CmnDlg = new CommonDialog(Settings.this);
						CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
				}
			 });
			ListViewDir.setAdapter(directoryAdapter);

			//ダイアログ作成と表示を定義
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_select_home_dir);
			builder.setView(layout);
			// OK does not save directly. It opens a second confirmation dialog, and only that
			// dialog's OK writes the path.
			builder.setPositiveButton(R.string.button_ok,	//OK
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							AlertDialog.Builder DlgBldr = new AlertDialog.Builder(Settings.this);
							DlgBldr.setTitle(R.string.label_home_dir);
							DlgBldr.setMessage(R.string.dialog_msg_modify_home_dir);
							DlgBldr.setPositiveButton(R.string.button_ok, 
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try{
										// Saves the path currently shown, meaning the last folder
										// navigated into. A false return shows the generic error,
										// and RESULT_OK is still set on the next line.
										if(app.getSqlHelper().UpsertHomeDirTable(app.getDb(),TextViewDirPath.getText().toString())!=true){
											CommonDialog CmnDlg = new CommonDialog(Settings.this);
											CmnDlg.ShowErrorDialog(getString(R.string.exception), true);
										}
										setResult(Activity.RESULT_OK);
									}catch (Exception e){
										CommonDialog CmnDlg = new CommonDialog(Settings.this);
										CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
										setResult(Activity.RESULT_CANCELED);
									}
								}
							});
							DlgBldr.setNegativeButton(R.string.button_cancel, 
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									setResult(Activity.RESULT_CANCELED);
								}
							});
							// show() does not block, so RESULT_OK below is set at once. A choice
							// in the confirmation dialog later overwrites it.
							DlgBldr.show();
						} catch (Exception e) {
							CommonDialog CmnDlg = new CommonDialog(Settings.this);
							CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
						}
						setResult(Activity.RESULT_OK);
					}
				}
			);
			builder.setNegativeButton(R.string.button_cancel,	//キャンセル
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets RESULT_CANCELED; the settings screen itself stays open.
						setResult(Activity.RESULT_CANCELED);
					}
				}
			);				
			builder.show();
		} catch (Exception e) {
			// Rethrown so the home-directory row handler can show the error dialog.
			throw e;
		}
	}
    /**
     * Lists targetPath for the folder dialog. For a targetPath of /a/b, the entry /a matches pDir
     * and is shown as Define.PARENT_PATH with the forward icon. Each subfolder gets the folder
     * icon and its size in KB, and an entry equal to Define.DOWNLOAD_TMP_DIR is left out. The full
     * path is stored with each entry.
     */
    private FileListAdapter setDirectoryListView(String targetPath)throws Exception{
        Resources r = getResources();
        try{
			ArrayList<File> directoryItems = getDirectories(targetPath);
	        // Writes the field directly as well as returning it; callers also assign the returned
	        // value.
	        directoryAdapter = null;
	        directoryAdapter = new FileListAdapter(this);	//ディレクトリ内アイテムリスト表示用

			// Parent of the listed folder, used to recognise the parent entry that getDirectories
			// places first.
			String pDir = new File(targetPath).getParent();
	        //format output file size.
	        for (File file : directoryItems) {
	        	// Math.ceil returns a double, so the text always ends in ".0". A size of 1024 gives
	        	// 1024/1024.0 = 1, shown as "1.0 KB".
	        	String filesize = String.valueOf(Math.ceil(Util.getSize(file)/1024.0)) + " KB";
        		String DirName = file.getName();
        		if(file.getAbsolutePath().equals(pDir)){
        			DirName = Define.PARENT_PATH;
        		}
	        	Bitmap bmp;
	        	if(DirName.equals(Define.PARENT_PATH)){
		        	bmp	= BitmapFactory.decodeResource(r,R.drawable.forward);	// Parent directory
	        	}else{
		        	bmp	= BitmapFactory.decodeResource(r,R.drawable.folder);	// Directory
	        	}
	    		//ユーティリティ用ディレクトリは除く
        		if(!file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR)){
			        directoryAdapter.addData(	//ディレクトリリストアイテム作成
				        	bmp,
				        	DirName,
				        	filesize,
				        	file.getAbsolutePath()	//フルパスをファイルキーとする
				        );
        		}
	        }
        } catch (Exception e) {
			throw e;
        }
		return directoryAdapter;
    }
    /**
     * Returns the parent folder first, except when path equals Define.ROOT_DIR exactly, followed
     * by the subdirectories in listFiles order. listFiles returns null when path is not a readable
     * directory. The loop then throws, and the catch rethrows with the folder-list error text and
     * the original message appended.
     */
    private ArrayList<File> getDirectories(String path)throws Exception{
        try{
            File dir = new File(path);
            File[] files = dir.listFiles();
            ArrayList<File> DirItem = new ArrayList<File>();
            if(!path.equals(Define.ROOT_DIR))
            {
            	DirItem.add(dir.getParentFile());
            }

            // ディレクトリのみを選択し、配列に入れます
            for (File file : files) {
                if (file.isDirectory()) {
                	DirItem.add(file);
                }
            }
            return DirItem;  
        }catch(Exception e){
        	throw new Exception (getText(R.string.err_msg_get_folderlist) + "("+ e.getMessage() + ")");
        }
    }
    /**
     * The path text is updated before the new listing is built. If listing fails, the text shows
     * the new path while the list still shows the old folder.
     */
    private void ListViewDir_onItemClick(String directoryPath)throws Exception{
    	try{
            File selectedFile = new File(directoryPath);
            String selectedPath = selectedFile.getAbsolutePath();
            TextViewDirPath.setText(selectedPath);
            directoryAdapter = setDirectoryListView(selectedPath);
            ListViewDir.setAdapter(directoryAdapter);
    	}catch(Exception e){
    		throw e;
    	}
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Help is the only option item here.
		menu.add(0, MENU_ID0, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);	//ヘルプ
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = false;
		try{
			switch(item.getItemId()){
			case(MENU_ID0):
				//ヘルプ表示
				Intent intent = new Intent(this,Help.class);
				startActivity(intent);
				break;
			}
			
			// The value returned comes from super for every item; false is returned if an
			// exception is caught.
			result = super.onOptionsItemSelected(item);
		} catch (Exception e) {
			CommonDialog CmnDlg = new CommonDialog(Settings.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
		}
		return result;
	}

	/**
	 * Only forwards to super.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
