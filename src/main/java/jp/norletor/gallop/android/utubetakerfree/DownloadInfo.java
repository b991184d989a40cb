/*
 * Mutable record for one download, shared between the list screen, its adapter and the code that
 * runs the download. DownloadList fills every field through the setters, adds the record to
 * DownloadListAdapter and hands it to the application to start; the adapter later returns it by
 * list position. The running flag and progress value decide how the list treats an item: an item
 * at 100 percent or with the flag cleared is dropped when the list is rebuilt. StopThread only
 * clears the flag, so stopping a download depends on code that reads getIsRunningTread.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.adapter.DownloadListAdapter;

public class DownloadInfo {
	private Context context;
	private Handler handler;
	private String VideoID;
	private String VideoTitle;
	private View downloadItemView;
	private ProgressBar progressBar;
	private String destinationPath;
	/**
	 * Set true when the download is started; cleared by StopThread or by DownloadList when an end
	 * message arrives.
	 */
	private boolean isRunningTread;
	/**
	 * Progress in percent; the progress bar is given a maximum of 100, and a value below 100 marks
	 * the item as still unfinished for the long-press stop dialog.
	 */
	private int _dlProgress;
	/**
	 * Both this flag and the progress value must show the item unfinished before DownloadList
	 * offers to interrupt it.
	 */
	private boolean isDownloadProcessComplete;
	private DownloadListAdapter adapter;
	/**
	 * The setter stores the reference it is given; DownloadList passes the application's list of
	 * video ids in progress, so changes through this field affect that shared list.
	 */
	private ArrayList<String> downloadingVideo;
	
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
	public void setVideoTitle(String videoTitle) {
		this.VideoTitle = videoTitle;
	}
	
	public String getVideoTitle() {
		return VideoTitle;
	}
	
	public void setVideoID(String videoID) {
		this.VideoID = videoID;
	}
	
	public String getVideoID() {
		return VideoID;
	}
	
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}
	
	public String getDestinationPath() {
		return destinationPath;
	}
	
	public void setIsRunningTread(boolean isRunningTread) {
		this.isRunningTread = isRunningTread;
	}
	
	public boolean getIsRunningTread() {
		return isRunningTread;
	}

	public void setAdapter(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	public DownloadListAdapter getAdapter() {
		return adapter;
	}
	
	public void setDlItemView(View dlItemView) {
		this.downloadItemView = dlItemView;
	}
	
	public View getDlItemView() {
		return downloadItemView;
	}
	
	public void set_dlProgress(int progress) {
		this._dlProgress = progress;
	}
	
	public int get_dlProgress() {
		return _dlProgress;
	}
	
	public void setIsDownloadProcessComplete(boolean isComplete) {
		this.isDownloadProcessComplete = isComplete;
	}
	
	public boolean getIsDownloadProcessComplete() {
		return isDownloadProcessComplete;
	}
	
	public void setDownloadingVideo(ArrayList<String> downloadingVideo) {
		this.downloadingVideo = downloadingVideo;
	}
	
	public ArrayList<String> getDownloadingVideo() {
		return downloadingVideo;
	}

	/**
	 * Clears only the running flag; the record stays in the adapter until the next cleanup pass
	 * removes it.
	 */
	public void StopThread() {
		isRunningTread = false;
	}
}
