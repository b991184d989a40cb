/*
 * Lets the user choose a low, middle or high download format with a radio group. onCreate reads
 * the stored value through getDownloadFileFormat and checks the matching button, falling back to
 * middle. OK asks for confirmation. On confirm, updateDownloadFileFormat maps the checked button
 * to a Define.FMT constant and stores it through the application's SQL helper, then the activity
 * sets RESULT_OK and finishes. Cancel finishes without setting a result.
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

public class SettingsFormat extends Activity {
	/**
	 * Application object giving access to the SQL helper and database that hold the format
	 * setting.
	 */
	private uTubeTaker app;
	private RadioGroup	radiogroup;
	private RadioButton radiobuttonLow;
	private RadioButton radiobuttonMiddle;
	private RadioButton radiobuttonHigh;
	private Button		buttonOk ;
	private Button		buttonCancel ;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_format);
        setTitle(getText(R.string.label_format_title));

		app = (uTubeTaker) getApplication();

        //画面デザイン用
    	radiogroup			= (RadioGroup)findViewById(R.id.RADIO_GROUP);
    	radiobuttonLow		= (RadioButton)findViewById(R.id.RADIO_BUTTON_LOW);
    	radiobuttonMiddle	= (RadioButton)findViewById(R.id.RADIO_BUTTON_MIDDLE);
    	radiobuttonHigh		= (RadioButton)findViewById(R.id.RADIO_BUTTON_HIGH);
    	buttonOk			= (Button)findViewById(R.id.SETTINGS_BUTTON_OK);
    	buttonCancel		= (Button)findViewById(R.id.SETTINGS_BUTTON_CANCEL)	;

    	//イベントを追加
        buttonOk.setOnClickListener(new View.OnClickListener(){
            public void onClick(android.view.View v) {
            	AlertDialog.Builder DlgBldr = new AlertDialog.Builder(SettingsFormat.this);
            	DlgBldr.setTitle(R.string.dialog_title_settings);
            	DlgBldr.setMessage(R.string.dialog_msg_modify_download_format);
            	DlgBldr.setPositiveButton(R.string.button_ok, 
            		new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			// updateDownloadFileFormat already shows its own error dialog on an
                			// exception, so a failure requests a second generic one here.
                			// RESULT_OK is still set and the activity finishes.
                			if(updateDownloadFileFormat()!=true){
								CommonDialog CmnDlg = new CommonDialog(SettingsFormat.this);
								CmnDlg.ShowErrorDialog(getString(R.string.exception), true);
                			}
                			setResult(Activity.RESULT_OK);
            				finish();
                		}
            	});
            	DlgBldr.setNegativeButton(R.string.button_cancel, 
            		new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			// Only sets the result; the screen stays open so another choice can be
                			// made.
                			setResult(Activity.RESULT_CANCELED);
                		}
            	});
            	DlgBldr.show();
            }
        });
        
        buttonCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(android.view.View v) {
                // Finishes without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });

        //現在の設定内容を読み出し
        int formatNumber = getDownloadFileFormat();
        // Any value other than the three known formats checks the middle button.
        switch(formatNumber){
        case Define.FMT_LOW:
        	radiobuttonLow.setChecked(true);
        	break;
        case Define.FMT_MIDDLE:
        	radiobuttonMiddle.setChecked(true);
        	break;
        case Define.FMT_HIGH:
        	radiobuttonHigh.setChecked(true);
        	break;
        default:
        	radiobuttonMiddle.setChecked(true);
        	break;
        }
	}
	
	private int getDownloadFileFormat(){
		// Stays FMT_MIDDLE if the read throws, after the error dialog is shown.
		int result = Define.FMT_MIDDLE;
        try{
        	result = app.getSqlHelper().GetFileFormat(app.getDb());
        } catch (Exception e) {
			CommonDialog CmnDlg = new CommonDialog(SettingsFormat.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
        }
        return result;
	}
	private boolean updateDownloadFileFormat(){
		boolean result = false;
		try{
			// getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to
			// the else branch and stores FMT_MIDDLE.
			int chkRadioButtonID	=radiogroup.getCheckedRadioButtonId();
			int radiobuttonLowID	= radiobuttonLow.getId();
			int radiobuttonMiddleID	= radiobuttonMiddle.getId();
			int radiobuttonHighID	= radiobuttonHigh.getId();
			
			int fmt = Define.FMT_MIDDLE;
			if(chkRadioButtonID == radiobuttonLowID){
				fmt = Define.FMT_LOW;
			}else if(chkRadioButtonID == radiobuttonMiddleID){
				fmt = Define.FMT_MIDDLE;
			}else if(chkRadioButtonID == radiobuttonHighID){
				fmt = Define.FMT_HIGH;
			}else{
				fmt = Define.FMT_MIDDLE;
			}

			try{
				// result becomes true only when this call returns. An exception is rethrown to the
				// outer catch, which shows the error and leaves result false.
				app.getSqlHelper().UpdateDownloadFileFormat(app.getDb(), fmt);
				result = true;
			} catch(Exception e){
				throw e;
        	}
		} catch (Exception e) {
			CommonDialog CmnDlg = new CommonDialog(SettingsFormat.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
		}
		return result;
	};
	
	/**
	 * Only forwards to super.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
