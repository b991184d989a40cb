/*
 * Lets the user rename one playlist, then rebuilds the on-screen playlist list from the database.
 * The constructor copies the playlist's ID and current title; Show pre-fills a single-line field
 * with that title and returns true as soon as the dialog is displayed, before any choice is made.
 * On OK a blank name gives an information dialog and a name the helper reports as existing gives
 * an error dialog; otherwise the rename is stored, the ID field is refreshed by name, and the
 * adapter is cleared and refilled with every playlist item. Errors go to an error dialog that
 * finishes the activity.
 */
package jp.norletor.gallop.android.utubetakerfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.PlaylistItem;
import jp.norletor.gallop.android.utubetakerfree.R;
import jp.norletor.gallop.android.utubetakerfree.adapter.PlaylistAdapter;
import jp.norletor.gallop.android.utubetakerfree.uTubeTaker;

public class RenamePlaylistDialog {
	private Activity activity = null;
	private uTubeTaker app = null;
	private String playlistId;
	private String playlistTitle;
	/**
	 * Adapter of the list the caller displays; the OK listener empties and refills it so the new
	 * name shows without reloading the screen.
	 */
	private PlaylistAdapter adapter;
	
	/**
	 * コンストラクタ
	 * @param activity 呼び出し元アクティビティ
	 * @param playlistItem リネームするプレイリスト
	 * @param adapter 一覧表示アダプタ
	 */
	public RenamePlaylistDialog(Activity activity,PlaylistItem playlistItem,PlaylistAdapter adapter) {
        this.activity = activity;
        playlistId = playlistItem.getID();
        playlistTitle = playlistItem.getTitle();
        this.adapter = adapter;
		app = (uTubeTaker)this.activity.getApplication();
    }
    
    /**
     * プレイリスト名変更ダイアログ表示
     * @throws Exception 
     */
    public boolean Show() throws Exception {
    	try {
    		//ダイアログ表示
	        AlertDialog.Builder AddNewPlaylistDlgBldr = new AlertDialog.Builder(activity);
	        AddNewPlaylistDlgBldr.setTitle(R.string.dialog_title_create_newplaylist);
	        
	        final EditText inputText = new EditText(activity);
	        inputText.setSingleLine(true);
	        // The field starts with the current title so the user edits it rather than retyping
	        // it.
	        inputText.setText(playlistTitle);
	        
	        AddNewPlaylistDlgBldr.setView(inputText);
	        AddNewPlaylistDlgBldr.setPositiveButton(R.string.button_ok,
	                new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	try {
		            	if (inputText.getText().toString().trim().equals("")) {
		                	//プレイリストを未入力
		                	CommonDialog CmnDlg = new CommonDialog(activity);
		                	CmnDlg.ShowInfomationDialog(activity.getString(R.string.infomation_msg_not_playlist_title));
		                }
		            	else {
		            		//既にプレイリストが登録されているかチェック
		            		boolean playlistIsExists = app.getSqlHelper().isExistsPlaylist(
		            				app.getDb(),inputText.getText().toString());
		            		// Only a name the helper does not already know is applied;
		            		// whitespace-only input never gets here because of the trimmed check
		            		// above.
		            		if (!playlistIsExists) {
		            			//新しいプレイリスト名に変更
		            			RenamePlaylist(playlistId,inputText.getText().toString());
		            			
		            			//一覧表示に反映
		            			ArrayList<PlaylistItem> playlistItem = getPlaylistItem();
		                        // The list is rebuilt in full: clear it, add each item from the
		                        // fresh query, then call notifyDataSetChanged so the view redraws
		                        // once.
		                        adapter.RemoveAll();
		                		for (PlaylistItem item : playlistItem) {
		                			adapter.Add(item);
		                		}
		                		adapter.notifyDataSetChanged();
		            		}
		                	else {
		                		//既存のプレイリスト
		                		AlertDialog.Builder ErrDialog = new AlertDialog.Builder(activity);
		                        ErrDialog.setIcon(android.R.drawable.ic_dialog_alert);
		                        ErrDialog.setTitle(R.string.dialog_title_error);
		                        ErrDialog.setMessage(activity.getResources().getText(R.string.err_msg_exists_playlist));
		                        
		                        ErrDialog.setPositiveButton(R.string.button_ok,
		                                new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                                //何もしない
		                            }
		                        });
		                        ErrDialog.show();
		                	}
		                }
	            	}
	            	catch (Exception e) {
	            		//何らかのエラー
	    				CommonDialog CmnDlg = new CommonDialog(activity);
	    				CmnDlg.ShowErrorDialog(activity.getText(R.string.exception) + "\n"
	    						+ e.getMessage(), true);
	    			}
	            	// Reached after the try/catch, so OK reports RESULT_OK whichever branch ran.
	            	activity.setResult(Activity.RESULT_OK);
	            }
	        });
	        
	        AddNewPlaylistDlgBldr.setNegativeButton(R.string.button_cancel,
	                new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	activity.setResult(Activity.RESULT_CANCELED);
                }
	        });
	        
	        AddNewPlaylistDlgBldr.show();
	        
	        return true;
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
    
    private void RenamePlaylist(String PlaylistID,String newPlaylistName) throws Exception {
    	try {
    		app.getSqlHelper().RenamePlaylist(app.getDb(),PlaylistID,newPlaylistName);
    		
    		//プレイリストのID
    		playlistId = app.getSqlHelper().getPlaylistID(app.getDb(),newPlaylistName);
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
    
    private ArrayList<PlaylistItem> getPlaylistItem() throws Exception {
    	try {
    		ArrayList<PlaylistItem> playlistItems;
    		// Returns the helper's list of every playlist as is, and it becomes the adapter's
    		// whole content.
    		playlistItems = app.getSqlHelper().getPlaylistItems(app.getDb());
    		return playlistItems;
    	}
    	catch (Exception e)
    	{
    		throw e;
    	}
    }
}
