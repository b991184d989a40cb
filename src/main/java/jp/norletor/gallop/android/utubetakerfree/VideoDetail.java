/*
 * Shows the details of one video and lets the user play it, send it to the download list, or pick
 * a download folder. onCreate checks the network, reads the intent extras (destination path, which
 * list opened the screen, selected entry id) and attaches the button listeners. It then fetches
 * the entry over HTTP, parses it into an Entry and fills the header views through SetDisplayData.
 * The chosen download folder is kept only as the text of button_path. The folder dialog edits its
 * own path label and directory list and copies the path back to that button on OK. The private
 * helpers rethrow their exceptions, so each listener shows a single error dialog with the
 * exception message.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.adapter.DetailHeadAdapter;
import jp.norletor.gallop.android.utubetakerfree.adapter.FileListAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.youtube.Entry;
import jp.norletor.gallop.android.utubetakerfree.youtube.UtilHttp;
import jp.norletor.gallop.android.utubetakerfree.youtube.YouTubeXMLParser;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen state is filled in onCreate. The play and download actions depend on entry and extras
 * having been set there.
 */
public class VideoDetail extends Activity {

	// Menu id
	private final int MENU_ID0 = Menu.FIRST;
	/**
	 * Both ids are constant-initialised finals, so they can serve as case labels in
	 * onOptionsItemSelected. MENU_ID0 opens the download list and MENU_ID1 opens help.
	 */
	private final int MENU_ID1 = Menu.FIRST + 1;
	
	/**
	 * Assigned in onCreate after the network check and read again in button_download_OnClick. If
	 * the intent carries no extras, the later getString call throws and the generic catch in
	 * onCreate reports it.
	 */
	private Bundle extras = null;

	// top buttons
	private Button 		button_path = null;
	
	private String video_id;

	// youtube entry data
	private Entry 	entry;

	// header list
	private ListView listviewDetailHeader;
	/**
	 * These header views are assigned in onCreate and only written by SetDisplayData.
	 */
	private TextView textview_viewcount;
	private TextView textview_duration;
	private TextView textview_author;
	private TextView textview_published;
	private RatingBar ratingbar;
	
	private Button button_view;
	private Button button_download;

