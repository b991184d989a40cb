/*
 * Shows the video menu screen, whose list rows come from a string array resource, plus a back
 * button and an options menu. Row 0 opens YouTubeMenu and forwards the directory path received in
 * the launching intent. Row 1 shows the buy-full-version alert. The options menu opens the
 * download list or help. The launching intent must carry the extras "DESTNITION_PATH" and
 * "FROM_FORM". Any exception during setup or a row action is reported through a CommonDialog error
 * dialog.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

public class SelectYouTubeMenu extends Activity {
	/**
	 * Path read from the launching intent in onCreate and passed unchanged to YouTubeMenu when row
	 * 0 is tapped.
	 */
	private String currentDir;
	/**
	 * Option item ids; onOptionsItemSelected matches on these same values.
	 */
	private final int MENU_ID0 = Menu.FIRST;
	private final int MENU_ID1 = Menu.FIRST + 1;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_menu);

        try {
            setTitle(R.string.label_videos);
        	Util.WifiSettings(this);	//WIFI設定
            // If the intent carries no extras, getExtras returns null, the next line throws, and
            // the outer catch shows the error dialog.
            Bundle extras = getIntent().getExtras();
            currentDir = extras.getString("DESTNITION_PATH");
            // getInt yields 0 when the key is absent, so a missing FROM_FORM produces the
            // main-menu label.
            int fromForm =extras.getInt("FROM_FORM");

            Button backToFilelistButton = (Button)findViewById(R.id.BUTTON_BACK_TO_FILELIST);
            // The value only picks the button label: 0 means main menu, anything else means file
            // lists. Both cases just finish this activity.
            if(fromForm == 0){
            	backToFilelistButton.setText(getString(R.string.button_main_menu));
            }else{
            	backToFilelistButton.setText(getString(R.string.button_filelists));
            }
            backToFilelistButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(android.view.View v) {
                    finish();
                }
            });

            // A row's position equals its index in this array, and the switch in the click handler
            // relies on that order.
            String[] str_items = getResources().getStringArray(R.array.select_youtube_menu_item);

            ListView menuListview = (ListView)findViewById(R.id.YOUTUBE_MENULIST);
            menuListview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, str_items));

            menuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // e is set only in the two catch blocks. Every successful path and the default
                    // case return early, so control reaches the error dialog only after one of the
                    // two actions threw.
                    Exception e;
                    switch(position){
                    case 0:
                		try {
                            Intent intent = new Intent(SelectYouTubeMenu.this,YouTubeMenu.class);
                            intent.putExtra("DESTNITION_PATH", currentDir);
                        	startActivityForResult(intent,Define.SHOW_YOUTUBE_MENU_LIST_FORM);
                			return;
                        }catch(Exception ex)
                        {
                            e = ex;
                        }
                        break;
                    case 1:
                        try
                        {
                        	CommonDialog CmnDlg = new CommonDialog(SelectYouTubeMenu.this);
                        	CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.All);
                			return;
                        }catch(Exception ex)
                        {
                            e = ex;
                        }
                        break;
                    default:
                		return;
                    }

					// Shared error report for a failed row action, shown with false as its second
					// argument, unlike the setup error path.
					CommonDialog CmnDlg = new CommonDialog(SelectYouTubeMenu.this);
					CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), false);
                }
            });
        } catch (Exception e) {
			CommonDialog CmnDlg = new CommonDialog(SelectYouTubeMenu.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Both items use group 0 and order 0, so they appear in the order they are added.
		menu.add(0, MENU_ID0, 0, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);	//ダウンロードリスト
		menu.add(0, MENU_ID1, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);	//ヘルプ
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = false;
		try{
			switch(item.getItemId()){
			case(MENU_ID0):
				//ダウンロードリスト画面へ
				Intent intent = new Intent(this,DownloadList.class);
				startActivityForResult(intent,Define.SHOW_DOWNLOADLIST_FORM);
				break;
			case(MENU_ID1):
				//ヘルプ表示
				intent = new Intent(this,Help.class);
				startActivity(intent);
				break;
			}
			// The value returned comes from super for every item, including the two handled above.
			// If an exception is caught, false is returned.
			result = super.onOptionsItemSelected(item);
		} catch (Exception e) {
			CommonDialog CmnDlg = new CommonDialog(SelectYouTubeMenu.this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
		}
		return result;
	}

	/**
	 * Only forwards to super.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
}
