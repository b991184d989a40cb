/*
 * Displays a list of video entries fetched over HTTP, and loads the next page when the user
 * scrolls to the bottom. onCreate reads the intent extras, sets the title bar and back button,
 * then starts a worker thread whose run() downloads the feed at uri and parses it into
 * youtubeEntries. run() then sends an empty message to handler, which appends that page to the
 * adapter and closes the progress dialog. The scroll listener reuses the same path with the feed's
 * next-page URL, up to 100 rows. The fields uri, youtubeEntries, scrollPosition and thread are
 * shared by the UI callbacks and the worker.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import jp.norletor.gallop.android.utubetakerfree.adapter.YouTubeAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.youtube.CommonEntries;
import jp.norletor.gallop.android.utubetakerfree.youtube.Entry;
import jp.norletor.gallop.android.utubetakerfree.youtube.UtilHttp;
import jp.norletor.gallop.android.utubetakerfree.youtube.YouTubeXMLParser;

import org.xmlpull.v1.XmlPullParserException;

/**
 * YouTubeの動画一覧を表示するActivity
 *
 */
public class YouTubeVideolist extends Activity implements Runnable{

	/**
	 * Holds only the page parsed by the most recent run(), and is replaced on every fetch; the
	 * adapter is what accumulates rows, and getNext_page() on this object drives paging.
	 */
	private CommonEntries<Entry> youtubeEntries;
	private YouTubeAdapter youtubeAdapter;
	private ListView listview;
	private Bundle extras;
	/**
	 * The fetch in progress; the scroll listener checks isAlive() so that only one page request
	 * runs at a time.
	 */
	private Thread thread;
	/**
	 * Must be set before thread.start(), because run() reads it to know which feed to download.
	 */
	private String uri;
	private ProgressDialog progressDialog;
	/**
	 * Used by the worker thread to post error dialogs back to the thread that created the
	 * activity.
	 */
	private Handler eHandler = new Handler();

	/** 次ページ表示時の選択位置 */
	private int scrollPosition;
	/** 最大検索件数 */
	private final int resultMaxSearchCount = 100;
	private String destinationpath;
	/**
	 * Operation code from the intent; it picks the title and the parser, and is passed on to the
	 * detail screen.
	 */
	private int account_operation;
	private String youtubeUser;
	private InputStream is;
	private String actibityTitle;

	/**
	 * Item IDs for the two options-menu entries handled in onOptionsItemSelected.
	 */
	private final int MENU_ID0 = Menu.FIRST;
	private final int MENU_ID1 = Menu.FIRST + 1;

