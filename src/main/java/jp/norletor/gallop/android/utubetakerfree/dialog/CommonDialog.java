/*
 * Builds the application's standard alert boxes for an activity: error, warning, information and a
 * free-edition purchase prompt. Each method creates an AlertDialog, shows it and returns at once;
 * the button listeners later set the activity's result, and the error and warning variants can
 * also finish the activity. Every method swallows exceptions in an empty catch, so a failure while
 * building or showing a dialog just means no dialog appears.
 */
package jp.norletor.gallop.android.utubetakerfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import jp.norletor.gallop.android.utubetakerfree.R;

public class CommonDialog {
	private Activity ctx;
	/**
	 * Resources of the activity, read once in the constructor and used for button labels and the
	 * purchase messages.
	 */
	private Resources resource;
	
	/**
	 * Selects which limit message the purchase prompt shows.
	 */
	public enum freeEditionAlertType {
		All,				//全て
		Playlists,			//プレイリスト数の上限
		PlaylistVideos;		//プレイリストのファイル数の上限
	};
	
	/**
	 * コンストラクタ
	 */
	public CommonDialog(Activity context) {
		ctx = context;
		resource = ctx.getResources();
	}
	/**
	 * エラーダイアログ
	 * @param errorMessage
	 */
	public void ShowErrorDialog(String errorMessage, final boolean isClose) {
		String msg = errorMessage;
		try {
			//エラーメッセージ表示
			AlertDialog.Builder AlertDlgBldr = new AlertDialog.Builder(ctx);
			AlertDlgBldr.setIcon(android.R.drawable.ic_dialog_alert);
			AlertDlgBldr.setTitle(R.string.dialog_title_error);
			AlertDlgBldr.setMessage(msg);
			
			//ＯＫボタン設定
			AlertDlgBldr.setNegativeButton(resource.getText(R.string.button_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ctx.setResult(Activity.RESULT_OK);
					//エラー処理
					if (isClose) {
						//エラーなのでアプリを閉じる
						ctx.finish();
					}
				}
			});
			
			AlertDlgBldr.create();
			AlertDlgBldr.show();
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * 警告ダイアログ
	 * @param alertMessage
	 * @param isClose
	 */
	public void ShowAlertDialog(String alertMessage, final boolean isClose) {
		try {
			AlertDialog.Builder AlertDlgBldr = new AlertDialog.Builder(ctx);
			AlertDlgBldr.setIcon(android.R.drawable.ic_dialog_alert);
			AlertDlgBldr.setTitle(R.string.dialog_title_warning);
			AlertDlgBldr.setMessage(alertMessage);
			
			AlertDlgBldr.setNegativeButton(resource.getText(R.string.button_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ctx.setResult(Activity.RESULT_OK);
					// isClose is final so the listener can still read it after this method has
					// returned.
					if (isClose) {
						//エラーなのでアプリを閉じる
						ctx.finish();
					}
				}
			});
			
			AlertDlgBldr.show();
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * インフォメーションダイアログ
	 * @param infomationMessage
	 */
	public void ShowInfomationDialog(String infomationMessage) {
		try {
			AlertDialog.Builder AlertDlgBldr = new AlertDialog.Builder(ctx);
			AlertDlgBldr.setIcon(android.R.drawable.ic_dialog_info);
			// No title is set, so only the info icon and the message appear.
			AlertDlgBldr.setMessage(infomationMessage);
			
			AlertDlgBldr.setNegativeButton(resource.getText(R.string.button_ok),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ctx.setResult(Activity.RESULT_OK);
				}
			});
			
			AlertDlgBldr.show();
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * フリーバージョン警告メッセージ
	 * @param alertType
	 */
	public void ShowAlertBuyFullVersion(freeEditionAlertType alertType) {
		try {
			String alertMessage = "";
			// Each enum constant maps to its own string resource; a null type makes this equals
			// call throw, which the empty catch absorbs, so no dialog is shown.
			if (alertType.equals(freeEditionAlertType.All)) {
				alertMessage = resource.getString(R.string.alert_msg_free_edition);
			}
			else if (alertType.equals(freeEditionAlertType.Playlists)){
				alertMessage = resource.getString(R.string.alert_msg_free_edition_playlist);
			}
			else if (alertType.equals(freeEditionAlertType.PlaylistVideos)){
				alertMessage = resource.getString(R.string.alert_msg_free_edition_playlist_addvideo);
			}
			
			AlertDialog.Builder AlertDlgBldr = new AlertDialog.Builder(ctx);
			AlertDlgBldr.setIcon(android.R.drawable.ic_dialog_info);
			AlertDlgBldr.setTitle(R.string.app_name);
			AlertDlgBldr.setMessage(alertMessage);
			
			AlertDlgBldr.setPositiveButton(resource.getText(R.string.alert_msg_buy_message),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //購入画面表示
                	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://vendor.example/android/utubetaker/"));
                	ctx.startActivity(intent);
                	ctx.setResult(Activity.RESULT_OK);
                }
            });
			AlertDlgBldr.setNegativeButton(resource.getText(R.string.button_cancel),
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ctx.setResult(Activity.RESULT_CANCELED);
			}
			});
			
			AlertDlgBldr.show();
		}
		catch (Exception e) {
		}
	}
}
