/*
 * Shows the videos of one playlist. The playlist id and title come from the launching intent's
 * extras, and the list is filled from the application's SQL helper through
 * PlaylistVideoItemAdapter. Tapping a row plays that file alone if it exists on disk. A long press
 * opens a menu to play once, play on repeat, move up, move down or remove. Reorder and remove
 * write to the database first and then rebuild the whole adapter from a fresh query. "Play all"
 * queries the playlist again at click time and hands every path to the player activity class that
 * the application object supplies.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.adapter.PlaylistVideoItemAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

public class PlaylistVideos extends Activity{
	/**
	 * Application object that supplies the database, the SQL helper and the player activity class
	 * used by every handler below.
	 */
	private uTubeTaker app;
	private PlaylistVideoItemAdapter adapter;
	/**
	 * Read once in onCreate and used by every later query and intent; if the extra is absent it
	 * stays null.
	 */
	private String playlistId;
	
    /**
     * オプションメニューの識別情報
     */
    //---オプションメニューの設定-------------------------------------------------------
    private final int MENU_ID0 = Menu.FIRST;						//デフォルトメニューID
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.playlist_videos);
        
        // Any exception during setup is caught below and shown in an error dialog that closes the
        // screen, so the steps after the failing one are skipped.
        try{
        	
        	// アプリケーションクラス取得
        	app = (uTubeTaker) this.getApplication();
            
            // 引数取得
            Bundle extras = getIntent().getExtras();
            
            // スクリーンタイトルにプレイリスト名設定
            setTitle(extras.getString("PLAYLIST_TITLE"));
            
            // プレイリストID取得
            playlistId = extras.getString("PLAYLIST_ID");
            
        	// ボタンイベントセット「プレイリストへ戻る」
            Button backButton = (Button)findViewById(R.id.BUTTON_BACKTOPLAYLIST);
            backButton.setOnClickListener(new View.OnClickListener(){
    			// ボタンクリック
    			public void onClick(View v){
    				PlaylistVideos.this.finish();
    			}
    		});
            
            // リストビューにアダプター作成
            adapter = new PlaylistVideoItemAdapter(this);
            ListView playlistVideosListview = (ListView)findViewById(R.id.PLAYLIST_LISTVIEW_VIDEOS);
            // The adapter is attached while still empty; rows are added further down, after the
            // button listeners are wired.
            playlistVideosListview.setAdapter(adapter);
        	
            // プレイリスト動画取得
            final ArrayList<PlaylistVideoItem> playlistVideos = getPlaylistVideos(playlistId);
            
            // ボタンイベントセット「全て再生」
            final Button allPlayButton = (Button)findViewById(R.id.BUTTON_ALLPLAY);
            allPlayButton.setOnClickListener(new View.OnClickListener(){
    			// ボタンクリック
    			public void onClick(View v){
    				ArrayList<String> playlistPath = new ArrayList<String>();
    				try{
    					// Queries again instead of reusing the list loaded in onCreate, so moves
    					// and removals made through the long-press menu are reflected in what gets
    					// played.
    					ArrayList<PlaylistVideoItem> playlistVideos = getPlaylistVideos(playlistId);
    					
    					for(PlaylistVideoItem item : playlistVideos){
    						playlistPath.add(item.getPath());
    					}
    					
    		            // An empty playlist shows an information message instead of starting the
    		            // player with no files.
    		            if(playlistPath.size() > 0){
        		            Intent intentAllPlay = new Intent(PlaylistVideos.this, app.GetPlayMovieClass());
        		            intentAllPlay.putStringArrayListExtra("PLAY_LIST", playlistPath);
        		            intentAllPlay.putExtra("PLAYLIST_ID", playlistId);
        		            // Play all never repeats; only long-press choice 1 sets IS_REPEAT to
        		            // true.
        		            intentAllPlay.putExtra("IS_REPEAT", false);
        		            PlaylistVideos.this.startActivity(intentAllPlay);
    		            }else{
    		            	CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
							CmnDlg.ShowInfomationDialog(getString(R.string.infomation_msg_not_found_videos));
    		            }
    				}catch(Exception e){
						CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
						CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
    			}
    		});
            
            // ボタンイベントセット「シャッフル再生」
            final Button shufflePlayButton = (Button)findViewById(R.id.BUTTON_SHUFFLE);
            shufflePlayButton.setOnClickListener(new View.OnClickListener(){
            	// ボタンクリック
        		public void onClick(View v){
        			try{
        				CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
        				// Shuffle does not play anything here; it only shows the prompt to buy the
        				// full version.
        				CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.All);
        			}catch(Exception e){
    					CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
    				}
        		}
        	});
            
            // プレイリスト動画をアダプターに追加
            for(PlaylistVideoItem item : playlistVideos){
            	// Initial fill from the list loaded above; later refreshes in the long-press menu
            	// clear the adapter and then repeat this loop.
            	adapter.Add(item);
            }
            
            // リストビューアイテムクリック「再生」
            playlistVideosListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try{
						// The position from the list view indexes the adapter, so the row tapped
						// is the item at that position in the adapter's current contents.
						PlaylistVideoItem item = adapter.getItem(position);
						playlistVideosListview_OnItemClick(item);
					}catch(Exception e){
						CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
				}
            });
            
            // リストビューアイテム長押し「メニュー表示」
            playlistVideosListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					boolean result = false;
					
					try{
						PlaylistVideoItem item = adapter.getItem(position);
						// If building the menu throws, result stays false and the long press is
						// reported as not consumed.
						result = playlistVideosListview_OnItemLongClick(item);
					}catch(Exception e){
						CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
					
					return result;
				}
			});
        }catch(Exception e){
			CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
        }
    }
    
    /**
     * プレイリストの動画取得
     * 
     * @param String
     *            playlistId プレイリストID
     * 
     * @return ArrayList<PlaylistVideoItem> プレイリストの動画リスト
     */
    private ArrayList<PlaylistVideoItem> getPlaylistVideos(String playlistId) throws Exception{
    	try{
    		// Every load goes through the application's SQL helper and database for the given
    		// playlist id; the callers above and below rebuild their lists from this result.
    		return app.getSqlHelper().GetPlaylistVideoItems(app.getDb(), playlistId);
    	}catch(Exception e){
    		throw e;
    	}
    }
    
    /**
     * リストビューアイテム選択時イベント
     * 
     * @param PlaylistVideoItem
     *            playlistVideoItem 選択アイテム
     */
    private void playlistVideosListview_OnItemClick(PlaylistVideoItem playlistVideoItem) throws Exception{
    	try{
    		String path = playlistVideoItem.getPath();
    		
    		// 選択ファイルの存在チェック
        	if(!new File(path).exists()){
        		// プレイリストの動画タイトル取得
        		String videoTitle = app.getSqlHelper().getPlaylistVideoTitle(app.getDb(), playlistId, path);
    			
    			// ダイアログの表示
    			CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    			// A file missing from disk is not played; its stored title is looked up by
    			// playlist id and path so the alert can name it.
    			CmnDlg.ShowAlertDialog(getText(R.string.err_msg_not_found_playlist_video) + "\n" + videoTitle, false);
        	}else{
        		// 再生リストに選択ファイルを設定
                ArrayList<String> alFiles = new ArrayList<String>();
                alFiles.add(path);
                
                // 再生クラスを呼び出す
                Intent intent = new Intent(PlaylistVideos.this, app.GetPlayMovieClass());
                // Only PLAY_LIST is set for a tap; the long-press play choices also pass IS_REPEAT
                // explicitly.
                intent.putExtra("PLAY_LIST", alFiles);
                startActivity(intent);
        	}
    	}catch(Exception e){
    		throw e;
    	}
    }
    
    
    /**
     * リストビューアイテム長押し時イベント
     * 
     * @param PlaylistVideoItem
     *            selectedItem 選択アイテム
     */
    private boolean playlistVideosListview_OnItemLongClick(final PlaylistVideoItem selectedItem) throws Exception{
    	try{
    		// The positions in this string array are the which values handled by the switch below,
    		// so reordering the array changes which action each entry runs.
    		String[] str_items = getResources().getStringArray(R.array.playlist_video_item);
    		
    		AlertDialog.Builder DlgBldr = new AlertDialog.Builder(this);
    		
    		DlgBldr.setTitle(selectedItem.getTitle());
    		
    		DlgBldr.setItems(str_items, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int which) {
    				final String path = selectedItem.getPath();
    				try{
    					Intent intent;
    					
    					// Choice 0 plays once and choice 1 plays on repeat, both after the same
    					// file-exists check. Choices 2 and 3 move the item and choice 4 removes
    					// it. Any other index does nothing.
    					switch(which){
    					case 0:
    						// 選択ファイルの存在チェック
    						if(!new File(path).exists()){
    							// プレイリストの動画タイトル取得
    							String videoTitle = app.getSqlHelper().getPlaylistVideoTitle(app.getDb(), playlistId, path);
    							
    							// ダイアログの表示
    							CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    							CmnDlg.ShowAlertDialog(getText(R.string.err_msg_not_found_playlist_video) + "\n" + videoTitle, false);
    						}else{
    							// 再生リストに選択ファイルを設定
    				            ArrayList<String> alFiles = new ArrayList<String>();
    				            alFiles.add(path);
    				            
    				            // 再生クラスを呼び出す
    				            intent = new Intent(PlaylistVideos.this, app.GetPlayMovieClass());
    				            intent.putExtra("PLAY_LIST", alFiles);
    				            intent.putExtra("IS_REPEAT", false);
    				            startActivity(intent);
    						}
    						break;
    					case 1:
    						// 選択ファイルの存在チェック
    						if(!new File(path).exists()){
    							// プレイリストの動画タイトル取得
    							String videoTitle = app.getSqlHelper().getPlaylistVideoTitle(app.getDb(), playlistId, path);
    							
    							// ダイアログの表示
    							CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    							CmnDlg.ShowAlertDialog(getText(R.string.err_msg_not_found_playlist_video) + "\n" + videoTitle, false);
    						}else{
    		                    // 再生リストに選択ファイルを設定
    		                    ArrayList<String> alFiles = new ArrayList<String>();
    		                    alFiles.add(path);
    		                    
    		                    // 再生クラスを呼び出す
    		                    intent = new Intent(PlaylistVideos.this, app.GetPlayMovieClass());
    		                    intent.putExtra("PLAY_LIST", alFiles);
    		                    intent.putExtra("IS_REPEAT", true);
    		                    startActivity(intent);
    						}
    						break;
    					case 2:
    						// Order is compared with 0 and with count minus 1, so it is treated as
    						// a zero-based row position. The top row (order 0) cannot move up.
    						if(selectedItem.getOrder() > 0){
    							app.getSqlHelper().MoveUpPlaylistVideoItem(app.getDb(), selectedItem);
    							
    							// プレイリスト動画取得
    		     	            final ArrayList<PlaylistVideoItem> playlistVideos = getPlaylistVideos(playlistId);
    		     	            
    		     	            // プレイリスト動画をアダプターに追加
    		     	            adapter.RemoveAll();
    		     	            for(PlaylistVideoItem item : playlistVideos){
    		     	            	adapter.Add(item);
    		     	            }
    		     	            // The adapter is rebuilt from the database rather than patched in
    		     	            // place, so the rows on screen match the stored order after the
    		     	            // move.
    		     	            adapter.notifyDataSetChanged();
    						}
    						break;
    					case 3:
    						// With 5 rows the orders are 0 to 4; the item at order 4 fails 4 < 4
    						// and stays put, so the last row cannot move down.
    						if(selectedItem.getOrder() < adapter.getCount() - 1){
    							app.getSqlHelper().MoveDownPlaylistVideoItem(app.getDb(), selectedItem);
    							
    							// プレイリスト動画取得
    		     	            final ArrayList<PlaylistVideoItem> playlistVideos = getPlaylistVideos(playlistId);
    		     	            
    		     	            // プレイリスト動画をアダプターに追加
    		     	            adapter.RemoveAll();
    		     	            for(PlaylistVideoItem item : playlistVideos){
    		     	            	adapter.Add(item);
    		     	            }
    		     	            adapter.notifyDataSetChanged();
    						}
    						break;
    					case 4:
    						// Removal has no bounds check; the item is deleted and the list
    						// reloaded just as after a move.
    						app.getSqlHelper().RemovePlaylistVideoItem(app.getDb(), selectedItem);
    						
    						// プレイリスト動画取得
     	 		            final ArrayList<PlaylistVideoItem> playlistVideos = getPlaylistVideos(playlistId);
     	 		            
     	 		            // プレイリスト動画をアダプターに追加
     	 		            adapter.RemoveAll();
     	 		            for(PlaylistVideoItem item : playlistVideos){
     	 		            	adapter.Add(item);
     	 		            }
     	 		            adapter.notifyDataSetChanged();
    						break;
    					}
    				}catch(Exception e){
    					CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
    					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
    				}

    				// Runs after the switch even when an exception was caught, so the result code
    				// is always the chosen menu index.
    				setResult(which);
    			}
    		});

    		DlgBldr.setNeutralButton(R.string.button_cancel,
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						// Cancel reports RESULT_CANCELED, which is 0, the same code that choice 0 reports.
    						setResult(RESULT_CANCELED);
    					}
    				});
    		// show() returns at once; the actions run later in the listeners above, and returning
    		// true marks the long press as handled.
    		DlgBldr.show();
    		
    		return true;
    	}catch(Exception e){
    		throw e;
    	}
    }

    /**
     * オプションメニュー作成時処理
     * @return true
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Calls the base implementation first, then adds the single help entry under MENU_ID0.
    	super.onCreateOptionsMenu(menu);

    	//-----オプションメニューの作成-----------------------------------------------
    	menu.add(0, MENU_ID0, Menu.NONE, getString(R.string.menu_help)).setIcon(R.drawable.help);

		return true;
	}
    
	/**
	 * オプションメニュー表示前処理
	 * @return true
	 */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);

    	return true;
	}

	/**
	 * オプションメニュー選択時処理
	 * @return super.onOptionsItemSelected(item)
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = false;
    	
    	try{
    		//-----オプションメニューの選択-----------------------------------------------
    		switch (item.getItemId()) {
			// MENU_ID0 is the only item added in onCreateOptionsMenu, so help is the only case to
			// handle.
			case MENU_ID0:
				//「ヘルプ」
				Intent intent = new Intent(PlaylistVideos.this, Help.class);
				startActivity(intent);
				break;
			}
    		
    		// The base handler still runs after the help screen is started, and its return value
    		// becomes this method's result; after an exception the result stays false.
    		result = super.onOptionsItemSelected(item);
    	}catch(Exception e){
			CommonDialog CmnDlg = new CommonDialog(PlaylistVideos.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
    	}
    	
    	return result;
    }
}
