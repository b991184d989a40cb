/*
 * Shows the YouTube start menu. It is a list whose rows, read from the youtube_feed_item string
 * array, open either the search screen or one of five standard feeds. The row position alone picks
 * the target, so the array order and the switch cases must stay in line. Every target gets the
 * destination path from the launching intent. The feed screens also get the feed URL and an
 * operation code. The options menu opens the download list or help.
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

public class YouTubeMenu extends Activity {

    // メニューのID
    private final int MENU_ID0 = Menu.FIRST;
    private final int MENU_ID1 = Menu.FIRST + 1;
    /**
     * Passed unchanged to every screen this menu opens.
     */
    private String destinationpath;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_menu);
        
        try
        {
            setTitle(R.string.label_youtube);

            //WiFi設定を確認する
            Util.WifiSettings(this);
           
            Bundle extras = getIntent().getExtras();
            // A missing extras bundle throws here; the outer catch shows an error dialog and ends
            // the screen.
            destinationpath = (String) extras.get("DESTNITION_PATH");
            
			Button backToFilelistButton = (Button)findViewById(R.id.BUTTON_BACK_TO_FILELIST);
			//ボタンテキスト
			backToFilelistButton.setText(R.string.button_back);
			
			backToFilelistButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        finish();
				}
			});
			
	        // Row labels come only from this array; their order must match the case numbers in the
	        // click handler.
	        String[] str_items = getResources().getStringArray(R.array.youtube_feed_item);  
	        ListView menuListview = (ListView) findViewById(R.id.YOUTUBE_MENULIST);  
	        ArrayAdapter<String> adapter =  
	                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, str_items);  
	        menuListview.setAdapter(adapter);
	        
	        //メニュー選択時の処理
	        menuListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position,
	                    long id) {
	            	try{
	            		String uri;
	            		Intent intent;
		            	// Position 0 opens the search screen; positions 1 to 5 open
		            	// YouTubeVideolist with a standard feed URL and matching operation code.
		            	switch(position) {
		    	            // The search screen needs only the destination path, since the search
		    	            // keyword arrives later through its own search intent.
		    	            case 0:
		    	            	intent = new Intent(YouTubeMenu.this, YouTubeList.class);
		                        intent.putExtra("DESTNITION_PATH", destinationpath);
	                            YouTubeMenu.this.startActivityForResult(intent, Define.SHOW_SEARCH_FORM);
		    	                break;
		    	            case 1:
		    	            	// The time=today parameter limits this feed to one day; the
		    	            	// most-recent and recently-featured feeds pass no time parameter.
		    	            	uri = "http://gdata.youtube.com/feeds/api/standardfeeds/most_viewed?time=today";
	                            //処理タイプ　4:メニューからの遷移
	                            intent = new Intent(YouTubeMenu.this, YouTubeVideolist.class);
		                        intent.putExtra("DESTNITION_PATH", destinationpath);
		                        intent.putExtra("REQUEST_URL", uri);
	                            intent.putExtra("OPERATION", Define.OPERATION_MOST_VIEWD);
	                            YouTubeMenu.this.startActivityForResult(intent, Define.SHOW_MOST_VIEWD);
		    	                break;
		    	            case 2:
		    	            	uri = "http://gdata.youtube.com/feeds/api/standardfeeds/most_discussed?time=today";
	                            //処理タイプ　5:メニューからの遷移
	                            intent = new Intent(YouTubeMenu.this, YouTubeVideolist.class);
		                        intent.putExtra("DESTNITION_PATH", destinationpath);
		                        intent.putExtra("REQUEST_URL", uri);
	                            intent.putExtra("OPERATION", Define.OPERATION_MOST_DISCUSSED);
	                            YouTubeMenu.this.startActivityForResult(intent, Define.SHOW_MOST_DISCUSSED);
		    	                break;
		    	            case 3:
		    	            	uri = "http://gdata.youtube.com/feeds/api/standardfeeds/most_recent";
	                            //処理タイプ　6:メニューからの遷移
	                            intent = new Intent(YouTubeMenu.this, YouTubeVideolist.class);
		                        intent.putExtra("DESTNITION_PATH", destinationpath);
		                        intent.putExtra("REQUEST_URL", uri);
	                            intent.putExtra("OPERATION", Define.OPERATION_MOST_RECENT);
	                            YouTubeMenu.this.startActivityForResult(intent, Define.SHOW_MOST_RECENT);
		    	                break;
		    	            case 4:
		    	            	uri = "http://gdata.youtube.com/feeds/api/standardfeeds/top_rated?time=today";
	                            //処理タイプ　7:メニューからの遷移
	                            intent = new Intent(YouTubeMenu.this, YouTubeVideolist.class);
		                        intent.putExtra("DESTNITION_PATH", destinationpath);
		                        intent.putExtra("REQUEST_URL", uri);
	                            intent.putExtra("OPERATION", Define.OPERATION_TOP_RATED);
	                            YouTubeMenu.this.startActivityForResult(intent, Define.SHOW_TOP_RATED);
		    	                break;
		    	            case 5:
		    	            	uri = "http://gdata.youtube.com/feeds/api/standardfeeds/recently_featured";
	                            //処理タイプ　8:メニューからの遷移
	                            intent = new Intent(YouTubeMenu.this, YouTubeVideolist.class);
		                        intent.putExtra("DESTNITION_PATH", destinationpath);
		                        intent.putExtra("REQUEST_URL", uri);
	                            intent.putExtra("OPERATION", Define.OPERATION_RECENTLY_FEATURED);
	                            YouTubeMenu.this.startActivityForResult(intent, Define.SHOW_TOP_RATED);
		    	                break;
		    	            // A row past position 5 does nothing, so a longer array adds rows that
		    	            // cannot be tapped.
		    	            default:
		    	            	break;
	            		}
	    			} catch (Exception e) {
						//ダイアログ
						CommonDialog CmnDlg = new CommonDialog(YouTubeMenu.this);
						// The false argument keeps the menu open after the error, unlike the
						// onCreate failure below.
						CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), false);
	    			}
	            }
	        });

		} catch (Exception e) {
        	//ダイアログ
			CommonDialog CmnDlg = new CommonDialog(this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
        }
    }
	
    //メニューバーを作成
    public boolean onCreateOptionsMenu(Menu menu){
    	super.onCreateOptionsMenu(menu);
		// テキスト指定タイプ
		menu.add(0, MENU_ID0, 0, getString(R.string.menu_downloadlist)).setIcon(R.drawable.install);
		// These two ids, Menu.FIRST and Menu.FIRST + 1, are the cases onOptionsItemSelected
		// checks.
		menu.add(0, MENU_ID1, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);
		return true; // 表示する
	}
    
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){
		// Stays false if an exception is thrown before the superclass call.
		boolean result = false;
	    try{
		    switch (item.getItemId())  {
			case MENU_ID0:
			    //ダウンロードリスト
	            Intent intent1 = new Intent(this, DownloadList.class);
	            startActivityForResult(intent1, Define.SHOW_DOWNLOADLIST_FORM);
			    break;
			case MENU_ID1:
				//ヘルプ
	            Intent intent2 = new Intent(this, Help.class);
	    	    startActivity(intent2);
				break;
		    }
		    // After either action the superclass result is returned, not a fixed true.
		    result = super.onOptionsItemSelected(item);
	    } catch (Exception e) {
	    	//ダイアログ
	    	CommonDialog CmnDlg = new CommonDialog(this);
	    	CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
	    }
	    return result;
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Only passes the change on; this screen keeps no state that needs rebuilding.
    	super.onConfigurationChanged(newConfig);
    }
}
