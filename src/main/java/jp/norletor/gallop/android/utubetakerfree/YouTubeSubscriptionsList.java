/*
 * Shows the YouTube subscriptions of the user passed in the intent extras, loading the feed page
 * by page in the background. onCreate checks the network, wires up the list, builds the first feed
 * URI and starts a worker thread that runs run(). run() downloads and parses one page into
 * userScbscriptionsEntries, then signals handler, which appends the entries to the adapter on the
 * UI thread, restores scrollPosition and closes the progress dialog. The scroll listener starts
 * the next page the same way once the last row is visible. The fields uri, scrollPosition and
 * thread are set on the UI thread before each load and read by the worker or the handler.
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

import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.youtube.BaseEntry;
import jp.norletor.gallop.android.utubetakerfree.youtube.CommonEntries;
import jp.norletor.gallop.android.utubetakerfree.youtube.EntriesAdapter;
import jp.norletor.gallop.android.utubetakerfree.youtube.SubscriptionsEntry;
import jp.norletor.gallop.android.utubetakerfree.youtube.UtilHttp;
import jp.norletor.gallop.android.utubetakerfree.youtube.YouTubeXMLParser;

import org.xmlpull.v1.XmlPullParserException;

/**
 * YouTube サブスクリプション一覧画面を表示します。
 */
