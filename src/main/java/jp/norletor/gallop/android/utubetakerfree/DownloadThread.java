/*
 * Downloads one video on a background thread. StartDownload takes what it needs from a
 * DownloadInfo and starts the thread. run prepares a notification, calls Download, and sends the
 * caller's Handler a Bundle holding FileTitle, EndState and VideoID. Download(int) first scrapes a
 * token from the watch page through GetDownloadURL. It then streams the video into a temporary
 * file while hashing it and moving the row's progress bar, and compares that hash with one read
 * back from the file to choose whether to move or delete it. Clearing the DownloadInfo running
 * flag from another thread stops the copy loop after its current chunk.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.norletor.gallop.android.utubetakerfree.adapter.DownloadListAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread implements Runnable{

	private DownloadListAdapter adapter;
	private Activity activity;
	private ArrayList<String> downloadingVideo;
	private DownloadInfo downloadInfo;
	/**
	 * Receives the end-of-download message built in run, on a normal end or a socket timeout.
	 */
	private Handler downloaHandler;
	private Thread thread;
	/**
	 * Passed as the nomobile query value of the watch-page request.
	 */
	private static final String YOUTUBE_NOMOBILE = "1";
	private String videoId;
	private String fileTitle;
	/**
	 * Set by Download(int): 0 complete, -1 interrupted, -2 checksum mismatch; the timeout path in
	 * run sends -3 without touching this field.
	 */
	private int endState;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;
	/**
	 * Starts as the failure text in run and is replaced only on completion or interruption, so a
	 * checksum mismatch or an error posts the failure text.
	 */
	private CharSequence notificationText;
    /**
     * Stays empty until a 200 response names the file; the failure path in Download deletes
     * whatever path it holds.
     */
    private String tmpFilePath;
    /**
     * This Handler is bound to the thread that builds this object, so the row removals and error
     * dialogs posted through it run there and not on the download thread.
     */
    private Handler mHandler = new Handler();
    /**
     * MD5 of the bytes as they arrived from the network; md5Output is the MD5 of the file read
     * back from disk after closing.
     */
    private String md5Input;
    private String md5Output;


	/**
	 * Needs a DownloadInfo whose context is an Activity, because the cast must succeed before the
	 * thread is created. Errors raised while starting are shown as an error dialog.
	 */
	public void StartDownload(DownloadInfo value){
		try
		{
			this.downloadInfo = value;
			this.adapter = value.getAdapter();
			this.downloadingVideo = value.getDownloadingVideo();
			this.activity = (Activity)value.getContext();
			this.downloaHandler = value.getHandler();
			this.thread = new Thread(this);
	    	this.thread.start();
		}catch(Exception e){
			CommonDialog CmnDlg = new CommonDialog(this.activity);
			CmnDlg.ShowErrorDialog(this.activity.getText(R.string.exception) + "\n" + e.getMessage(),true);
		}
	}

	public void run() {
		try
		{
			// The notification is built before Download runs, because Download's own failure path
			// posts it.
			this.notificationManager = (NotificationManager)activity.getSystemService(activity.NOTIFICATION_SERVICE);
			this.notification = new Notification(R.drawable.icon, activity.getText(R.string.msg_download_notification), System.currentTimeMillis());
			Intent intent = null;
			this.contentIntent = PendingIntent.getActivity(activity, 0,intent , 0);
			this.notificationText = activity.getText(R.string.err_msg_download_failed);
			// On a normal return, the message below carries whatever endState Download(int) set.
			Download();
		    Message msg = this.downloaHandler.obtainMessage();
		    Bundle b = new Bundle();
		    b.putString("FileTitle", this.fileTitle);
		    b.putInt("EndState", this.endState);
		    b.putString("VideoID", this.videoId);
		    msg.setData(b);
		    downloaHandler.sendMessage(msg);			
		}catch(SocketTimeoutException ne){
			this.downloadingVideo.remove(downloadInfo.getVideoID());
			downloadInfo.setIsDownloadProcessComplete(true);
			final String errMsg = ne.getMessage();
			mHandler.post(new Runnable() {
		         public void run() {
		        	adapter.removeView(downloadInfo.getDlItemView());
		        	adapter.notifyDataSetChanged();
		        	CommonDialog CmnDlg = new CommonDialog(activity);
					CmnDlg.ShowErrorDialog(errMsg,false);
		         }
		     });
		    Message msg = this.downloaHandler.obtainMessage();
		    Bundle b = new Bundle();
		    b.putString("FileTitle", this.fileTitle);
		    b.putInt("EndState", -3);
		    b.putString("VideoID", this.videoId);
		    msg.setData(b);
		    downloaHandler.sendMessage(msg);
		}catch(Exception e){
    		// Both failure paths drop the id from the downloading list and mark the process
    		// complete before posting the row removal.
    		this.downloadingVideo.remove(downloadInfo.getVideoID());
    		downloadInfo.setIsDownloadProcessComplete(true);
			final String errMsg = e.getMessage();
			mHandler.post(new Runnable() {
		         public void run() {
		        	adapter.removeView(downloadInfo.getDlItemView());
		        	adapter.notifyDataSetChanged();
		        		CommonDialog CmnDlg = new CommonDialog(activity);
		        	CmnDlg.ShowErrorDialog(errMsg,true);
		         }
		     });
		}finally{
			// Uses the thread id as the notification id, so each download keeps its own entry.
			// When Download already posted a failure under the same id, this call replaces it.
			this.notification.setLatestEventInfo(activity.getApplicationContext(), this.fileTitle, this.notificationText, this.contentIntent);
			this.notification.flags = Notification.FLAG_AUTO_CANCEL;
			this.notificationManager.notify((int)thread.getId(), notification);
		}
	}

	/**
	 * Reads the preferred format from the database and delegates to Download(int). A false result,
	 * returned for a status other than 200, 404 or 408, becomes an exception. On any exception it
	 * deletes the temporary file, posts the failure notification and rethrows to run.
	 */
	private void Download() throws Exception{
        try
        {
        	this.tmpFilePath = "";
        	uTubeTaker app = (uTubeTaker)activity.getApplication();
        	int downloadFMT = app.getSqlHelper().GetFileFormat(app.getDb());
        	if(!Download(downloadFMT)){
        		throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_failed));
    		}
        }catch(Exception e){
        	Util.deleteFile(tmpFilePath);
        	this.notification.setLatestEventInfo(activity.getApplicationContext(), this.fileTitle, activity.getText(R.string.err_msg_download_failed), this.contentIntent);
			this.notification.flags = Notification.FLAG_AUTO_CANCEL;
			this.notificationManager.notify((int)thread.getId(), notification);
        	throw e;
        }
	}

	/**
	 * Returns true for every 200 response, whether it completes, is interrupted or has a checksum
	 * mismatch; endState tells these apart. It throws for 404, 408 and I/O failures, and returns
	 * false for other statuses.
	 */
	private boolean Download(int fmt) throws Exception{
		boolean result = false;
		try{
			int dlProgress = 0;
			this.fileTitle = downloadInfo.getVideoTitle();
			this.videoId = downloadInfo.getVideoID();
	        // Makes a network call of its own, the watch-page request, before the video request
	        // below.
	        URI url = new URI(GetDownloadURL(this.videoId, fmt));
	        HttpClient mClient = new DefaultHttpClient();
            HttpGet mGetMethod = new HttpGet();
            // Connection timeout of 15000 milliseconds.
            mClient.getParams().setParameter("http.connection.timeout", new Integer(15000));
            mGetMethod.setURI(url);
            HttpResponse resp = mClient.execute(mGetMethod);
            int responseCode = resp.getStatusLine().getStatusCode();
            if(responseCode == 200){
               	  // getContentLength gives -1 when the length is unknown, which makes the
               	  // percentages in the loop negative.
               	  double totalBytes = resp.getEntity().getContentLength();
            	  double currentReadBytes = 0;
                  String fileName;
            	  switch(fmt){
            	  // Only FMT_HIGH saves as MP4; every other format value gets the 3GP extension.
            	  case Define.FMT_HIGH:
            		  fileName =  videoId + Define.EXTENSION_MP4;
            		  break;
            	  case Define.FMT_LOW:
            		  fileName =  videoId + Define.EXTENSION_3GP;
            		  break;
            	  case Define.FMT_MIDDLE:
            		  fileName =  videoId + Define.EXTENSION_3GP;
            		  break;
            	  default :
            		  fileName =  videoId + Define.EXTENSION_3GP;
                  }
                  String tmpDir = Define.DOWNLOAD_TMP_DIR;
                  Util.makeDir(tmpDir);
            	  // The temporary name comes from the video id alone, so two downloads of the same
            	  // id use the same path.
            	  this.tmpFilePath = tmpDir + "/" + fileName;
            	  File file = new File(this.tmpFilePath);
                  InputStream is = resp.getEntity().getContent();
                  BufferedInputStream in = new BufferedInputStream(is,10240); // read buffer size is 10KB
                  // false truncates any earlier temporary file of that name instead of appending.
                  BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file,false), 10240);
                  MessageDigest digest = MessageDigest.getInstance("MD5");
                  byte [] buf = new byte[10240]; // buffer size is 10KB
                  int size;
                  // The read happens before the running flag is checked, so a stop request
                  // discards the chunk just read. After a stop, size holds that chunk's positive
                  // count rather than -1.
                  while((size = in.read(buf)) != -1 && downloadInfo.getIsRunningTread()) {
                	  out.write(buf, 0, size);
                	  digest.update(buf,0, size);
                	  currentReadBytes += size;
                	  // Cumulative percent; for example 2,500,000 of 10,000,000 bytes gives (2.5e6
                	  // / 1e7) * 100 = 25.
                	  dlProgress = (int)((currentReadBytes / totalBytes) * 100);
                	  this.downloadInfo.getProgressBar().setProgress(dlProgress);
                  }
                  // With no content length (-1) the percent is unknown, so a stream read to its end
                  // counts as complete, on the row's bar too.
                  if(totalBytes < 0 && size == -1){
                	  dlProgress = 100;
                	  this.downloadInfo.getProgressBar().setProgress(dlProgress);
                  }
            	  // The stored progress decides between complete and interrupt below; only a value
            	  // of 100 or more counts as complete.
            	  this.downloadInfo.set_dlProgress(dlProgress);
                  this.md5Input = MD5.hashByte2MD5(digest.digest());
                  out.flush();
            	  out.close();
            	  in.close();
            	  try{
            		  // The file record is upserted when progress reached 100, before the checksum
            		  // comparison below.
            		  if(this.downloadInfo.get_dlProgress() >= 100){
                          uTubeTaker app = (uTubeTaker)activity.getApplication();
            			  app.getSqlHelper().UpsertFileInfoTable(app.getDb(),fileName,this.fileTitle);
            		  }
               	  }catch(Exception e){
                         throw e;
            	  }
            	  // Rereads the closed file so disk contents can be checked against the bytes
            	  // received.
            	  this.md5Output = MD5.GetFileMD5Hash(this.tmpFilePath);
            	  // Equal hashes with full progress move the file to the destination. Equal hashes
            	  // without full progress mean a stop. Unequal hashes delete the file and leave
            	  // the failure notification text.
            	  if(this.md5Input.equals(this.md5Output) && downloadInfo.get_dlProgress() >= 100){
            		  // complete
            		  Util.moveFile(this.tmpFilePath,downloadInfo.getDestinationPath());
                	  this.endState = 0;
                	  this.notificationText = activity.getText(R.string.msg_download_complete);
            	  }else if(this.md5Input.equals(this.md5Output)){
            		  // interrupt
            		  Util.deleteFile(this.tmpFilePath);
                	  this.endState = -1;
                	  this.notificationText = activity.getText(R.string.msg_download_interrupt);
            	  }else{
            		  // checksum mismatch
            		  Util.deleteFile(this.tmpFilePath);
                	  this.endState = -2;
            	  }
            	  result = true;
	          }else if(responseCode == 404){
	              throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_filenotfound));
	          }else if(responseCode == 408){
	              throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_timeout));
	          }
	        }catch(SocketTimeoutException e){
	            throw new SocketTimeoutException(downloadInfo.getContext().getString(R.string.err_msg_download_timeout) + "(" + e.getMessage() + ")");
	        }catch(MalformedURLException e){
	            throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_malformed) + "(" + e.getMessage() + ")");
	        }catch(FileNotFoundException e){
	            throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_filenotfound) + "(" + e.getMessage() + ")");
	        }catch(SocketException e){
	            throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_socket_error) + "(" + e.getMessage() + ")");
	        }catch(IOException e){
	            throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_io_error) + "(" + e.getMessage() + ")");
	        }catch(Exception e){
	            throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_failed) + "(" + e.getMessage() + ")");
	        }finally{
	        	// Marks the process complete on success and on every failure.
	        	this.downloadInfo.setIsDownloadProcessComplete(true);
	        }
	        return (result);
	}
	
	 /**
	  * Fetches the watch page and builds the get_video URL from the first line that yields a
	  * token, adding the format number and asv=2. A non-200 status, or a page with no matching
	  * line or an empty token, ends in the get-url error.
	  */
	 private String GetDownloadURL(String video_id,int fmt) throws Exception{
		 String t = null;
		 try
		 {
	          URI url = new URI("http://www.youtube.com/watch?v=" + video_id + "&nomobile=" + this.YOUTUBE_NOMOBILE);
	          HttpClient mClient = new DefaultHttpClient();
	          HttpGet mGetMethod = new HttpGet();
	          mClient.getParams().setParameter("http.connection.timeout", new Integer(15000));
	          mGetMethod.setURI(url);
	          HttpResponse resp = mClient.execute(mGetMethod);
	          int responseCode = resp.getStatusLine().getStatusCode();
	          if(responseCode == 200){
	        	  InputStream is = resp.getEntity().getContent();
	        	  InputStreamReader isr = new InputStreamReader(is,"UTF-8");
	        	  BufferedReader br = new BufferedReader(isr,8192);
	        	  String Line;
	        	  // matches needs the whole line to fit. The greedy leading .* backtracks from the
	        	  // end, so the last "&t=" followed later by "&" is taken: "a&t=X&b&t=Y&c" yields
	        	  // Y. A line whose "&t=" has no later "&" does not match.
	        	  Pattern pattern = Pattern.compile(".*&t=(.+?)&.*");
	        	  Matcher m; 
	        	  while((Line = br.readLine()) != null) 
	        	  {
	                m = pattern.matcher(Line);
	                if(m.matches())
	                {
	                    t = m.group(1);
	                    break;
	                }
	        	  }
	        	  br.close();
	        	  isr.close();
	        	  is.close();
	          }
	          if(t == null){
	              throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_get_url));
	          }else if(t.equals("")){
	              throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_get_url));
	          }
	          String downloadPath = "http://www.youtube.com/get_video?video_id=" + video_id + "&t=" + t + "&fmt=" + String.valueOf(fmt) + "&asv=2";
	          return(downloadPath);
		 }catch(SocketTimeoutException e){
	          // Timeouts here become plain Exceptions, so run handles them in its generic catch,
	          // not its timeout catch.
	          throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_get_url_timeout) + "(" + e.getMessage() + ")");
		 }catch(SocketException e){
	          throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_socket_error) + "(" + e.getMessage() + ")");
		 }catch(Exception e){
			  throw new Exception(downloadInfo.getContext().getString(R.string.err_msg_download_get_url));
		 }
	 }
}
