/*
 * Activity that lists active downloads and starts a new one from the video id, title, destination
 * and thumbnail passed in its intent extras. onCreate registers the activity with the application,
 * takes the shared adapter, drops finished or stopped items, and then either warns that the
 * download limit is reached or builds a DownloadInfo, adds it to the adapter, records the video id
 * in the application's in-progress list and asks the application to start it. The handler built in
 * the constructor receives each download's end message, reports the outcome, and always removes
 * the video id from the in-progress list so the video can be requested again. A long press on an
 * unfinished item offers to stop it.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.adapter.DownloadListAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.youtube.ToastEX;

public class DownloadList extends Activity {
	private ListView listview;
	private Button buttonBack;
	private boolean isRotate;
	private DownloadInfo dlInfo;
	private View downloadItemView;
	private ImageView imageview;
	private TextView textviewTitle;
	private TextView textviewStatus;
	private ProgressBar progress;
	private uTubeTaker app;
	private Handler handler;
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so the
	 * error dialog posted from handleMessage runs on that thread.
	 */
	private Handler dlgHandler = new Handler();
	/**
	 * Static, so the adapter and the id list outlive this instance, for example across a screen
	 * rotation; onCreate reassigns both from the application.
	 */
	private static DownloadListAdapter adapter;
	private static ArrayList<String> downloadingVideo;

	public DownloadList() {
		/** ダウンロードスレッドからのメッセージを受け取るハンドラ */
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	// Declared outside the try so the finally block can still remove it; if reading
            	// the bundle fails first, remove is called with null.
            	String downloadVideoId = null;
        		try {
                	String fileTitle = msg.getData().getString("FileTitle");
                	int endState = msg.getData().getInt("EndState");
                	downloadVideoId = msg.getData().getString("VideoID");
                	// An EndState outside -3 to 0 matches no case, so nothing is shown, yet the id
                	// is still removed in the finally block.
                	switch(endState) {
                	case -3: //処理タイムアウトでダウンロード失敗
                		textviewStatus.setText(getString(R.string.label_download_status_download_failed));
                		ToastEX.makeText(DownloadList.this, getText(R.string.err_msg_download_timeout) + "\n" + fileTitle, Toast.LENGTH_LONG).show();
                        // Clearing the flag lets cleanupDownloadList drop this item the next time
                        // the list is built.
                        if (dlInfo.getIsRunningTread()) {
        					dlInfo.setIsRunningTread(false);
        				}
                		break;
                	
                	case -2: //ダウンロード未完了
                		textviewStatus.setText(getString(R.string.label_download_status_download_failed));
                		ToastEX.makeText(DownloadList.this, getText(R.string.msg_download_not_complete) + "\n" + fileTitle, Toast.LENGTH_LONG).show();
                        if (dlInfo.getIsRunningTread()) {
        					dlInfo.setIsRunningTread(false);
        				}
                		break;
                	case -1: //ダウンロード中断
                		textviewStatus.setText(getString(R.string.msg_download_interrupt));
                		ToastEX.makeText(DownloadList.this, getText(R.string.msg_download_interrupt) + "\n" + fileTitle, Toast.LENGTH_LONG).show();
                        if (dlInfo.getIsRunningTread()) {
        					dlInfo.setIsRunningTread(false);
        				}
                		break;                		
                	case 0: //ダウンロード完了
                		textviewStatus.setText(getString(R.string.label_download_status_download_complete));
						ToastEX.makeText(DownloadList.this, getText(R.string.msg_download_complete) + "\n" + fileTitle, Toast.LENGTH_LONG).show();
						// The file list is refreshed only when the application holds a file
						// manager; a null result is skipped.
						FileManager filemanager = app.getFilemanager();
						if(filemanager != null) {
							filemanager.SetListViewData();
						}
                		break;
                	}
        		} catch (Exception e) {
        			// On any failure the item view is removed from the list and the error dialog
        			// is posted through dlgHandler instead of shown inline.
        			adapter.removeView(downloadItemView);
        			adapter.notifyDataSetChanged();
        			final String errMsg = e.getMessage();
        			dlgHandler.post(new Runnable() {
                		public void run() {
                			CommonDialog CmnDlg = new CommonDialog(DownloadList.this);
                			CmnDlg.ShowErrorDialog(errMsg, false);
                		}
                	});
        		} finally {
        			// ArrayList.remove(Object) does nothing if the id is absent. Example: with
        			// ["abc", "xyz"] in progress, an end message for "abc" leaves ["xyz"], so
        			// "abc" may be started again.
        			downloadingVideo.remove(downloadVideoId);
        		}
            }
        };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.downloadlist);
    	setTitle(getText(R.string.label_downloading_lists));
    	String videoId = null;
        String videoTitle = null;
        String destinationPath = null;
        Bitmap videoThumbnail = null;
        try {
        	Util.WifiSettings(DownloadList.this);
        	app = (uTubeTaker)getApplication();
        	// Registers this activity with the application and shares the application's
        	// in-progress id list through the static field.
        	app.setDownloadList(this);
        	downloadingVideo = app.getDownloadingVideo();
        	buttonBack = (Button)findViewById(R.id.BUTTON_BACK_TO_MOVIE_DETAIL);
        	buttonBack.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View arg0) {
    				DownloadList.this.finish();
    			}
    		});
        	
        	Bundle extras = getIntent().getExtras();
        	
        	//状態の復元時は画面回転として扱う
            if (savedInstanceState != null) {
            	savedInstanceState.putBoolean("isRotate", true);
            	isRotate = savedInstanceState.getBoolean("isRotate");
            }
            
            if (extras != null) {
            	videoId = extras.getString("SELECTED_VIDEO_ID");
            	videoTitle = extras.getString("SELECTED_VIDEO_TITLE");
            	destinationPath = extras.getString("DESTNITION_PATH");
            	// The thumbnail arrives as a byte array and is turned back into a Bitmap for the
            	// item's image view.
            	videoThumbnail = Util.ConvertByteArrayToBmp(extras.getByteArray("SELECTED_VIDEO_THUMBNAIL"));
            }
            
            //ダウンロードリストの項目を生成
            downloadItemView = app.getDownloadItemView(this, listview);
            
            listview = (ListView)findViewById(R.id.DOWNLOAD_LIST);
            listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View v,
						final int position, long id) {
					
        			
					// The position is final so the OK button can look up the same item again when
					// pressed; returning true consumes the long press, while a finished item
					// returns false and shows no dialog.
					DownloadInfo dlInfo = adapter.getClass(position);
					if(dlInfo.get_dlProgress() < 100 && !dlInfo.getIsDownloadProcessComplete()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(DownloadList.this);
			            builder.setTitle(getText(R.string.dialog_msg_download_interrupt));
			            builder.setMessage(dlInfo.getVideoTitle());
			            builder.setNegativeButton(getText(R.string.button_cancel), new DialogInterface.OnClickListener() {

			                public void onClick(DialogInterface dialog, int which) {
			                    // No button Pressed
			                    setResult(RESULT_CANCELED);

			                }
			            });

			            // OK clears the item's running flag; the item stays listed until the next
			            // cleanup pass.
			            builder.setPositiveButton(getText(R.string.button_ok), new DialogInterface.OnClickListener() {

			                public void onClick(DialogInterface dialog, int which) {
			                    // Ok button Pressed
			                	adapter.getClass(position).StopThread();
			                    setResult(RESULT_OK);
			                }
			            });
			            builder.show();
						return true;
					} else {
						return false;
					}
				}
            });
            // Stale items are removed before the adapter is attached, so the count checked against
            // the limit below excludes finished and stopped downloads.
            adapter = app.getAdapter(this);
            cleanupDownloadList();
            listview.setAdapter(adapter);
            
            // A download starts only when this video is not already in progress, extras were
            // supplied and the activity was not restored. Example: rotating the screen
            // mid-download gives isRotate true, so nothing new starts; reopening with an id still
            // in progress is also skipped.
            if(!app.getDownloadingVideo().contains(videoId) && extras != null && !isRotate) {
            	
        		imageview = (ImageView)downloadItemView.findViewById(R.id.DOWNLOAD_ITEM_ANIME);
        		imageview.setImageBitmap(videoThumbnail);
        		
        		textviewTitle = (TextView)downloadItemView.findViewById(R.id.DOWNLOAD_ITEM_TITLE);
        		textviewTitle.setText(videoTitle);
        		
        		textviewStatus = (TextView)downloadItemView.findViewById(R.id.DOWNLOAD_STATUS);
        		textviewStatus.setText(getString(R.string.label_download_status_downloading));
        		
        		progress = (ProgressBar)downloadItemView.findViewById(R.id.DOWNLOAD_ITEM_PROGRESS);
        		progress.setMax(100);
        		
        		// With MAX_DOWNLOAD at 4, four remaining items after cleanup show the alert and no
        		// DownloadInfo is created for this request.
        		if(adapter.getCount() == Define.MAX_DOWNLOAD) {
        			Handler dlgHandler = new Handler();
        			dlgHandler.post(new Runnable() {
                		public void run() {
                			CommonDialog CmnDlg = new CommonDialog(DownloadList.this);
                			CmnDlg.ShowAlertDialog(DownloadList.this.getString(R.string.alert_msg_download_hang), false);
                		}
                	});
        		} else {
        			// The record gets this activity's handler, so the download's end message comes
        			// back to handleMessage above.
        			dlInfo = new DownloadInfo();
                	dlInfo.setHandler(handler);
                	dlInfo.setContext(this);
                	dlInfo.setDestinationPath(destinationPath);
        			dlInfo.setIsRunningTread(true);
        			dlInfo.setProgressBar(progress);
        			dlInfo.setVideoID(videoId);
        			dlInfo.setVideoTitle(videoTitle);
        			dlInfo.setDlItemView(downloadItemView);
        			dlInfo.setAdapter(adapter);
        			dlInfo.setDownloadingVideo(downloadingVideo);
        			
        			// The item is added to the adapter and its id recorded before the download
        			// starts, so an end message finds both in place.
        			adapter.addView(dlInfo);
        			
        			app.getDownloadingVideo().add(videoId);
        			app.StartDownload(dlInfo);
        			
        		}
            }
        	
        } catch(Exception e) {
        	// Any exception during setup, including one rethrown by cleanupDownloadList, is
        	// reported in an error dialog.
        	CommonDialog CmnDlg = new CommonDialog(this);
        	CmnDlg.ShowErrorDialog(getText(R.string.exception) + "\n" + e.getMessage(), true);
        } 
            
	}
	
	/** ダウンロードリストの項目で完了済みまたは停止済みの項目をクリーンアップ */
	private void cleanupDownloadList() throws Exception {
		try {
			// Walking from the last index down keeps the indices still to visit valid after a
			// removal. Example: with 3 items, removing index 2 leaves indices 1 and 0 unchanged.
			for(int i = adapter.getCount()-1 ; i > -1 ; i--) {			
				View adapterItem = adapter.getItem(i);
    			ProgressBar itemProgress = (ProgressBar)adapterItem.findViewById(R.id.DOWNLOAD_ITEM_PROGRESS);
    			// An item is removed when its bar reached 100 or its running flag was cleared by
    			// StopThread or by an end message.
    			if( itemProgress.getProgress() == 100 || !adapter.getClass(i).getIsRunningTread()) {
        			adapter.removeView(adapterItem);     			
        		}
			}
		} catch(Exception e) {
			// Rethrown unchanged so onCreate's catch shows the error dialog.
			throw e;
		}
	}
	
}
