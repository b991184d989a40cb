/*
 * Lets the user pick the player screen's orientation (unspecified, portrait or landscape), backed
 * by a value kept in the app's database. onCreate binds the views and wires the buttons, then
 * reads the stored value through getScreenOrientation to check the matching radio button. The OK
 * button opens a confirmation dialog, and its positive button calls updateDownloadFileFormat,
 * which maps the checked button to a Define constant and writes it through the app's SQL helper.
 * Both database methods catch their own exceptions and show a CommonDialog error rather than
 * throwing.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

/**
 * 画面の向きの変更画面
 */
public class SettingsOrientation extends Activity {
	
	/**
	 * Application object cast to uTubeTaker; its SQL helper and database handle are used for every
	 * read and write of the setting.
	 */
	private uTubeTaker app;
	
	private RadioGroup	radiogroup;
	private RadioButton	radiobuttonUnspecified;
	private RadioButton	radiobuttonLandscape;
	private RadioButton	radiobuttonPortrait;
	
	/**
	 * 「OK」ボタン
	 */
	private Button		buttonOk;
	
	/**
	 * 「キャンセル」ボタン
	 */
	private Button		buttonCancel;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.settings_screen_layout );
		
		setTitle( getText( R.string.label_play_display_layout_title ) );
		
		// Must be set before getScreenOrientation runs at the end of onCreate, which dereferences
		// it.
		app = ( uTubeTaker ) getApplication();
		
		// ラジオグループ
		radiogroup				= ( RadioGroup ) findViewById( R.id.RADIO_GROUP );
		
		// 「未定義」ラジオボタン
		radiobuttonUnspecified	= ( RadioButton ) findViewById( R.id.RADIO_BUTTON_UNSPECIFIED );
		
		// 「横持ち」ラジオボタン
		radiobuttonLandscape	= ( RadioButton ) findViewById( R.id.RADIO_BUTTON_LANDSCAPE );
		
		// 「縦持ち」ラジオボタン
		radiobuttonPortrait		= ( RadioButton ) findViewById( R.id.RADIO_BUTTON_PORTRAIT );
		
		// OKボタン
		buttonOk				= ( Button )		findViewById( R.id.SETTINGS_BUTTON_OK );
		
		// キャンセルボタン
		buttonCancel			= ( Button )		findViewById( R.id.SETTINGS_BUTTON_CANCEL );
		
		// OKボタンを押下した時の処理
		buttonOk.setOnClickListener(
				
			new View.OnClickListener() {
	
					public void onClick( View v ) {
						
						// Nothing is saved when OK is pressed; the write happens only from this
						// dialog's positive button.
						AlertDialog.Builder DlgBldr = new AlertDialog.Builder( SettingsOrientation.this );
						
						DlgBldr.setTitle( R.string.dialog_title_settings );
						DlgBldr.setMessage( R.string.dialog_msg_modify_screen_orientation );
						DlgBldr.setPositiveButton(
								R.string.button_ok,
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int which ) {
										
										// On false, updateDownloadFileFormat has already shown its
										// own error with the exception message, and this adds a
										// second dialog with the generic text.
										if ( updateDownloadFileFormat() == false ) {
											
											CommonDialog CmnDlg = new CommonDialog( SettingsOrientation.this );
											CmnDlg.ShowErrorDialog( getString( R.string.exception ), true );
											
										} else {
										
											// Only a saved setting closes the screen here; after a
											// failure the error dialog above closes it.
											setResult( RESULT_OK );
											finish();
										
										}
										
									}
								}
						);
						
						DlgBldr.setNegativeButton(
								R.string.button_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog, int which ) {
										// Only records RESULT_CANCELED; the settings screen stays
										// open, so the user can choose again or leave with Cancel.
										setResult( RESULT_CANCELED );
									}
								}
						);
						
						DlgBldr.show();
						
					}
					
				}
		
		);
		
		// キャンセルボタンを押下した時の処理
		buttonCancel.setOnClickListener(
			
				new View.OnClickListener() {
		
						public void onClick( View v ) {
							// Finishes without setting a result, so the caller sees the last one
							// set: the Activity default of RESULT_CANCELED, or the one from the
							// dialog's negative button.
							finish();
						}
						
					}
		
		);
		
		// Comes back as landscape when the database read fails.
		int screenOrientation = getScreenOrientation();
		
		switch ( screenOrientation ) {
			
		case Define.ORIENTATION_UNSPECIFIED:	// プレイヤー画面の表示レイアウトが未定義の場合
			radiobuttonUnspecified.setChecked( true );
			break;
			
		case Define.ORIENTATION_PORTRAIT:		// プレイヤー画面の表示レイアウトが縦の場合
			radiobuttonPortrait.setChecked( true );
			break;
			
		case Define.ORIENTATION_LANDSCAPE:		// プレイヤー画面の表示レイアウトが横の場合
			radiobuttonLandscape.setChecked( true );
			break;
			
		// Unknown stored values fall back to landscape, the same default the read uses, so exactly
		// one button ends up checked.
		default:
			radiobuttonLandscape.setChecked( true );
			
		}
		
	}
	
	/**
	 * 
	* <p><b>機能</b></p>
	* <p>プレイヤー画面の表示レイアウトを向きを取得するメソッド</p>
	 */
	private int getScreenOrientation() {
		
		// デフォルトを横持に
		int result = Define.ORIENTATION_LANDSCAPE;
		
		try {
			
			// If this throws, result keeps the landscape default and the error dialog shows the
			// exception message.
			result = app.getSqlHelper().GetDisplayLayout( app.getDb() );
			
		} catch ( Exception e ) {
			
			CommonDialog CmnDlg = new CommonDialog( this );
			CmnDlg.ShowErrorDialog( getText( R.string.exception ) + "\n" + e.getMessage(), true );
			
		}
		
		return result;
		
	}
	
	/**
	 * 
	* <p><b>機能</b></p>
	* <p>プレイヤー画面の表示レイアウトの向きを変更するメソッド</p>
	 */
	private boolean updateDownloadFileFormat() {
		
		// Stays false unless UpdateScreenOrientation returns without throwing.
		boolean result = false;
		
		// 0 : 設定なし
		// 1 : 縦持ち
		// 2 : 横持ち（デフォルト）
		int screenOrientation = Define.ORIENTATION_LANDSCAPE;
		
		try {
			
			// With no button checked this is -1, which matches none of the IDs below, so the
			// landscape default is saved.
			int chkRadioButtonID 			= radiogroup.getCheckedRadioButtonId();
			
			int radiobuttonUnspecifiedID 	= radiobuttonUnspecified.getId();
			int radiobuttonPortraitID 		= radiobuttonPortrait.getId();
			int radiobuttonLandscapeID 		= radiobuttonLandscape.getId();
			
			if (chkRadioButtonID == radiobuttonUnspecifiedID) {
				
				screenOrientation = Define.ORIENTATION_UNSPECIFIED;
				
			} else if (chkRadioButtonID == radiobuttonPortraitID) {
				
				screenOrientation = Define.ORIENTATION_PORTRAIT;
				
			} else if (chkRadioButtonID == radiobuttonLandscapeID) {
				
				screenOrientation = Define.ORIENTATION_LANDSCAPE;
				
			}
			
			// The inner catch rethrows, so a database failure reaches the outer handler, shows the
			// error and leaves result false.
			try {
				
				app.getSqlHelper().UpdateScreenOrientation( app.getDb(), screenOrientation );
				result = true;
				
			} catch ( Exception e ) {
				
				throw e;
				
			}
			
		} catch ( Exception e ) {
			
			CommonDialog CmnDlg = new CommonDialog( this );
			CmnDlg.ShowErrorDialog( getText( R.string.exception ) + "\n" + e.getMessage(), true );
			
		}
		
		return result;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged( final Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
	}
	
}
