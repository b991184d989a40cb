/*
 * Shows YouTube video search results in a list and loads them one page at a time. A search intent
 * that reaches onNewIntent builds a feed URL and starts a worker thread on this activity's run.
 * That thread downloads and parses one page into youtubeEntries, then signals handler. Handler
 * runs on the UI thread, adds the page to the static adapter and closes the progress dialog.
 * Scrolling to the bottom repeats the fetch with the page's next-page link until the list reaches
 * the item cap. The list view, adapter and last page are static, so they are still there when the
 * activity is recreated; tapping a row opens VideoDetail for that entry.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;

import jp.norletor.gallop.android.utubetakerfree.adapter.YouTubeAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.youtube.CommonEntries;
import jp.norletor.gallop.android.utubetakerfree.youtube.Entry;
import jp.norletor.gallop.android.utubetakerfree.youtube.UtilHttp;
import jp.norletor.gallop.android.utubetakerfree.youtube.YouTubeXMLParser;

import org.xmlpull.v1.XmlPullParserException;

public class YouTubeList extends Activity implements Runnable {

	/**
	 * Static, so every instance shares it; each onCreate points it at the current layout's list
	 * before any fetch uses it.
	 */
	private static ListView listview;
	/**
	 * Set and closed by run on the worker thread; it holds the response of the page being fetched.
	 */
	private InputStream is;
	private Button searchButton;
	private Button backToFilelistButton;
	/**
	 * Holds only the most recently parsed page, not the whole list; its next-page link decides
	 * whether scrolling can load more.
	 */
	private static CommonEntries<Entry> youtubeEntries;
	/**
	 * Kept across recreations so earlier results can be shown again; onNewIntent replaces it on
	 * every new search, which drops old results.
	 */
	private static YouTubeAdapter youtubeAdapter = null;
	/**
	 * Written on the UI thread just before a fetch thread starts, and read by run on that thread.
	 */
	private String uri;
	/**
	 * onCreate and the scroll listener start a fetch only when this is null or no longer alive.
	 */
	private Thread thread = null;
	private ProgressDialog progressDialog;
	/**
	 * Index selected once a page has been added: 0 for a new search, or the old item count when
	 * more are loaded.
	 */
	private int scrollPosition;
	/**
	 * Upper bound on list size for automatic paging; at 100 items no further page is requested.
	 */
	private final int resultMaxSearchCount = 100;
	/**
	 * Created with the activity, so runnables posted to it from the worker thread run on the UI
	 * thread.
	 */
	private Handler eHandler =  new Handler();

    // メニューのID
    private final int MENU_ID0 = Menu.FIRST;
    private final int MENU_ID1 = Menu.FIRST + 1;
    private final int MENU_ID2 = Menu.FIRST + 2;
    /**
     * Taken from the launching intent and only passed on to VideoDetail.
     */
    private String destinationpath;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtubelist);
        try {
            //WiFi設定を確認する
            Util.WifiSettings(this);
            Bundle extras = getIntent().getExtras();
            // A missing extras bundle throws here and ends in the outer catch, which shows a
            // closing error dialog.
            destinationpath = (String) extras.get("DESTNITION_PATH");
            
			searchButton = (Button)findViewById(R.id.BUTTON_SEARCH);
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onSearchRequested();
				}
			});

			backToFilelistButton = (Button)findViewById(R.id.BUTTON_BACK_TO_FILELIST);
			backToFilelistButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	                finish();
				}
			});
            
			listview = (ListView) findViewById(R.id.YOUTUBELIST_LISTVIEW_SEARCH_RESULT);
            // On first creation the adapter is not attached yet; handler attaches it when the
            // first page arrives. On recreation the existing adapter is attached at once, so
            // earlier results come back without a new fetch.
            if (youtubeAdapter == null) {
            	youtubeAdapter = new YouTubeAdapter(this);
            } else { 
        		listview.setAdapter(youtubeAdapter);
            }

        	// Opens the search box only when there are no results to show yet.
        	if (youtubeAdapter.getCount() == 0) {
        		if (thread == null) {
        			onSearchRequested();
                } else if(!thread.isAlive()) {
                	onSearchRequested();
                }
        	}
        	
        	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					try {
						// The row position indexes straight into the adapter's accumulated
						// entries.
						Entry entry = youtubeAdapter.getItem(position);
						
	            	    //選択したYoutubeのEntry IDを渡す
	            	    Intent intent = new Intent(YouTubeList.this, VideoDetail.class);
	            	    intent.putExtra("SELECTED_ENTRY_ID",  entry.getId());
	            	    intent.putExtra("SELECTED_VIDEO_ID",  entry.getVideo_id());
	                    intent.putExtra("DESTNITION_PATH", destinationpath);
	                    //処理タイプ　3:動画情報取得
	                    intent.putExtra("OPERATION", Define.OPERATION_SEARCH);
	                    //検索画面からの遷移の場合は選択したYoutubeのタイトルを渡す
	                    intent.putExtra("SELECTED_VIDEO_TITLE", entry.getTitle());
	            	    startActivityForResult(intent, Define.SHOW_VIDEO_DETAIL_FORM);
					} catch (Exception e) {
						//ダイアログ
						CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
						CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), false);
					}
				}
        	});
        	
        	listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try {
							if(youtubeEntries != null) {
							
								// Loads more only when the last row is visible, a next page
								// exists, and fewer than 100 rows are loaded; for example, with 25
								// rows, 20 to 24 visible, the check is 20 + 5 == 25.
								if ((firstVisibleItem + visibleItemCount) == totalItemCount
										&& youtubeEntries.getNext_page() != null
										&& resultMaxSearchCount > totalItemCount) {
										
									if (thread == null || !thread.isAlive()) {
										try {
											if(!Util.Connect(YouTubeList.this)){
												CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
												//ネットワーク接続エラーメッセージダイアログ表示
												CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection), true);
											} else {
												// The dialog is opened before the thread starts;
												// handler's finally block closes it after the page
												// is added.
												OpenDialog(getString(R.string.dialog_msg_loading_more_videos));
												uri = youtubeEntries.getNext_page();
												thread = new Thread(YouTubeList.this);
												thread.start();
										    	// With 25 rows loaded, this becomes 25, so after the
										    	// append the list selects the first new row.
										    	scrollPosition = totalItemCount;
											}
										} catch(NetworkException ne) {
											CloseDialog();
											CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
											//ネットワークエラーメッセージダイアログ表示 
											CmnDlg.ShowErrorDialog(getString(R.string.err_msg_network_error), true);
										} catch(Exception e){
											CloseDialog();
											CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
											//その他のエラーメッセージダイアログ表示
											CmnDlg.ShowErrorDialog(e.getMessage(), true);
										}
									} 
								}
							}
					} catch (Exception e) {
						//ダイアログ
						CloseDialog();
						CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
						CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), false);
					}
				}
				public void onScrollStateChanged(AbsListView view, int scrollState) {
						// 何もしない
				}
			});
        } catch (Exception e) {
        	//ダイアログ
        	CloseDialog();
			CommonDialog CmnDlg = new CommonDialog(this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
		}
        	
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
        // Only search actions are handled; any other intent delivered here is ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String keyword = intent.getStringExtra(SearchManager.QUERY);
	        // The title shows the trimmed keyword, while the saved suggestion and the URL use the
	        // keyword as typed.
	        setTitle(getText(R.string.label_search_results) + " \"" + keyword.trim() + "\"");
	        try {
	            // The authority and mode passed here have to match those the suggestions provider
	            // was set up with, or saved queries go nowhere.
	            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
	                    "jp.norletor.gallop.android.utubetakerfree.ExtendSearchRecentSuggestionsProvider", 1);
	            suggestions.saveRecentQuery(keyword, null);

	            if(!Util.Connect(this)){
	            	CommonDialog CmnDlg = new CommonDialog(this);
	    			//ネットワーク接続エラーメッセージダイアログ表示
	            	CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection), true);
	            } else {
		            // A new adapter clears the previous search's rows before the new results
		            // arrive.
		            youtubeAdapter = new YouTubeAdapter(this);
		            listview.setAdapter(youtubeAdapter);

		            OpenDialog(getText(R.string.dialog_msg_loading));
		            
		            // Form-encodes the keyword for the query string; for example, "cat videos"
		            // becomes "cat+videos".
		            String encodeKeyword = URLEncoder.encode(keyword,"UTF-8");
		            uri = "http://gdata.youtube.com/feeds/api/videos?vq=" + encodeKeyword;
		            // A new search starts at the top of the list.
		            scrollPosition = 0;
		            thread = new Thread(YouTubeList.this);
		            thread.start();
	            }
	        } catch (Exception e) {
	            //ダイアログ
	        	CloseDialog();
				CommonDialog CmnDlg = new CommonDialog(this);
				CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
			}
        }

	}
	
	/**
	 * Shows a spinner that cannot be cancelled; each call replaces the stored dialog reference.
	 */
	private void OpenDialog(CharSequence msg) throws Exception {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			throw e;
		}
	}
    
    /**
     * Does nothing when no dialog is showing, so every error path can call it without checking.
     */
    private void CloseDialog() {
    	if ((progressDialog != null) && progressDialog.isShowing()) {     
    		progressDialog.dismiss();
    		progressDialog.cancel();     
    	}  
    }
    
    /**
     * Runs on the worker thread and reads uri as set by the code that started it. On success it
     * hands off to handler; each failure posts an error dialog to the UI thread through eHandler.
     */
    public void run() {
    	try {
    		is = UtilHttp.GetHttpInputStreram(uri);
    		// Replaces youtubeEntries with just this page; handler appends it to the adapter,
    		// where the results build up.
    		youtubeEntries = YouTubeXMLParser.GetYouTubeEntriesLite(is);
    		is.close();
            // The message code is not read; handleMessage treats any message as page ready.
            handler.sendEmptyMessage(0);
    	} catch (NetworkException e1) {
    		//ダイアログ表示
    		CloseDialog();
    		eHandler.post(new Runnable(){
    			public void run()	{
    				CloseDialog();
    				CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
    				CmnDlg.ShowErrorDialog(getString(R.string.err_msg_network_error), true);
        		}
            });
    	} catch (XmlPullParserException e1) {
    		//ダイアログ表示
    		CloseDialog();
    		final String errMsg = e1.getMessage();
    		eHandler.post(new Runnable(){
    			public void run()	{
    				CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
    				CmnDlg.ShowErrorDialog(errMsg, true);
        		}
            });
    	} catch (SocketException e1) {
    		//ダイアログ表示
    		CloseDialog();
    		// Puts the socket error text and the exception's own message together in one line.
    		final String errMsg = getText(R.string.err_msg_socket_error) + " (" + e1.getMessage() + ")";

    		eHandler.post(new Runnable(){
    			public void run()	{
    				CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
    				CmnDlg.ShowErrorDialog(errMsg, true);
        		}
            });
    	} catch (IOException e1) {
    		//ダイアログ表示
    		CloseDialog();
    		final String errMsg = e1.getMessage();
    		eHandler.post(new Runnable(){
    			public void run()	{
    				CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
    				CmnDlg.ShowErrorDialog(errMsg, true);
        		}
            });
    	} catch (Exception e1) {
    		//ダイアログ表示
    		CloseDialog();
    		final String errMsg = e1.getMessage();
    		eHandler.post(new Runnable(){
    			public void run()	{
    				CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
    				CmnDlg.ShowErrorDialog(errMsg, true);
        		}
            });
    	}
    }
    
    /**
     * Created with the activity, so handleMessage runs on the UI thread and may touch the list and
     * adapter.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	try {
        		// Attaching here is what first connects the adapter created in onCreate to the
        		// list.
        		listview.setAdapter(youtubeAdapter);
                for(Entry ytEntry: youtubeEntries)
                {
                	youtubeAdapter.addData(ytEntry);
                }
                
                // Moves to scrollPosition: the top for a new search, or the first newly loaded row
                // when paging.
                listview.setSelection(scrollPosition);
	

				//検索結果が0件の場合、メッセージを出す
				int resultCount = 0;
				if (youtubeAdapter != null) {
					resultCount = youtubeAdapter.getCount();
				}
        	
				// Reports an empty result only when the whole adapter is empty, not when a later
				// page adds nothing.
				if (resultCount == 0) {
					CloseDialog();
					CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
					CmnDlg.ShowInfomationDialog(getString(R.string.alert_msg_not_found_searchresult));
				}
                
        	} catch (Exception e) {
        		CloseDialog();
				final String errMsg = e.getMessage();
    			eHandler.post(new Runnable(){
        			public void run()	{
        				CommonDialog CmnDlg = new CommonDialog(YouTubeList.this);
        				CmnDlg.ShowErrorDialog(errMsg, true);
            		}
                });
        	} finally {
        		// Runs on every outcome, so the loading dialog never stays open after a page is
        		// handled.
        		CloseDialog();
        	}
        }
    };

    //メニューバーを作成
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
		// テキスト指定タイプ
		menu.add(0, MENU_ID0, 0, getString(R.string.menu_search)).setIcon(R.drawable.search);
		// The three item ids, Menu.FIRST to Menu.FIRST + 2, are what onOptionsItemSelected
		// switches on.
		menu.add(0, MENU_ID1, 0, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);
		menu.add(0, MENU_ID2, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);
		return true; // 表示する
	}
    
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}
    
	public boolean onOptionsItemSelected(MenuItem item){
	    switch (item.getItemId())  {
		// Search returns true straight away; the other items break out and return the superclass
		// result.
		case MENU_ID0:
		    //検索
		    onSearchRequested();
		    return true;
		case MENU_ID1:
		    //ダウンロードリスト
            Intent intent1 = new Intent(this, DownloadList.class);
            startActivityForResult(intent1, Define.SHOW_DOWNLOADLIST_FORM);
		    break;
		case MENU_ID2:
			//ヘルプ
            Intent intent2 = new Intent(this, Help.class);
    	    startActivity(intent2);
			break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    /**
     * Dismisses a showing progress dialog so it does not outlive the activity's window.
     */
    protected void onDestroy()  
    {  
    	if ((progressDialog != null) && progressDialog.isShowing()) {     
    		progressDialog.dismiss();
    		progressDialog.cancel();
    		progressDialog = null;
    	}     
    	super.onDestroy();  
    }  

    /**
     * Only passes the change on to the superclass; list state is kept in the static fields above.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    	
}