	// for select download folder
	private TextView TextViewDirPath; 	// path
	/**
	 * TextViewDirPath and ListViewDir are rebound to a freshly inflated layout on every
	 * changeDownloadFolder call, so ListViewDir_onItemClick always works on the dialog opened most
	 * recently.
	 */
	private ListView ListViewDir; 			// directory listview
    /**
     * Replaced each time the user moves into a directory. The item click listener reads whichever
     * adapter is current, so a clicked position maps to the list that is on screen.
     */
    private FileListAdapter	directoryAdapter = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_detail);

		try{
			// set title
			setTitle(getString(R.string.label_detail));

			// set WiFi
			Util.WifiSettings(this);

			// network connection
			if(Util.Connect(this) == false){
				// Returning here happens before any listener is attached, so none of the screen's
				// buttons respond after a failed connection check.
				CommonDialog CmnDlg= new CommonDialog(this);
				CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection),true);
				return;
			}

			// get intent data
			extras = this.getIntent().getExtras();

			// set download path
			button_path = (Button)findViewById(R.id.VIDEO_DETAIL_BUTTON_PATH);
			// The download folder exists only as this button's text. changeDownloadFolder starts
			// from it and button_download_OnClick forwards it to DownloadList.
			button_path.setText(extras.getString("DESTNITION_PATH"));

			// set back button
			Button button_backToYouTube = (Button)findViewById(R.id.BUTTON_BACK_TO_YOUTUBE);
			// The back button's label reflects which list opened this screen. Playlist and
			// subscription screens supply their own label through BACK_BUTTON_LABEL, and any
			// unknown operation gets the generic back label. The click itself always just finishes
			// the activity.
			switch (extras.getInt("OPERATION")) {
			case Define.OPERATION_ACCOUNT_FAVORITES:
				button_backToYouTube.setText(getString(R.string.button_favorites));
				break;
			case Define.OPERATION_ACCOUNT_PLAYLIST:
				button_backToYouTube.setText(extras.getString("BACK_BUTTON_LABEL"));
				break;
				
			case Define.OPERATION_ACCOUNT_SUBSCRIPTION:
				button_backToYouTube.setText(extras.getString("BACK_BUTTON_LABEL"));
				
				break;
			case Define.OPERATION_SEARCH:
				button_backToYouTube.setText(getString(R.string.button_youtubesearch));
				break;			
			case Define.OPERATION_MOST_VIEWD:
				button_backToYouTube.setText(getString(R.string.label_title_most_viewd));
				break;
			case Define.OPERATION_MOST_DISCUSSED:
				button_backToYouTube.setText(getString(R.string.label_title_most_discussed));
				break;
			case Define.OPERATION_MOST_RECENT:
				button_backToYouTube.setText(getString(R.string.label_title_most_recent));
				break;
			case Define.OPERATION_TOP_RATED:
				button_backToYouTube.setText(getString(R.string.label_title_top_rated));
				break;
			case Define.OPERATION_RECENTLY_FEATURED:
				button_backToYouTube.setText(getString(R.string.label_title_recently_featured));
				break;
			default:
				button_backToYouTube.setText(getString(R.string.button_back));
				break;
			}

			// set settings button
			Button button_settings = (Button)findViewById(R.id.BUTTON_SETTINGS);

			// header data
			listviewDetailHeader = (ListView)findViewById(R.id.VIDEO_DETAIL_LISTVIEW_DETAIL_HEADER);
			textview_viewcount = (TextView)findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_VIEWS_DATA);
			textview_duration = (TextView)findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_LENGTH_DATA);
			textview_author = (TextView)findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_PUBLISHER_DATA);
			textview_published = (TextView)findViewById(R.id.VIDEO_DETAIL_TEXTVIEW_ADDED_DATA);
			ratingbar = (RatingBar)findViewById(R.id.VIDEO_DETAIL_RATINGBAR_DATA);

			// view & download buttons
			button_view = (Button)findViewById(R.id.VIDEO_DETAIL_BUTTON_VIEW);
			button_download = (Button)findViewById(R.id.VIDEO_DETAIL_BUTTON_DOWNLOAD);

			// add PATH button's listener
			button_path.setOnClickListener(new  View.OnClickListener() {//匿名
				public void onClick(View v) {
					try{
						// The folder dialog is opened at the folder currently shown on the button.
						changeDownloadFolder(button_path.getText().toString());
					}
					catch (Exception e) {
						CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
						CmnDlg.ShowErrorDialog(
								VideoDetail.this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
					}
				}
			});

			// add back button's listener
			button_backToYouTube.setOnClickListener(new  View.OnClickListener() {//匿名
				public void onClick(View v) {
					VideoDetail.this.finish();
				}
			});

			// add settings button's listener
			button_settings.setOnClickListener(new  View.OnClickListener() {//匿名
				public void onClick(View v) {
					// The settings items are handled by index. Item 0 opens the format settings
					// and item 1 opens the folder chooser, so the order of R.array.settings_item
					// must match the switch below.
					String[] str_items = getResources().getStringArray(R.array.settings_item);
					// create dialog
			        AlertDialog.Builder DlgBldr = new AlertDialog.Builder(VideoDetail.this);
			        DlgBldr.setTitle(R.string.label_settings);
			        DlgBldr.setItems(str_items, new DialogInterface.OnClickListener()
	                {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
							try{
								switch(which){
								case 0:	//File Type
									Intent intent = new Intent(VideoDetail.this,SettingsFormat.class);
									startActivityForResult(intent,Define.SHOW_SETTINGS_DL_FMT_FORM);									
									break;
								case 1: //Download Path								
									// check ExternalStorage
									File targetDir = Util.getExternalStorageDirectory();
									// Without external storage the folder dialog is not shown at
									// all. Only an alert appears and the switch is left.
									if(targetDir == null){
										CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
										CmnDlg.ShowAlertDialog(getResources().getString(R.string.alert_msg_not_found_sdcard),false);
										break;
									}

									changeDownloadFolder(button_path.getText().toString());
									break;
								default:
									break;
								}
							}
							catch (Exception e) {
								CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
								CmnDlg.ShowErrorDialog(
										VideoDetail.this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
							}
							// This runs after the switch whether the chosen action succeeded or
							// threw, so the activity result is always the tapped item's index.
							setResult(which);
						}
	                });
			        DlgBldr.setNeutralButton(R.string.button_cancel,new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {}  
			        });
			        DlgBldr.show();
				}
			});

			// add VIEW's listener
			button_view.setOnClickListener(new  View.OnClickListener() {//匿名
				public void onClick(View v) {
					try{
						button_view_OnClick();
					}
					catch (Exception e) {
						CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
						CmnDlg.ShowErrorDialog(
								VideoDetail.this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
					}
				}
			});

			// add DOWNLOAD's listener
			button_download.setOnClickListener(new  View.OnClickListener() {//匿名
				public void onClick(View v) {
					try{
						// check ExternalStorage
						File targetDir = Util.getExternalStorageDirectory();
						// Downloading requires external storage. When it is missing the user gets
						// an alert instead of DownloadList being opened.
						if(targetDir == null){
							CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
							CmnDlg.ShowAlertDialog(getResources().getString(R.string.alert_msg_not_found_sdcard),false);
						}
						else{
							button_download_OnClick();
						}
					}
					catch (Exception e) {
						CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
						CmnDlg.ShowErrorDialog(
								VideoDetail.this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
					}
				}
			});

			// リストから選択されたビデオ情報を取得
			if(extras != null){
				// The entry id chosen in the previous list is what gets fetched. A null stream
				// means nothing was found, and returning here leaves entry null.
				String selected_entry_id = (String)extras.get("SELECTED_ENTRY_ID");
				video_id = selected_entry_id;
				InputStream is = UtilHttp.GetHttpInputStreram(video_id);
				if(is == null){
					CommonDialog CmnDlg= new CommonDialog(this);
					CmnDlg.ShowErrorDialog(getText(R.string.err_msg_filenotfound)+"\n ["
							+extras.getString("SELECTED_VIDEO_TITLE")+"]",true);
					return;
				}
				// Parsing turns the HTTP response into the Entry that SetDisplayData, the view
				// button and the download button all read.
				entry = YouTubeXMLParser.GetEntry(is);
				is.close();

				SetDisplayData();

				if(video_id != null){
					video_id.equals(selected_entry_id);
				}
			}
		}
		catch(NetworkException e){
			CommonDialog CmnDlg= new CommonDialog(this);
			CmnDlg.ShowErrorDialog(this.getString(R.string.err_msg_network_error),true);
		}
		catch (IllegalStateException e) {
			CommonDialog CmnDlg= new CommonDialog(this);
			CmnDlg.ShowErrorDialog(
					getText(R.string.exception)+"\n"+ e.getMessage(),true);
		}
		catch(XmlPullParserException e){
			CommonDialog CmnDlg= new CommonDialog(this);
			CmnDlg.ShowErrorDialog(
					getText(R.string.exception)+"\n"+ e.getMessage(),true);
		}
		catch(IOException e){
			CommonDialog CmnDlg= new CommonDialog(this);
			CmnDlg.ShowErrorDialog(
					getText(R.string.exception)+"\n"+ e.getMessage(),true);
		}
		catch(Exception e){
			CommonDialog CmnDlg= new CommonDialog(this);
			CmnDlg.ShowErrorDialog(
					getText(R.string.exception)+"\n"+ e.getMessage(),true);
		}
	}

	///////////////////////////////////////////////////////////////////
	// UI event: SetDisplayData
	///////////////////////////////////////////////////////////////////
	private void SetDisplayData() throws Exception{
		// Each getter chain must be non-null and the thumbnail list must hold at least one item.
		// Any failure is rethrown to onCreate's generic catch.
		try{
			// set data
			DecimalFormat df = new DecimalFormat("#,###");

			// thumbnail, title & description
			DetailHeadAdapter DetailAdapter = new DetailHeadAdapter(this);
			listviewDetailHeader.setAdapter(DetailAdapter);
			DetailAdapter.addData(entry.getMedia().getThumbnails().get(0).getBMP(),
					entry.getTitle(), entry.getMedia().getDescription());
			ratingbar.setRating(entry.getRating().getAverage());
			// The view count arrives as a string and must parse as an int before it is grouped,
			// for example "1234567" becomes ": 1,234,567". A non-numeric value, or one beyond int
			// range, throws NumberFormatException.
			textview_viewcount.setText(": "+df.format(Integer.parseInt(entry.getStatistics().getViewCount())));
			textview_duration.setText(": "+entry.getMedia().getDuration());
			textview_author.setText(": "+entry.getAuthor().getName());
			// Only the first ten characters of the published string are shown. A string shorter
			// than ten characters throws StringIndexOutOfBoundsException.
			textview_published.setText(": "+entry.getPublished().substring(0,10));

			// buttons label
			button_view.setText(R.string.button_view);
			button_download.setText(R.string.button_download);
		}
		catch(Exception e){
			throw e;
		}
	}

	///////////////////////////////////////////////////////////////////
	// UI event: button_view_OnClick
	///////////////////////////////////////////////////////////////////
	private void button_view_OnClick() throws Exception{
		// ACTION_VIEW on the player URL hands playback to whatever installed app handles that URI.
		// If no app does, startActivity throws and the click listener reports it.
		try{
			// show video
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(entry.getMedia().getPlayer()));
	        startActivity(intent);
		}
		catch(Exception e){
			throw e;
		}
	}

	///////////////////////////////////////////////////////////////////
	// UI event: button_download_OnClick
	///////////////////////////////////////////////////////////////////
	private void button_download_OnClick() throws Exception{
		// The connection is checked again because the network may have dropped since onCreate.
		try{
			// network connection
			if(Util.Connect(this) == false){
				CommonDialog CmnDlg= new CommonDialog(this);
				CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection),false);
			}
			else{
				// download
				Intent intent = new Intent(this,DownloadList.class);
				// The id is read from the SELECTED_VIDEO_ID extra, a different key from the
				// SELECTED_ENTRY_ID used in onCreate to fetch the entry.
				intent.putExtra("SELECTED_VIDEO_ID", extras.getString("SELECTED_VIDEO_ID"));
				intent.putExtra("SELECTED_VIDEO_TITLE", entry.getTitle());
				// getText returns a CharSequence, so the destination is stored as a CharSequence
				// extra rather than a String one.
				intent.putExtra("DESTNITION_PATH", button_path.getText());
				Bitmap bmp = entry.getMedia().getThumbnails().get(0).getBMP();
				// A Bitmap is sent as bytes. The first thumbnail is compressed to JPEG at quality
				// 80 and put into the intent.
				byte[] bmpByte = Util.ConvertBmpToByteArray(bmp,Bitmap.CompressFormat.JPEG,80);
				intent.putExtra("SELECTED_VIDEO_THUMBNAIL",bmpByte);
		        startActivityForResult(intent,Define.SHOW_DOWNLOADLIST_FORM);
			}
		}
		catch(Exception e){
			throw e;
		}
	}


	/*************************************
	 * メニューキーが押されたとき
	 *************************************/
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items use group 0 and order 0, so they appear in the order they are added.
		super.onCreateOptionsMenu(menu);

		//追加するメニューアイテム
		menu.add(0,MENU_ID0,0,this.getString(R.string.menu_downloadlist))
			.setIcon(R.drawable.install);
		menu.add(0,MENU_ID1,0,this.getString(R.string.menu_help))
			.setIcon(R.drawable.help);
		return true;
	}

	/*************************************
	 * メニューキー押下時、オプションシステムメニューが更新される
	 *************************************/
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/*************************************
	 * メニューアイテムが選択されたとき
	 *************************************/
	public boolean onOptionsItemSelected(MenuItem item){
		//選択されたメニューアイテムのIDで処理を分岐
		//item.getItemId()メソッドでそのIDを取得
		boolean ret = false;
		try{
			// Either branch launches its screen, and control still falls through to super. The
			// value returned is super's answer rather than true.
			switch(item.getItemId()){
			case MENU_ID0:
				Intent intent = new Intent(this,DownloadList.class);
				startActivityForResult(intent,Define.SHOW_DOWNLOADLIST_FORM);
				break;
			case MENU_ID1:
				intent = new Intent(this,Help.class);
				startActivity(intent);
				break;
			}
			// When the launch throws, this line is skipped and the method returns false.
			ret = super.onOptionsItemSelected(item);
		}
		catch (Exception e) {
			CommonDialog CmnDlg= new CommonDialog(this);
			CmnDlg.ShowErrorDialog(
					this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//////////////////////////////////////////////////////////
	// ダウンロードフォルダの変更
	//////////////////////////////////////////////////////////
	private void changeDownloadFolder(String currentPath) throws Exception {
		// A new layout and a new dialog are built on each call. Moving between folders only swaps
		// the list adapter, so the dialog stays open until OK or cancel is pressed.
		try{
			// select download folder dialog
			View layout = LayoutInflater.from(this).inflate(
					R.layout.select_download_folder, null);
			TextViewDirPath = (TextView)layout.findViewById(R.id.SELECT_DOWNLOAD_FOLDER_DIALOG_TEXT_VIEW_FOLDER_PATH);
			TextViewDirPath.setText(currentPath);

			ListViewDir = (ListView)layout.findViewById(R.id.SELECT_DOWNLOAD_FOLDER_DIALOG_LISTVIEW_DIRS);
			// Each row's stored string is an absolute directory path, which is fed straight into
			// ListViewDir_onItemClick.
			ListViewDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						View v, int position, long id) {
					try{
						String selectedItem =
							directoryAdapter.getString(position);
							ListViewDir_onItemClick(selectedItem);
					}
					catch (Exception e) {
						CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
						CmnDlg.ShowErrorDialog(
								VideoDetail.this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
					}
				}
			});

			// create adapter model
			directoryAdapter = setDirectoryListView(currentPath);
			ListViewDir.setAdapter(directoryAdapter);

			// set dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetail.this);
			builder.setTitle(
					R.string.dialog_title_select_download_folder);
			builder.setView(layout);
            //ボタンの設定
			builder.setPositiveButton(
					R.string.button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try{
								// OK copies the path shown in the dialog onto the button; cancel
								// leaves the button as it was.
								button_path.setText(TextViewDirPath.getText());
							}
							catch (Exception e) {
								CommonDialog CmnDlg= new CommonDialog(VideoDetail.this);
								CmnDlg.ShowErrorDialog(
										VideoDetail.this.getText(R.string.exception)+"\n"+ e.getMessage(),true);
							}
							setResult(RESULT_OK);
						}
					});
			builder.setNegativeButton(
					R.string.button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_CANCELED);
						}
					});
			builder.show();
		}
		catch(Exception e){
			throw e;
		}
	}

	//////////////////////////////////////////////////////////
	// directory listview Click
	//////////////////////////////////////////////////////////
	private void ListViewDir_onItemClick(String directoryPath) throws Exception {
		try{
			// Passing the path through File.getAbsolutePath fixes the label to the absolute form
			// before the list is rebuilt for that folder.
			File selectedFile = new File(directoryPath);
			String selectedPath = selectedFile.getAbsolutePath();
			TextViewDirPath.setText(selectedPath);

			// create adapter model
			directoryAdapter = setDirectoryListView(selectedPath);
			ListViewDir.setAdapter(directoryAdapter);
		}
		catch(Exception e){
			throw e;
		}
	}

	//////////////////////////////////////////////////////////
	// ファイルリストの作成・設定
	//////////////////////////////////////////////////////////
	private FileListAdapter setDirectoryListView(String targetPath) throws Exception{
		// The parent row is recognised by comparing each entry's absolute path with targetPath's
		// parent. For "/mnt/sdcard/Music", the entry "/mnt/sdcard" is labelled Define.PARENT_PATH
		// and given the forward icon. Every other subfolder gets the folder icon.
		try{
			// get directory name & bitmap
			ArrayList <File> directoryItems = getDirectories(targetPath);
			FileListAdapter directoryAdapter = new FileListAdapter(this);
			File pFile = new File(targetPath);
			String pDir = pFile.getParent();
			for (File file: directoryItems) {
				// get files size on directory
				String filesize = Util.getFilesOnDirectory(file);
				String DirName = file.getName();
				if(file.getAbsolutePath().equals(pDir)) DirName = Define.PARENT_PATH;

				// get bitmap
				Bitmap bmp;
				if (DirName.equals(Define.PARENT_PATH)) {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.forward);
				}
				else {
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.folder);
				}

				// 一時ダウンロード用フォルダは表示しない
				if(!(file.getAbsolutePath().equals(Define.DOWNLOAD_TMP_DIR))){
					directoryAdapter.addData(bmp, DirName, filesize,file.getAbsolutePath());
				}
			}
			return directoryAdapter;
		}
		catch(Exception e){
			throw e;
		}
	}

	//////////////////////////////////////////////////////////
	// ディレクトリリストの取得
	//////////////////////////////////////////////////////////
	private ArrayList <File> getDirectories(String path) throws Exception {
		// The parent folder is placed first, so it heads the list, except when path equals
		// Define.ROOT_DIR. The subfolders follow in whatever order listFiles returns them, without
		// sorting.
		try{
			// get file list
			File dir = new File(path);
			File[] files = dir.listFiles();
			ArrayList <File> DirItem = new ArrayList<File>();

			// make directory list
	        //一覧からディレクトリを取り出してDirItemに登録する
			if(!path.equals(Define.ROOT_DIR)){
				DirItem.add(dir.getParentFile());
			}
			// listFiles returns null when the path is not a readable directory. The loop then
			// throws, and the catch rewraps that as a folder-list error message with the cause in
			// brackets.
			for(File file: files) {
				if(file.isDirectory()) {
					DirItem.add(file);
				}
			}
			return DirItem;
		}
		catch(Exception e){
			// Every failure here is turned into a plain Exception carrying a localised message.
			// The callers pass it up to the dialog's click listener, which displays it.
			throw new Exception(this.getText(R.string.err_msg_get_folderlist)+"("+e.getMessage()+")");
		}
	}
}
