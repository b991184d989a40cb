/*
 * Adds one video file to a playlist the user picks from a list, or to a playlist created on the
 * spot. Show builds the list from the database with a fixed first entry for a new playlist;
 * picking it opens a name prompt whose OK path inserts the playlist, looks up its ID by name and
 * then adds the file, while picking an existing title adds the file to that playlist directly.
 * Free-edition caps stop both paths: 3 stored playlists or 5 videos in the chosen playlist bring
 * up the purchase prompt instead. Any exception inside a listener ends in an error dialog that
 * finishes the activity.
 */
package jp.norletor.gallop.android.utubetakerfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.R;
import jp.norletor.gallop.android.utubetakerfree.uTubeTaker;

public class AddPlaylistDialog {
	private Activity activity = null;
	private uTubeTaker app = null;
	/**
	 * Path of the file being added; it is the key for the duplicate check and also the MediaPlayer
	 * data source.
	 */
	private String filePath;
	private String videoTitle;
	
	/**
	 * コンストラクタ
	 * @param activity
	 * @param SelectFilePath 選択されたファイルパス
	 */
	public AddPlaylistDialog(Activity activity, String SelectFilePath, String SelectVideoTitle) {
        this.activity = activity;
        filePath = SelectFilePath;
        videoTitle = SelectVideoTitle;
		app = (uTubeTaker)this.activity.getApplication();
    }
    
