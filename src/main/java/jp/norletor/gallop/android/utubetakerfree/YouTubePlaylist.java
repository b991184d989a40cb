/*
 * Shows a YouTube user's playlists in a list and loads the playlists feed page by page on a
 * background thread. A tapped playlist opens its videos in YouTubeVideolist. onCreate builds the
 * first feed URI and starts a Thread whose body is this activity's run(), which downloads and
 * parses the feed into userPlaylistEntries and then signals the handler. The handler, on the UI
 * thread, appends that page to the adapter and restores the scroll position. The scroll listener
 * repeats this with the next-page link, so uri and scrollPosition must be set around each thread
 * start, and the progress dialog opened first is closed by the handler or by an error path.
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
import jp.norletor.gallop.android.utubetakerfree.youtube.PlaylistEntry;
import jp.norletor.gallop.android.utubetakerfree.youtube.UtilHttp;
import jp.norletor.gallop.android.utubetakerfree.youtube.YouTubeXMLParser;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements Runnable so that the activity itself is the body of every fetch thread.
 */
public class YouTubePlaylist  extends Activity implements Runnable{
	
	/**
	 * Stream of the request currently being read by run().
	 */
	private InputStream is; 
	/**
	 * Holds only the most recently parsed page: run() writes it from the worker thread, and the
	 * handler and scroll listener read it on the UI thread.
	 */
	private CommonEntries<PlaylistEntry> userPlaylistEntries;
	/**
	 * The scroll listener checks whether this thread is still alive, so a second page request
	 * never starts while one is in flight.
	 */
	private Thread thread;
	/**
	 * Paging stops once the list holds 100 or more rows.
	 */
	final private int resultMaxSearchCount = 100; 
	private String destinationpath;
	private ListView playlistview;
	/**
	 * Row to select after a page is appended: 0 for the first page, otherwise the row count before
	 * the append.
	 */
	private int scrollPosition;
	/**
	 * Set on the UI thread before each thread start and read by run().
	 */
	private String uri;
	private String youtubeUser;
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity on the UI thread, so runnables posted to it from the worker thread
	 * run on the UI thread.
	 */
	private Handler eHandler = new Handler();
	private EntriesAdapter playlistAdapter;
	
    private final int MENU_ID0 = Menu.FIRST;
    private final int MENU_ID1 = Menu.FIRST + 1;

