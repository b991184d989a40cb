/*
 * Launcher screen showing four 128-pixel buttons in a grid: file manager, YouTube menu, playlists
 * and settings. onCreate checks for external storage and deletes leftover app installer files from
 * the download folder. It then picks the starting directory: "/" without storage, else the saved
 * home directory if it still exists, else Define.ROOT_DIR. That directory goes to the file manager
 * and the YouTube menu. The file manager's result replaces it, and a help entry sits in the
 * options menu.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import java.io.File;

import jp.norletor.gallop.android.utubetakerfree.adapter.ImageAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

public class MainMenu extends Activity {

    private String currentDir;
    private final int MENU_ID0 = Menu.FIRST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        GridView gridview;
        ImageAdapter buttonAfapter = new ImageAdapter();
        Button buttonFileManager;
    	Button buttonYouTube;
        Button buttonPlaylists;
        Button buttonSettings;
        FileSearch search;

        try
		{
            uTubeTaker app = (uTubeTaker)getApplication();
            // Clears the low-memory flag each time this screen is created.
            app.setLowMemory(false);
    		Util.WifiSettings(this);
			Util.Connect(this);
        	buttonFileManager = new Button(this);
        	buttonFileManager.setLayoutParams(new GridView.LayoutParams(128, 128));
        	buttonFileManager.setText("File Manager");
        	// Top padding of 85 pushes each label toward the bottom of its 128-pixel cell, below
        	// the background art.
        	buttonFileManager.setPadding(0, 85, 0, 0);
        	buttonFileManager.setTextColor(android.graphics.Color.WHITE);
        	buttonFileManager.setBackgroundResource(R.drawable.button_file_manager_stateful);
        	buttonAfapter.add(buttonFileManager);
	    	buttonYouTube = new Button(this);
	    	buttonYouTube.setLayoutParams(new GridView.LayoutParams(128, 128));
	    	buttonYouTube.setText("YouTube Menu");
	    	buttonYouTube.setPadding(0, 85, 0, 0);
	    	buttonYouTube.setTextColor(android.graphics.Color.WHITE);
	    	buttonYouTube.setBackgroundResource(R.drawable.button_file_youtube_stateful);
	    	buttonAfapter.add(buttonYouTube);
        	buttonPlaylists = new Button(this);
        	buttonPlaylists.setLayoutParams(new GridView.LayoutParams(128, 128));
        	buttonPlaylists.setText("Playlists");
        	buttonPlaylists.setPadding(0, 85, 0, 0);
        	buttonPlaylists.setTextColor(android.graphics.Color.WHITE);
        	buttonPlaylists.setBackgroundResource(R.drawable.button_file_playlist_stateful);
        	buttonAfapter.add(buttonPlaylists);
            buttonSettings = new Button(this);
            buttonSettings.setLayoutParams(new GridView.LayoutParams(128, 128));
            buttonSettings.setText("Settings");
            buttonSettings.setPadding(0, 85, 0, 0);
            buttonSettings.setTextColor(android.graphics.Color.WHITE);
            buttonSettings.setBackgroundResource(R.drawable.button_file_settings_stateful);
            buttonAfapter.add(buttonSettings);
            // Without external storage the directory becomes "/", which is non-null and so skips
            // the database lookup below.
            if (Util.getExternalStorageDirectory() == null) {
            	CommonDialog CmnDlg = new CommonDialog(this);
            	CmnDlg.ShowAlertDialog(getResources().getString(R.string.alert_msg_not_found_sdcard),false);
            	currentDir = "/";
            }else{
            	search = new FileSearch();
            	String downloadDir = "/sdcard/download/";
            	File dlDir = new File(downloadDir);
                if(dlDir.exists() && dlDir.isDirectory()) {
                	// Both capitalisations of the installer name are listed and deleted as
                	// separate passes.
                	File[] files = search.listFiles(downloadDir, "uTubeTaker*.apk");
                	for(File file : files){
                		Util.deleteFile(file.getAbsolutePath());
                	}
                	files = search.listFiles(downloadDir, "utubetaker*.apk");
                	for(File file : files){
                		Util.deleteFile(file.getAbsolutePath());
                	}
                }
            }
            // The database is opened only to read the home directory and is closed right away. A
            // saved path that no longer exists falls back to ROOT_DIR.
            if(currentDir == null){
	            SqlHelper sqlhelper = new SqlHelper(this,Define.DATABASE_NAME,null, Define.DATABASE_VERSION);
			    SQLiteDatabase db = sqlhelper.getWritableDatabase();
			    String homeDir = sqlhelper.GetHomeDirPath(db);
	            db.close();
	            sqlhelper.close();
	            if(homeDir != null){
	            	if(new File(homeDir).exists()){
	        			currentDir = homeDir;
	            	}else{
	                	currentDir = Define.ROOT_DIR;
	            	}
	            }else{
	            	currentDir = Define.ROOT_DIR;
	            }
            }
            

            // The handlers read currentDir when clicked, so a path returned later through
            // onActivityResult is the one passed on.
            buttonFileManager.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View view) {
                	try
                    {
                        Intent intent = new Intent(MainMenu.this,FileManager.class);
                        // The receiving screen reads the start directory under this key.
                        intent.putExtra("DESTNITION_PATH", currentDir);
                        startActivityForResult(intent, Define.SHOW_FILE_MANAGER_FORM);
                    	
                    }catch(Exception e){
                    	CommonDialog CmnDlg = new CommonDialog(MainMenu.this);
                		CmnDlg.ShowErrorDialog(MainMenu.this.getText(R.string.exception) + "\n" + e.getMessage(),true);
                    }

            }
            });
	    	buttonYouTube.setOnClickListener(new Button.OnClickListener(){
	            public void onClick(View v) {
	                Intent intent = new Intent(MainMenu.this, SelectYouTubeMenu.class);
	                // FROM_FORM 0 tells the YouTube menu it was opened from here.
	                intent.putExtra("FROM_FORM", 0);
	                intent.putExtra("DESTNITION_PATH", currentDir);
	                startActivityForResult(intent, Define.SHOW_SELECT_YOUTUBE_MENU_FORM);
	        }});
        	buttonPlaylists.setOnClickListener(new Button.OnClickListener(){
	            public void onClick(View v) {
    				Intent intent = new Intent(MainMenu.this, PlaylistMain.class);
    				startActivityForResult(intent, Define.SHOW_PLAYLIST_MENU_FORM);
            }});
        	buttonSettings.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
    				Intent intent = new Intent(MainMenu.this, Settings.class);
    				startActivityForResult(intent, Define.SHOW_SETTINGS_FORM);
            }});

            
			gridview = (GridView) findViewById(R.id.LAUNCHER_GRID);
			gridview.setAdapter(buttonAfapter);
		}catch(Exception e){
			CommonDialog CmnDlg = new CommonDialog(this);
			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(),true);
		}
    }
    
    /**
     * Only the file manager's result is handled, and resultCode is not checked. A null data Intent
     * throws and shows the error dialog, and a missing CURRENT_PATH extra sets currentDir to null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if(requestCode == Define.SHOW_FILE_MANAGER_FORM){
    		try{
        		currentDir = data.getStringExtra("CURRENT_PATH");
    		}catch(Exception e){
    			CommonDialog CmnDlg = new CommonDialog(this);
    			CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(),true);
    		}
    	}
    }
   

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       super.onCreateOptionsMenu(menu);

       menu.add(0, MENU_ID0, 0, getString(R.string.menu_help)).setIcon(R.drawable.help);
       return(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       super.onPrepareOptionsMenu(menu);
       return(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       boolean result = false;

       try
       {
          // The help item opens Help and still falls through to super, whose return value becomes
          // the result.
          switch (item.getItemId()) {
             case MENU_ID0: {
                Intent intent = new Intent(this, Help.class);
                startActivity(intent);

                break;
             }
          }

          result = super.onOptionsItemSelected(item);

       }catch(Exception e){
    	   CommonDialog CmnDlg = new CommonDialog(this);
   		   CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(),true);
       }

       return(result);
    }

}
