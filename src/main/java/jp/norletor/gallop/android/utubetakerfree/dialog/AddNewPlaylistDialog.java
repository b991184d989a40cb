/*
 * Shows a single-line text prompt and, on OK, creates a playlist with the entered name through the
 * application's SQL helper and database. The name is turned down with an information dialog when
 * it is blank after trimming, and with an error dialog when the helper reports that a playlist of
 * that name already exists. Show returns as soon as the dialog is on screen, and all checks and
 * the insert happen later in the OK listener. Each button sets the host activity's result, OK or
 * canceled.
 */
package jp.norletor.gallop.android.utubetakerfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import jp.norletor.gallop.android.utubetakerfree.R;
import jp.norletor.gallop.android.utubetakerfree.uTubeTaker;

public class AddNewPlaylistDialog {
	private Activity activity = null;
	private uTubeTaker app = null;
	
	/**
	 * コンストラクタ
	 * @param activity
	 */
	public AddNewPlaylistDialog(Activity activity) {
        this.activity = activity;
		// The application object is cast to uTubeTaker, so the host activity must belong to that
		// application; it supplies both the SQL helper and the database handle that the OK
		// listener uses.
		app = (uTubeTaker)this.activity.getApplication();
    }
    
    /**
     * 新しいプレイリスト作成ダイアログ表示
     */
    public void Show() throws Exception {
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
		            	// Only this blank check trims; the existence check and the insert below
		            	// use the raw text, so a name with surrounding spaces is stored with them.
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
		                		app.getSqlHelper().AddNewPlaylist(app.getDb(),inputText.getText().toString());
		                	}
		                }
	            	}
	            	catch (Exception e) {
	            		//何らかのエラー
	    				CommonDialog CmnDlg = new CommonDialog(activity);
	    				CmnDlg.ShowErrorDialog(activity.getText(R.string.exception) + "\n"
	    						+ e.getMessage(), true);
	    			}
	            	// Runs after the try/catch, so the result is RESULT_OK even when the name was
	            	// blank, already existed or the insert threw.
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
}
