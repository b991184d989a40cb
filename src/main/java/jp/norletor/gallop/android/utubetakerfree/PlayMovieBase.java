/*
 * Plays a list of local video file paths passed in the launching intent, one after another, in a
 * VideoView. onCreate reads the list, the repeat flag and an optional playlist id, then starts the
 * entry at the shared index. On each completion the player either replays the same file or
 * advances through getNextMoviePath, and the activity finishes once no playable file remains. When
 * a playlist id is given, missing files are skipped and a toast names their stored title. The
 * static index and current path are shared state: finish resets the index to 0, and the saved
 * state keeps the path and playback time across recreation.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.youtube.ToastEX;

public class PlayMovieBase extends Activity {

	private ArrayList<String> playlist;
	private String playlistId;
	private boolean isRepeat;
	/**
	 * Index into playlist of the entry now playing; being static it outlives this instance and
	 * recreation, and only finish resets it to 0.
	 */
	private static int position;
	private VideoView video;
	/**
	 * Path now playing; it is written into the saved state so recreation can resume the same file.
	 */
	private static String PlaySource;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playmovie);

        Bundle extras = getIntent().getExtras();
        // Keys PLAY_LIST, IS_REPEAT and PLAYLIST_ID must match what the launching screen puts; a
        // missing PLAYLIST_ID leaves playlistId null, which turns off the missing-file checks.
        playlist = extras.getStringArrayList("PLAY_LIST");
        isRepeat = extras.getBoolean("IS_REPEAT");
        playlistId = extras.getString("PLAYLIST_ID");
        
        video = (VideoView)findViewById(R.id.PLAYMOVIE_VIDEOVIEW);

        if(extras != null)
        {
        	try {
        		VideoViewSettings();

        		// Repeat restarts the same file from 0 and leaves position unchanged; otherwise
        		// the next playable path is loaded, or the activity ends when there is none.
        		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							if(isRepeat) {
								mp.seekTo(0);
								mp.start();
							} else {
								PlaySource = getNextMoviePath();
								if(PlaySource != null) {
									video.setVideoPath(PlaySource);
									video.start();
								} else {
									finish();
								}
							}
						} catch(Exception e) {
							CommonDialog CmnDlg = new CommonDialog(PlayMovieBase.this);
							CmnDlg.ShowErrorDialog(PlayMovieBase.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
						}
					}
				});
        	} catch (IllegalStateException e) {
        		CommonDialog CmnDlg = new CommonDialog(this);
        		CmnDlg.ShowErrorDialog(this.getText(R.string.exception) + "\n" + e.getMessage(), true);
			} catch(Exception e) {
        		CommonDialog CmnDlg = new CommonDialog(this);
        		CmnDlg.ShowErrorDialog(this.getText(R.string.exception) + "\n" + e.getMessage(), true);
			}
        }
    }

	/**
	 * Starts playlist[position]; an empty list or an index out of range makes get throw, and
	 * onCreate shows that in the error dialog.
	 */
	private void VideoViewSettings() throws Exception {
		try {
			PlaySource = playlist.get(position);
			// A file is only checked for existence when a playlist id was given; without one, the
			// path is handed to the VideoView as is.
			if(!new File(PlaySource).exists() && playlistId !=null) {
				uTubeTaker app = (uTubeTaker)getApplication();
				String videoTitle = app.getSqlHelper().getPlaylistVideoTitle(app.getDb(), playlistId, PlaySource);
				ToastEX.makeText(this, getText(R.string.err_msg_not_found_playlist_video) + "\n" + videoTitle, Toast.LENGTH_LONG).show();
				PlaySource = getNextMoviePath();
				// No playable file follows, so there is nothing to play.
				if(PlaySource == null) {
					finish();
					return;
				}
			}
			video.setVideoPath(PlaySource);
			video.setMediaController(new MediaController(this));
        	video.requestFocus();
        	video.start();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Walks forward with recursion. For example, with [a,b,c] at position 0 and b missing, b gets
	 * a toast, position becomes 1, the recursive call finds c, sets position to 2 and returns c.
	 * Past the end it returns null.
	 */
	private String getNextMoviePath() throws Exception {
		try {
			String result = null;
			
			// The search resumes after the current index, so a path listed twice plays twice;
			// [a,b,c] at position 0 gives pos 1.
			int pos = position + 1;
			
			if(playlist.size() > pos) {
				String path = playlist.get(pos);
				if(!new File(path).exists() && playlistId !=null) {
					uTubeTaker app = (uTubeTaker)getApplication();
					String videoTitle = app.getSqlHelper().getPlaylistVideoTitle(app.getDb(), playlistId, path);
					ToastEX.makeText(this, getText(R.string.err_msg_not_found_playlist_video) + "\n" + videoTitle, Toast.LENGTH_LONG).show();
					// Advancing position before recursing makes the next call look past the
					// missing entry rather than at it again.
					PlaySource = path;
					position = pos;
					result = getNextMoviePath();
				} else if(!path.equals(null)) {
					// A file that will play becomes the current index.
					position = pos;
					result = path;
				}
			}
			return result;
		} catch(Exception e) {
			throw e;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Playback time in milliseconds and the current path are saved together;
		// onRestoreInstanceState reads them back under the same keys.
		outState.putInt("SEEKTO", video.getCurrentPosition());
		outState.putString("PLAYSOURCE", PlaySource);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already started playlist[position]; it replaces that source
		// with the saved path and seeks to the saved time.
		video.setVideoPath(savedInstanceState.getString("PLAYSOURCE"));
		video.seekTo(savedInstanceState.getInt("SEEKTO"));
		video.setMediaController(new MediaController(this));
    	video.requestFocus();
    	video.start();
	}

	@Override
	public void finish() {
		super.finish();
		// Resetting the shared index makes the next launch start from the first entry.
		position = 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