	/** スレッドハンドラ */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		try {
    			// Runs on the thread that created the activity, after run() has replaced
    			// youtubeEntries with the newly parsed page.
    			listview.setAdapter(youtubeAdapter);
    	    	// Appends the new page to the rows already held, so the list grows page by page.
    	    	// scrollPosition then keeps the first new row in view: with 25 rows loaded, the
    	    	// next page is appended and row 25 is selected.
    	    	for(Entry ytEntry:youtubeEntries){
    	    		youtubeAdapter.addData(ytEntry);
    	    	}
    	    	listview.setSelection(scrollPosition);

				int resultCount = 0;
				if (null != youtubeAdapter){
					resultCount = youtubeAdapter.getCount();
				}

				//表示項目なし
				if (0 == resultCount){
					CloseDialog();
					CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
					String infoMsg = getString(R.string.alert_msg_not_found_videos);
					CmnDlg.ShowInfomationDialog(infoMsg);
				}
			} catch (Exception e) {
				// Any failure while filling the list closes the spinner and shows the exception
				// message as an error dialog.
				CloseDialog();
				final String errMsg = e.getMessage();
				eHandler.post(new Runnable()
		    	{
		    		public void run()
		    		{
		    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
		    			CmnDlg.ShowErrorDialog(errMsg, true);
		    		}
		    	});
			}
			finally{
				// CloseDialog checks isShowing, so calling it again after the catch branch does
				// nothing.
				CloseDialog();
			}
    	}
    };

    /**
     * 初期化処理
     *
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView, and its layout set
        // after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.youtube_videolist);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        TextView leftText = (TextView) findViewById(R.id.left_text);
        TextView rightText = (TextView) findViewById(R.id.right_text);
        try{
        	//WIFI設定
        	Util.WifiSettings(this);

        	// If the intent carries no extras this is null, and the next line throws; the outer
        	// catch then shows the error dialog.
        	extras = getIntent().getExtras();
    		destinationpath = (String) extras.get("DESTNITION_PATH");
    		youtubeUser = extras.getString("YOUTUBE_USER");
    		Button backToFilelistButton = (Button)findViewById(R.id.BUTTON_BACK_TO_PLAYLIST);

    		account_operation = extras.getInt("OPERATION");
    		// Picks the title-bar text and the back-button label for each operation. For search
    		// and unknown operations actibityTitle stays null.
    		switch(account_operation){
    		case Define.OPERATION_ACCOUNT_FAVORITES:
    			//お気に入り
    			actibityTitle = getString(R.string.label_favorites);
    			backToFilelistButton.setText(getString(R.string.button_myaccount));
    			break;
    		case Define.OPERATION_ACCOUNT_PLAYLIST:
    			//プレイリスト
    			actibityTitle = extras.getString("TITLE");
    			backToFilelistButton.setText(getString(R.string.button_playlists));
    			break;
    		case Define.OPERATION_ACCOUNT_SUBSCRIPTION:
    			//登録チャンネル
    			actibityTitle = extras.getString("TITLE");
    			backToFilelistButton.setText(getString(R.string.button_subscriptions));
    			break;
    		case Define.OPERATION_SEARCH:
    			backToFilelistButton.setText(getString(R.string.button_youtube_menu));
    			break;
    		case Define.OPERATION_MOST_VIEWD:
    			actibityTitle = getString(R.string.label_title_most_viewd);
    			backToFilelistButton.setText(getString(R.string.button_youtube_menu));
    			break;
    		case Define.OPERATION_MOST_DISCUSSED:
    			actibityTitle = getString(R.string.label_title_most_discussed);
    			backToFilelistButton.setText(getString(R.string.button_youtube_menu));
    			break;
    		case Define.OPERATION_MOST_RECENT:
    			actibityTitle = getString(R.string.label_title_most_recent);
    			backToFilelistButton.setText(getString(R.string.button_youtube_menu));
    			break;
    		case Define.OPERATION_TOP_RATED:
    			actibityTitle = getString(R.string.label_title_top_rated);
    			backToFilelistButton.setText(getString(R.string.button_youtube_menu));
    			break;
    		case Define.OPERATION_RECENTLY_FEATURED:
    			actibityTitle = getString(R.string.label_title_recently_featured);
    			backToFilelistButton.setText(getString(R.string.button_youtube_menu));
    			break;
    		default:
    			backToFilelistButton.setText(getString(R.string.button_back));
    		}
    		leftText.setText(actibityTitle);
    		rightText.setText(youtubeUser);

    		backToFilelistButton.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					// Going back simply ends this activity, returning to whichever screen started
					// it.
					finish();
				}
    		});

    		listview = (ListView)findViewById(R.id.YOUTUBELIST_LISTVIEW_VIDEOLIST);

            //初期化
            if (youtubeAdapter == null) {
				// Any adapter set here is replaced by a new one further down when a network
				// connection is available.
				youtubeAdapter = new YouTubeAdapter(this);
			} else{
				listview.setAdapter(youtubeAdapter);
			}

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					try{
						//選択行のデータを取得
						Entry entry = youtubeAdapter.getItem(position);

						Intent intent = new Intent(YouTubeVideolist.this,VideoDetail.class);
						intent.putExtra("SELECTED_ENTRY_ID",entry.getId());
						intent.putExtra("SELECTED_VIDEO_ID",entry.getVideo_id());
						intent.putExtra("DESTNITION_PATH",destinationpath);
						intent.putExtra("OPERATION",account_operation);
						intent.putExtra("BACK_BUTTON_LABEL",actibityTitle);
						intent.putExtra("SELECTED_VIDEO_TITLE",entry.getTitle());
						startActivityForResult(intent,Define.SHOW_VIDEO_DETAIL_FORM);

					} catch(Exception e){
						CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
    	        		CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(),false);
					}
				}
			});

            //リストビューを末尾までスクロールした場合
            //次ページを取得する。
            listview.setOnScrollListener(new AbsListView.OnScrollListener(){
				// Called on every scroll. It fetches only when the last item is visible, a next
				// page exists, fewer than 100 rows are loaded and no fetch is running. For
				// example, first 18 + visible 7 == total 25 triggers a fetch, while 100 rows stop
				// paging.
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try{
						//次ページ取得不可の場合は処理しない。
						if (null == youtubeEntries							//未取得
						|| firstVisibleItem + visibleItemCount != totalItemCount
						|| null == youtubeEntries.getNext_page()				//次ページなし
						|| resultMaxSearchCount<= totalItemCount			//取得件数リミット超
						|| thread.isAlive()){								//検索処理中
							return;
						}
						try{
							// With no connection only an error dialog is shown, and no thread is
							// started.
							if(!Util.Connect(YouTubeVideolist.this)){
								CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
								CmnDlg.ShowErrorDialog( getResources().getString(R.string.err_msg_net_connection), true);
							}else
							{
								OpenDialog(getString(R.string.dialog_msg_loading_more_videos));
								// uri is set before the thread starts, because run() reads it.
								uri = youtubeEntries.getNext_page();
								thread = new Thread(YouTubeVideolist.this);
								thread.start();

								// This can be set after start(), because handleMessage runs on
								// this same thread and cannot run before this callback returns.
								// The old total becomes the index of the first new row.
								scrollPosition = totalItemCount;
							}
						}catch(Exception e){
							CloseDialog();
							CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
							CmnDlg.ShowErrorDialog(e.getMessage(), true);
						}
					} catch(Exception e){
						CloseDialog();
						CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
    	        		CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(),false);
					}
				}
				public void onScrollStateChanged(AbsListView view, int scrollState) {}
			});

            // Initial load: without a connection only the error is shown and the list stays empty.
            if(!Util.Connect(YouTubeVideolist.this)){
    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
    			CmnDlg.ShowErrorDialog( getResources().getString(R.string.err_msg_net_connection), true);
    		}else
    		{
    			//動画リストを作成
        		uri = (String) extras.get("REQUEST_URL");
        		// A fresh adapter, so the first page starts from an empty list.
        		youtubeAdapter = new YouTubeAdapter(this);
        		listview.setAdapter(youtubeAdapter);

        		//処理中ダイアログ表示
        		OpenDialog(getText(R.string.dialog_msg_loading));
    			// The first page is shown from the top.
    			scrollPosition = 0;

            	//取得スレッドの実行
                thread = new Thread(this);
                thread.start();
    		}
        }catch (Exception e )
        {
        	// Any setup failure, such as missing extras, closes the spinner and reports the
        	// exception message.
        	CloseDialog();
        	CommonDialog CmnDlg = new CommonDialog(this);
			CmnDlg.ShowErrorDialog(e.getMessage(), true);
        }
    }

    /**
     * Creates a new spinner that cannot be cancelled and keeps its reference in progressDialog,
     * replacing any earlier one. Failures are rethrown to the caller.
     */
    private void OpenDialog(CharSequence charSequence) throws Exception{
    	try{
    		progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(charSequence);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

    	}catch(Exception e){
    		throw e;
    	}
    }
    /**
     * Does nothing when no dialog exists or it is already hidden, so the callers can invoke it
     * repeatedly.
     */
    private void CloseDialog(){
		if (null != progressDialog && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog.cancel();
		}
    }
    /**
     * メイン処理（for Thread)
     *
     */
    public void run() {
    		// Worker-thread body. It downloads the feed at uri, parses it and signals handler. On
    		// failure it closes the spinner and posts an error dialog through eHandler.
    		try{
				is = UtilHttp.GetHttpInputStreram(uri);

				// Playlist and favorites feeds use the playlist parser; every other operation,
				// including search and the standard feeds, uses the subscriptions parser.
				if (extras.getInt("OPERATION") == Define.OPERATION_ACCOUNT_PLAYLIST ||
						extras.getInt("OPERATION") == Define.OPERATION_ACCOUNT_FAVORITES){
	    			youtubeEntries = YouTubeXMLParser.GetPlaylistYouTubeEntriesLite(is);
				}
				else
				{
	    			youtubeEntries = YouTubeXMLParser.GetSubscriptionsYouTubeEntriesLite(is);
				}
				is.close();
				// The message content is ignored; handleMessage reads the shared youtubeEntries
				// field instead.
				handler.sendEmptyMessage(0);
			} catch (NetworkException e) {
				// Network failures show a fixed message rather than the exception text.
				CloseDialog();
				eHandler.post(new Runnable()
		    	{
		    		public void run()
		    		{
		    			CloseDialog();
		    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
		    			CmnDlg.ShowErrorDialog(getString(R.string.err_msg_network_error), true);
		    		}
		    	});
			} catch (XmlPullParserException e) {
				CloseDialog();
				final String errMsg = e.getMessage();
				eHandler.post(new Runnable()
		    	{
		    		public void run()
		    		{
		    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
		    			CmnDlg.ShowErrorDialog(errMsg, true);
		    		}
		    	});
			} catch (SocketException e) {
				// This catch has to come before IOException, since SocketException is a subclass
				// and would otherwise be unreachable. The message adds the socket error text in
				// parentheses.
				CloseDialog();
				final String errMsg = getText(R.string.err_msg_socket_error) + " ("  + e.getMessage() + ")";
				eHandler.post(new Runnable()
		    	{
		    		public void run()
		    		{
		    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
		    			CmnDlg.ShowErrorDialog(errMsg, true);
		    		}
		    	});
			}catch (IOException e) {
				CloseDialog();
				final String errMsg = e.getMessage();
				eHandler.post(new Runnable()
		    	{
		    		public void run()
		    		{
		    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
		    			CmnDlg.ShowErrorDialog(errMsg, true);
		    		}
		    	});
				} catch(Exception e){
				CloseDialog();
				final String errMsg = e.getMessage();
				eHandler.post(new Runnable()
		    	{
		    		public void run()
		    		{
		    			CommonDialog CmnDlg = new CommonDialog(YouTubeVideolist.this);
		    			CmnDlg.ShowErrorDialog(errMsg, true);
		    		}
		    	});
			}
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds two entries: the download list and help.
        menu.add(0,MENU_ID0,0, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);
        menu.add(0,MENU_ID1,0, getString(R.string.menu_help)).setIcon(R.drawable.help);
        return true;
    }
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The result comes from the superclass call, which also runs for the two handled items
		// after their screens start. An exception leaves it false.
		boolean result = false;
        try{
	        switch (item.getItemId()) {
	        case MENU_ID0:
	        	{
	        		Intent intent = new Intent(this, DownloadList.class);
	                startActivityForResult(intent, Define.SHOW_DOWNLOADLIST_FORM);
	                break;
	        	}
	        case MENU_ID1:
	            {
	            	Intent intent = new Intent(this, Help.class);
	    			startActivity(intent);
	                break;
	            }
	        }
	        result = super.onOptionsItemSelected(item);
        } catch (Exception e){
        	CommonDialog CmnDlg = new CommonDialog(this);
    		CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(),true);
        }
        return result;
    }

	@Override
	protected void onDestroy() {
		// Dismisses a spinner that is still showing so that it does not outlive the destroyed
		// activity's window.
		if (null != progressDialog && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only passes the change to the superclass; the activity has no handling of its own.
		super.onConfigurationChanged(newConfig);
	}
}