public class YouTubeSubscriptionsList extends Activity implements Runnable{
	private ListView playlistview;
	private EntriesAdapter SubscriptionAdapter;
	/**
	 * Holds the most recent loader thread; the scroll listener checks isAlive() on it to tell
	 * whether a page is still loading, so it must be assigned before any scroll callback reaches
	 * that check.
	 */
	private Thread thread;
	private ProgressDialog progressDialog;
	private InputStream is;
	/**
	 * Written on the UI thread just before a thread starts and read by run(), so each load fetches
	 * the URI set immediately before it.
	 */
	private String uri;
	private String youtubeUser;	
	/**
	 * Paging stops once the list holds this many rows or more.
	 */
	private final int resultMaxSearchCount = 100;
	/**
	 * Row index selected after new rows are appended: 0 for the first page, and the previous row
	 * count for later pages, so the view lands on the first newly added row.
	 */
	private int scrollPosition;
	private String destinationpath;
	/**
	 * Only the most recently parsed page; each load replaces it, and its next-page link drives
	 * paging.
	 */
	private CommonEntries<SubscriptionsEntry> userScbscriptionsEntries;
	/**
	 * Created on the UI thread, so runnables posted to it from the worker run on the UI thread,
	 * where dialogs can be shown.
	 */
	private Handler eHandler = new Handler();
    private final int MENU_ID0 = Menu.FIRST;
    private final int MENU_ID1 = Menu.FIRST + 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, and the custom title layout can only be set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.youtube_sbscriptions);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

		TextView leftText = (TextView) findViewById(R.id.left_text);
		TextView rightText = (TextView) findViewById(R.id.right_text);
		
		try {
			Bundle extras = getIntent().getExtras();
			// If the intent has no extras, getExtras() returns null and this line throws, which
			// the outer catch turns into an error dialog.
			destinationpath = (String)extras.get("DESTNITION_PATH");
			youtubeUser = extras.getString("YOUTUBE_USER");
			leftText.setText(getText(R.string.label_subscriptions));
			rightText.setText(youtubeUser);
			

			// Without a connection no list is wired up and nothing is loaded; only the error
			// dialog is shown.
			if(Util.Connect(this) == false) {
				// ネットワークに接続できない場合
				CommonDialog CmnDlg = new CommonDialog(this);
				CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection), true);
			}else {
				Button backToFilelistButton = (Button)findViewById(R.id.BUTTON_BACK_TO_MYACCOUNT);
				backToFilelistButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						finish();
					}
				});
				
				// ListViewを取得
				playlistview = (ListView) findViewById(R.id.YOUTUBESUBSCRIPTION_LISTVIEW);
				
				if (SubscriptionAdapter == null){
					// アダプタが生成されていなければ生成
					SubscriptionAdapter = new EntriesAdapter(this);
				}
				else{
					// アダプタが生成されていれば、再設定
					playlistview.setAdapter(SubscriptionAdapter);
				}
				
				// リストがタッチされた時に呼び出されるコールバックリスナーを登録する
				playlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					/**
					 * リストがタッチされた時に呼び出されます
					 * 
					 */
				
					public void onItemClick(AdapterView<?> parent, View v, int position, long id){
						SubscriptionsEntry subScriptionsEentry;
						try{
							// The row's feed link becomes REQUEST_URL, so the next screen lists
							// that subscription's videos.
							subScriptionsEentry = (SubscriptionsEntry)SubscriptionAdapter.getItem(position);
							Intent intent = new Intent(YouTubeSubscriptionsList.this, YouTubeVideolist.class);
							intent.putExtra("YOUTUBE_USER",youtubeUser);
							intent.putExtra("DESTNITION_PATH",destinationpath);
							intent.putExtra("REQUEST_URL", subScriptionsEentry.getFeedlink());
							intent.putExtra("TITLE", subScriptionsEentry.getTitle());
							intent.putExtra("OPERATION", Define.OPERATION_ACCOUNT_SUBSCRIPTION);
							startActivityForResult(intent, Define.SHOW_SUBSCRIPTIONS_VIDEOS);
						}catch(Exception e) {
							CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
							CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), false);		
						}
					}
				});
							
				// スクロールされた時に呼び出されるコールバックリスナーを登録します
				playlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
					/**
					 * スクロールしている時に呼び出されます
					 * 
					 * 最後のアイテムまで表示された場合に次ページを読み込みます
					 */
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
						try{
				    		if (userScbscriptionsEntries != null){
								// 表示が最後のアイテムになったとき
								if (firstVisibleItem + visibleItemCount == totalItemCount) {
									// 次ページが存在する場合に処理を行う
									// 取得件数が最大取得数(100件)に達しているかの判定
									if (userScbscriptionsEntries.getNext_page() != null && resultMaxSearchCount > totalItemCount) {
										// すでに処理中の場合は次の処理をしない (処理中の判定)
										if(!thread.isAlive()){
											try{
												if(Util.Connect(YouTubeSubscriptionsList.this) == false) {
													// ネットワークに接続できない場合
													CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
													CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection), true);		
												}else{
													// The dialog is opened before the thread starts, so
													// the handler's CloseDialog always has a dialog to
													// dismiss.
													OpenDialog(getString(R.string.dialog_msg_loading));
													uri =  userScbscriptionsEntries.getNext_page();
													thread = new Thread(YouTubeSubscriptionsList.this);
													thread.start();
													// For example, with 25 rows loaded, the selection
													// after the append lands on index 25, the first row
													// of the new page.
													scrollPosition  = totalItemCount;
												}
											}catch(Exception e){
												CloseDialog();
												CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
												CmnDlg.ShowErrorDialog(e.getMessage(), true);		
											}
							    		}
									}
								}
							}
						}catch(Exception e) {
							CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
							CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), false);		
						}
					}

					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
				});

		        // First page of the user's subscriptions feed. Later pages come from the parsed
		        // next-page link instead.
		        uri = "http://gdata.youtube.com/feeds/api/users/" + youtubeUser + "/subscriptions";
				SubscriptionAdapter = new EntriesAdapter(this);
				playlistview.setAdapter(SubscriptionAdapter);
				//更新ダイアログを表示
				OpenDialog(getText(R.string.dialog_msg_loading));
				scrollPosition = 0;
				thread = new Thread(this);
				thread.start();
			}
		}catch(Exception e) {
			CloseDialog();
			CommonDialog CmnDlg = new CommonDialog(this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);		
		}
	}

	
	/**
	 * Runs on the worker thread: it fetches and parses one page, closes the stream, then hands off
	 * to handler. Each failure type gets its own message and is shown via eHandler.
	 */
	public void run() {
        try{
        	is = UtilHttp.GetHttpInputStreram(uri);
			userScbscriptionsEntries = YouTubeXMLParser.GetYouTubeSubscriptionlist(is);
			is.close();
	        // Message content is ignored; the handler reads its result from
	        // userScbscriptionsEntries.
	        handler.sendEmptyMessage(0);
        }catch(NetworkException e) {
        	CloseDialog();
        	eHandler.post(new Runnable(){
				public void run() {
					CloseDialog();
					CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
					// The network error case shows a fixed resource message instead of the
					// exception text.
					CmnDlg.ShowErrorDialog(getString(R.string.err_msg_network_error), true);				  							
				}
			});
        }catch(XmlPullParserException e) {
        	CloseDialog();
			final String errMsg = e.getMessage();
			eHandler.post(new Runnable(){
				public void run() {
					CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
					CmnDlg.ShowErrorDialog(errMsg, true);				  							
				}
			});
        }catch(SocketException e) {
        	CloseDialog();
			// Puts the socket error resource text first and the exception detail after it, in
			// parentheses.
			final String errMsg = getText(R.string.err_msg_socket_error) + " (" + e.getMessage() + ")";
			eHandler.post(new Runnable(){
				public void run() {
					CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
					CmnDlg.ShowErrorDialog(errMsg, true);				  							
				}
			});
        }catch(IOException e) {
        	CloseDialog();
			final String errMsg = e.getMessage();
			eHandler.post(new Runnable(){
				public void run() {
					CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
					CmnDlg.ShowErrorDialog(errMsg, true);				  							
				}
			});
        }catch(Exception e) {
        	CloseDialog();
			final String errMsg = e.getMessage();
			eHandler.post(new Runnable(){
				public void run() {
					CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
					CmnDlg.ShowErrorDialog(errMsg, true);				  							
				}
			});
        }
    }
	
	/**
	 * Handler
	 */
	private Handler handler = new Handler(){
		// Runs on the UI thread because the handler is created while the activity is being
		// constructed.
		public void handleMessage(Message msg) {
			try{
				//Listviewのアダプターをセットする
				playlistview.setAdapter(SubscriptionAdapter);
				
				// Entries are appended rather than replaced, so the adapter builds up across pages
				// while userScbscriptionsEntries holds only the latest page.
				for (BaseEntry baseEntry : userScbscriptionsEntries) {
					SubscriptionAdapter.addData(baseEntry);
				}
				playlistview.setSelection(scrollPosition);
				// 該当件数確認
				int resultCount = 0;
				if(SubscriptionAdapter != null){
		        	// 該当なしかの確認
					resultCount = SubscriptionAdapter.getCount();
				}
				// The count is zero only when no page loaded so far had any entries.
				if (resultCount == 0) {
					CloseDialog();
					// 該当なしの場合
					CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
					CmnDlg.ShowInfomationDialog(getString(R.string.alert_msg_not_found_subscriptions));					
				}				
				
			} catch (Exception e) {
				CloseDialog();
				final String errMsg = e.getMessage();
				eHandler.post(new Runnable(){
					public void run() {
						CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
						CmnDlg.ShowErrorDialog(errMsg, true);				  							
					}
				});

		    } finally {
		    	// Closes the progress dialog whether the append succeeded or threw.
		    	CloseDialog();
		    }
		}
	};
	

	/**
	 * Dialog表示処理
	 */
	private void OpenDialog(CharSequence charSequence) throws Exception{
		try{	    	  
			// A new dialog is made on each call; the field keeps only the latest one, which is the
			// one CloseDialog dismisses.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(charSequence);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the back key cannot dismiss it while a page is loading.
			progressDialog.setCancelable(false);

			progressDialog.show();
		} catch (Exception e) {
			// Rethrown so the caller can close the dialog and report the error.
			throw e;
	    }
	}
	
	/**
	 * Dialog終了処理
	 */
	private void CloseDialog(){
		// The null check covers paths where no dialog was ever opened, such as the no-network
		// branch.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);	
		//メニュー設定
		menu.add(0, MENU_ID0, 0, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);
		menu.add(0, MENU_ID1, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);
		return true;
	}

    /**
     * オプションメニュー表示前の処理
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
    
    /**
     * オプションメニュー選択時の処理
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
		try{
	        switch (item.getItemId()) {
	            case MENU_ID0:
	    			Intent intent = new Intent(this ,DownloadList.class);
    				startActivityForResult(intent, Define.SHOW_DOWNLOADLIST_FORM);
	                break;
	            case MENU_ID1:
			        Intent intent1 = new Intent(this, Help.class);
			        startActivity(intent1);
	                break;
	        }
		 // Reached after either action; the returned value comes from the superclass.
		 result = super.onOptionsItemSelected(item);
		}catch(Exception e) {
			CommonDialog CmnDlg = new CommonDialog(YouTubeSubscriptionsList.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);		
		}
        return result;
    }
    
    
	/**
	 * 終了処理
	 * 
	 */
    @Override
    protected void onDestroy(){
    	// ProgressDialogの解放
		if(progressDialog != null && progressDialog.isShowing()){
			// Dismissed here so the dialog window is not left attached after the activity is
			// destroyed.
			progressDialog.dismiss();
			progressDialog.cancel();
		}
		super.onDestroy();
    }
    
	/**
	 * コンフィグレーション変更時の処理
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig){
		// Only defers to the default handling; no list state is reloaded here.
		super.onConfigurationChanged(newConfig);
	}
}