	private Handler handler = new Handler(){
	  public void handleMessage(Message msg) {
	    try{
		  	playlistview.setAdapter(playlistAdapter);
	  	    // The page just fetched is appended to the rows already in the adapter, which builds
	  	    // the list up across pages.
	  	    for(BaseEntry baseEntry : userPlaylistEntries){
	  	      playlistAdapter.addData(baseEntry);
	  	    }
	  	    // With 25 rows loaded and a second page arriving, scrollPosition is 25, so the first
	  	    // new row is selected and the view does not jump back to the top.
	  	    playlistview.setSelection(scrollPosition);
		    
		  	int resultCount = 0;
		    if(playlistAdapter!=null){
		        resultCount = playlistAdapter.getCount();
		    }
		    // No rows after the first load means the user has no playlists, and an information
		    // dialog says so.
		    if(resultCount==0){
		    	CloseDialog();
            	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	            CmnDlg.ShowInfomationDialog(YouTubePlaylist.this.getString(R.string.alert_msg_not_found_playlists));
		    }
	    }catch(Exception e){
	    	CloseDialog();
	        final String errMsg = e.getMessage();
	        eHandler.post(new Runnable() {
	          public void run() {
	         	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	        	CmnDlg.ShowErrorDialog(errMsg, true);
	          }
	        });
	    }finally{
	      // Runs on every path, including success. CloseDialog is a no-op once the dialog is
	      // hidden, so the earlier calls do no harm.
	      CloseDialog();
	    }
	  }
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);       
        setContentView(R.layout.youtube_playlist);
        
      	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title);
	  	final TextView left_text = (TextView) findViewById(R.id.left_text);
	  	final TextView right_text = (TextView) findViewById(R.id.right_text);

      	try{
		    Bundle bundle = this.getIntent().getExtras();
		    // The destination path is only forwarded to the video list activity.
		    destinationpath = (String) bundle.get("DESTNITION_PATH");
		    youtubeUser = bundle.getString("YOUTUBE_USER");

		    left_text.setText(this.getText(R.string.label_playlists));
		    right_text.setText(youtubeUser);
		        
		    // Without a connection an error dialog is shown and none of the list setup below
		    // happens.
		    if(!Util.Connect(YouTubePlaylist.this)){
			    CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
		        CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection),true);
		        
		    }else{
		        final Button backToFilelistButton = (Button)findViewById(R.id.BUTTON_BACK_TO_MYACCOUNT);
		        backToFilelistButton.setOnClickListener(new View.OnClickListener() { 
		          public void onClick(View v) { 
		            finish();
		          }
		        });
		        
		        this.playlistview = (ListView)this.findViewById(R.id.YOUTUBEPLAYLIST_LISTVIEW_USERPLAYLIST);

			    if(this.playlistAdapter ==null){
			      	playlistAdapter = new EntriesAdapter(this);
				}else{
		      	  this.playlistview.setAdapter(playlistAdapter);
			    }
		        
		        // ListViewのアイテムクリックを押したら動画リストへ飛ぶ
		        this.playlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		       		@Override
		       	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        		try{
			        		// The adapter holds PlaylistEntry objects, so the cast matches the row
			        		// that was tapped.
			        		PlaylistEntry plEentry = (PlaylistEntry) playlistAdapter.getItem(position);
				            Intent intent = new Intent(YouTubePlaylist.this , YouTubeVideolist.class);
							intent.putExtra("YOUTUBE_USER", youtubeUser);
				            intent.putExtra("DESTNITION_PATH", destinationpath);
				            // The playlist's feed link becomes the request URL that the video list
				            // activity loads.
				            intent.putExtra("REQUEST_URL", plEentry.getFeedlink());
				            intent.putExtra("TITLE", plEentry.getTitle());
				            intent.putExtra("OPERATION", Define.OPERATION_ACCOUNT_PLAYLIST);
				            // Started for a result with the SHOW_PLAYLIST_VIDEOS request code.
				            startActivityForResult(intent, Define.SHOW_PLAYLIST_VIDEOS);
		       		    } catch (Exception e) {
		       		    	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
				            final String errMsg = getText(R.string.exception) + "\n"
													+ e.getMessage();
				            CmnDlg.ShowErrorDialog(errMsg, false);
				        }
		       		}
		       	});
		        this.playlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
	                @Override
	                public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	                	try{
		                	// Loads the next page only when a page has been parsed, the last row
		                	// is visible, the feed has a next link, fewer than 100 rows exist and
		                	// no fetch is running. For example, 18 + 7 visible equals 25 total, so
		                	// a fetch starts if a next page exists.
		                	if(userPlaylistEntries!=null)
		                		if((firstVisibleItem + visibleItemCount)==totalItemCount)
		                			if(userPlaylistEntries.getNext_page()!=null)
				                		if(resultMaxSearchCount>totalItemCount)
			    		                	if(!thread.isAlive()){
		                	        			try{
			    		                			if(!Util.Connect(YouTubePlaylist.this)){
		    		        			        	    CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
		    		        			                CmnDlg.ShowErrorDialog(getResources().getString(R.string.err_msg_net_connection),true);
			    		        					}else{
			    		                				// The dialog is opened before the thread starts, so
			    		                				// the handler or an error path always has a dialog
			    		                				// to close.
			    		                				OpenDialog(getString(R.string.dialog_msg_loading));
					                	        		uri = userPlaylistEntries.getNext_page();
					                		            thread = new Thread(YouTubePlaylist.this);
					                		            thread.start();
					                		            // Setting this after start() still works: the
					                		            // handler's message is handled on the UI thread,
					                		            // which cannot run until this callback returns.
					                		            scrollPosition = totalItemCount;
			    		        					}
			                			        } catch (Exception e) {
			                			        	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
			                			            final String errMsg = getText(R.string.exception) + "\n"
			                										+ e.getMessage();
			                			            CmnDlg.ShowErrorDialog(errMsg, true);
			                			        }
				                	}
	                	}catch (Exception e) {
			            	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
			                final String errMsg = getText(R.string.exception) + "\n"
			                        			+ e.getMessage();
			                CmnDlg.ShowErrorDialog(errMsg, false);
			            }

	                }
	                @Override
	                public void onScrollStateChanged(AbsListView view, int scrollState) {
	                }
	            });

                /**　最初の取得 **/
      			uri = "http://gdata.youtube.com/feeds/api/users/" + youtubeUser + "/playlists";
              	// A fresh adapter means the first page fills an empty list.
              	playlistAdapter = new EntriesAdapter(YouTubePlaylist.this);
              	playlistview.setAdapter(playlistAdapter);

              	OpenDialog(this.getText(R.string.dialog_msg_loading));
                scrollPosition = 0;
                
      			// run() reads the uri assigned just above.
      			thread = new Thread(this);
      			thread.start();
		      }
		    } catch (Exception e) {
	            CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	            final String errMsg = this.getText(R.string.exception) + "\n"
												+ e.getMessage();
	            CmnDlg.ShowErrorDialog(errMsg, true);
	        }
    }
    
	@Override  
	public void run() {
		  try{
	        	is = UtilHttp.GetHttpInputStreram(uri);
	        	// The parsed page is stored in the shared field before the message is sent,
	        	// because the empty message carries no data and handleMessage reads the field.
	        	userPlaylistEntries = YouTubeXMLParser.GetYouTubePlaylist(is);
	        	handler.sendEmptyMessage(0);
	        	/* close */
	        	is.close();

			} catch (NetworkException e1) {
				CloseDialog();
				eHandler.post(new Runnable() {
					public void run() {
						CloseDialog();					
						CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
						CmnDlg.ShowErrorDialog(getString(R.string.err_msg_network_error), true);
					}
				});
	        } catch (XmlPullParserException e1) {
	        	// The parser's own message is shown in the error dialog.
	        	final String errMsg = e1.getMessage();
	            eHandler.post(new Runnable() {
	            	public void run() {
	            		CloseDialog();
	            		CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	            		CmnDlg.ShowErrorDialog(errMsg, true);
	            	}
	            });
	        } catch (SocketException e1) {
	        	// The socket error gets a localized prefix with the exception message in
	        	// parentheses. This catch must come before IOException because SocketException is
	        	// a subclass of it.
	        	final String errMsg = getText(R.string.err_msg_socket_error)
	        			+ " "
	        			+ "(" + e1.getMessage() + ")";
	        	eHandler.post(new Runnable() {
	        		public void run() {
	        			CloseDialog();
	        			CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	        			CmnDlg.ShowErrorDialog(errMsg, true);
	        		}
	        	});
	        } catch (IOException e1) {
	            final String errMsg = e1.getMessage();
	            eHandler.post(new Runnable() {
	              public void run() {
	              	CloseDialog();
	              	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	                CmnDlg.ShowErrorDialog(errMsg, true);
	              }
	            });
	        }catch(Exception e1){
	            // Any other failure shows its raw message.
	            final String errMsg = e1.getMessage();
	            eHandler.post(new Runnable() {
	              public void run() {
	              	CloseDialog();
	              	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
	                CmnDlg.ShowErrorDialog(errMsg, true);
	              }
	            });
	        }
	}
	
	/**
	 * Creates a new spinner dialog on each call and replaces the reference, so CloseDialog acts on
	 * the latest one. It is not cancelable, so the user cannot dismiss it while a page loads.
	 * Exceptions are rethrown to the caller's catch.
	 */
	private void OpenDialog(CharSequence text) 
								throws Exception {
    	try{
    		progressDialog = new ProgressDialog(this);
    		progressDialog.setMessage(text);
    		progressDialog.setIndeterminate(false);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		progressDialog.setCancelable(false);
    		progressDialog.show();
        } catch (Exception e) {
        	throw (e);
        }
	}
	/**
	 * Does nothing when no dialog was ever opened or the current one is already hidden, so callers
	 * may invoke it more than once.
	 */
	private void CloseDialog() {
    	if (progressDialog != null) {
    		if (progressDialog.isShowing()) {
    			progressDialog.dismiss();
    			progressDialog.cancel();
    		}
    	}
	}

	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
        super.onCreateOptionsMenu(menu);  

        // Both items share group 0 and use Menu.NONE ordering, so they appear in the order they
        // are added.
        menu.add(0, MENU_ID0, Menu.NONE, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);
        menu.add(0, MENU_ID1, Menu.NONE, getString(R.string.menu_help)).setIcon(R.drawable.help);

        return true;  
    } 

	@Override  
    public boolean onPrepareOptionsMenu (Menu menu) {  
        super.onPrepareOptionsMenu(menu);  
        return true;
    }

    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
    	boolean ret = false;
        try{
	        switch (item.getItemId()) {  
		    	// The download list is started for a result under the SHOW_DOWNLOADLIST_FORM
		    	// request code.
		    	case MENU_ID0:
		            Intent intentDownloadList 
		            	= new Intent(YouTubePlaylist.this, DownloadList.class);
		            startActivityForResult(intentDownloadList, Define.SHOW_DOWNLOADLIST_FORM);
		    		break;
		    	case MENU_ID1:
		            // Help is started without expecting a result.
		            Intent intentHelp = new Intent(YouTubePlaylist.this, Help.class);
		            startActivity(intentHelp);
		    		break;
	        }
	        // The superclass result is returned for handled items too. If an exception occurs, ret
	        // stays false.
	        ret = super.onOptionsItemSelected(item);
        }catch(Exception e){
          	CommonDialog CmnDlg = new CommonDialog(YouTubePlaylist.this);
            CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
        }
        return ret;
    }  

    @Override
    protected void onDestroy() {
    	// The dialog is closed before super.onDestroy so that a showing dialog's window is not
    	// left attached to a destroyed activity.
    	if (progressDialog != null) {
    		if (progressDialog.isShowing()) {
    				CloseDialog();
    		}
    	}
    	super.onDestroy();
    }

	@Override  
	public void onConfigurationChanged(Configuration newConfig){
		// Only the default handling runs, so the current list and fields stay as they are after a
		// configuration change delivered here.
		super.onConfigurationChanged(newConfig);
		//実際の処理は特にしない
	}
}