    /**
     * プレイリストダイアログ表示
     */
    public void Show() throws Exception {
    	try {
    		//プレイリスト
	    	final String[] selectItem = MakePlaylistMenuItems();
	    	
	    	//選択ダイアログ
	        AlertDialog.Builder DlgBldr = new AlertDialog.Builder(activity);
	        DlgBldr.setTitle(R.string.dialog_title_function_menu);
	        DlgBldr.setItems(selectItem,
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    try {
	                    	// Index 0 is always the new-playlist label added by
	                    	// MakePlaylistMenuItems; indices from 1 upward line up with the titles
	                    	// returned by getPlaylists.
	                    	if (which == 0) {
	                    		//新しいプレイリスト作成
	                    		if (app.getSqlHelper().getPlaylistsCount(app.getDb()) == 3) {
	                    			//全バージョン以外は3個
	                    			CommonDialog CmnDlg = new CommonDialog(activity);
	            					CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.Playlists);
	                    		}
	                    		else {
	                    			AddNewPlaylistDialogShow();
	                    		}
	                    	}
	                    	else {
	                    		// The ID is found by the displayed title, so titles act as the
	                    		// playlist key here.
	                    		String playlistId = app.getSqlHelper().getPlaylistID(app.getDb(),selectItem[which]);
	                    		if (app.getSqlHelper().getPlaylistsVideoCount(app.getDb(),playlistId) == 5) {
	                    			//全バージョン以外は5個
	                    			CommonDialog CmnDlg = new CommonDialog(activity);
	            					CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.PlaylistVideos);
	                    		}
	                    		else {
	                    			addPlaylistItem(playlistId);
	                    		}
	                    	}
	                    }
		            	catch (Exception e) {
		            		//何らかのエラー
		    				CommonDialog CmnDlg = new CommonDialog(activity);
		    				// Passing true makes the OK button of the error dialog finish the host
		    				// activity.
		    				CmnDlg.ShowErrorDialog(activity.getText(R.string.exception) + "\n"
		    						+ e.getMessage(), true);
		    			}
	                }
	        });
	        
	        // Cancel sets RESULT_CANCELED; picking an existing title sets no result in this class.
	        DlgBldr.setNeutralButton(R.string.button_cancel,
	                new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	activity.setResult(Activity.RESULT_CANCELED);
                }
	        });
	        
	        DlgBldr.show();
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
    
    private String[] MakePlaylistMenuItems() throws Exception {
    	try {
    		//プレイリスト
            ArrayList<String> menuList = new ArrayList<String>();
            menuList.add(activity.getResources().getString(R.string.label_item_playlist));
            
            //既存のプレイリストを追加
            ArrayList<String> playlists = app.getSqlHelper().getPlaylists(app.getDb());
            // Titles are appended in the order the helper returns them, which fixes the index
            // mapping used in Show.
            for (String title : playlists) {
            	menuList.add(title);
            }
            
            String[] result = menuList.toArray(new String[0]);
            return result;
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
    
    /**
     * 新しいプレイリスト作成ダイアログ表示
     */
    private void AddNewPlaylistDialogShow() throws Exception {
    	try {
    		//ダイアログ表示
	        AlertDialog.Builder AddNewPlaylistDlgBldr = new AlertDialog.Builder(activity);
	        AddNewPlaylistDlgBldr.setTitle(R.string.dialog_title_create_newplaylist);
	        
	        final EditText inputText = new EditText(activity);
	        inputText.setSingleLine(true);
	        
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
		            		if (playlistIsExists) {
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
		                	else {
		                		//新しいプレイリストを追加
		                		addNewPlaylist(inputText.getText().toString());
		                	}
		                }
	            	}
	            	catch (Exception e) {
	            		//何らかのエラー
	    				CommonDialog CmnDlg = new CommonDialog(activity);
	    				CmnDlg.ShowErrorDialog(activity.getText(R.string.exception) + "\n"
	    						+ e.getMessage(), true);
	    			}
	            	// Set after the try/catch, so OK yields RESULT_OK even when the name was
	            	// turned down or adding failed.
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
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
    
    /**
     * 新規プレイリスト作成
     * @param newPlaylistName 新しいプレイリスト名
     * @throws Exception
     */
    private void addNewPlaylist(String newPlaylistName) throws Exception {
		try {
			//プレイリスト登録
			app.getSqlHelper().AddNewPlaylist(app.getDb(),newPlaylistName);
			
			//登録したのでIDを取得
			String playlistId = app.getSqlHelper().getPlaylistID(app.getDb(),newPlaylistName);
			
			//プレイリストアイテム登録
			addPlaylistItem(playlistId);
		}
		catch (Exception e) {
    		throw e;
    	}
    }
    
    private void addPlaylistItem(String playlistId) throws Exception {
    	try {
	    	//プレイリスト重複チェック
			boolean videoIsExists = app.getSqlHelper().isExistsVideoOnPlaylist(app.getDb(),playlistId,filePath);
			if (videoIsExists) {
				//既存のファイル
				CommonDialog CmnDlg = new CommonDialog(activity);
				CmnDlg.ShowInfomationDialog(activity.getString(R.string.infomation_msg_vido_is_exist));
			}
			else {
				//表示順序を取得
				int order = app.getSqlHelper().getCountPlaylist(app.getDb(),playlistId);
				
				//再生時間取得
				MediaPlayer mp = new MediaPlayer();
				int time;
				// release runs in finally, so the player is freed even when setDataSource or
				// prepare throws; that exception still propagates to the listener's error dialog.
				try {
					mp.setDataSource(filePath);
					mp.prepare();
					time = mp.getDuration();
				} finally {
					mp.release();
				}
				DecimalFormat df2= new DecimalFormat("00");
				// Example: 125000 ms gives 125 s, so seconds are 125 % 60 = 5 and minutes 125 / 60
				// % 60 = 2, stored as "2:05"; minutes are taken modulo 60.
				int scd = (time / 1000) % 60;
		        int mini = ((time / 1000) / 60) % 60;
		        String m_duration = mini + ":" + df2.format(scd);

		        //プレイリストアイテムに登録
		        boolean ret = app.getSqlHelper().AddNewVideoOnPlaylist(app.getDb(),playlistId,
						filePath,videoTitle,m_duration,order);
				
				// A false return from the insert becomes an exception carrying the localized
				// failure message, which the listener's catch shows in the error dialog.
				if (!ret) {
					//失敗
					throw new Exception(activity.getString(R.string.err_msg_add_playlist_failed));
				}
			}
    	}
    	catch (Exception e) {
    		throw e;
    	}
    }
}
