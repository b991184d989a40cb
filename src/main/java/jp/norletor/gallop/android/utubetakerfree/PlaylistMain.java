/*
 * Lists the stored playlists and lets the user open, play, rename, delete or create them, reaching
 * the database through the application object. onCreate loads every playlist into the adapter and
 * wires the buttons and list listeners. A tap opens the videos screen for that playlist, and a
 * long press opens a menu to play all, rename or delete. After a create or a delete, the adapter
 * is emptied and refilled from the database so the list matches the stored rows. When three
 * playlists already exist, the full-version prompt is shown instead of the create dialog. Errors
 * are shown in an error dialog and not passed on.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.adapter.PlaylistAdapter;
import jp.norletor.gallop.android.utubetakerfree.dialog.CommonDialog;
import jp.norletor.gallop.android.utubetakerfree.dialog.RenamePlaylistDialog;

public class PlaylistMain extends Activity {

	/**
	 * Backs the list view; it is also handed to the rename dialog so that the dialog can update
	 * the rows it shows.
	 */
	private PlaylistAdapter adapter;
	/**
	 * Application object giving the SQL helper and the database; it is set in onCreate before any
	 * listener can run.
	 */
	private uTubeTaker app;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_main);

    	try {
    		setTitle(R.string.label_playlist);
    		app = (uTubeTaker)getApplication();
    		Button menuButton = (Button) findViewById(R.id.BUTTON_MAIN_MENU);
            menuButton.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		finish();
    			}
            });

            Button addButton = (Button) findViewById(R.id.BUTTON_ADD);
            addButton.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		try {
						// Only a count of exactly three shows the free-edition prompt; any other
						// count opens the create dialog.
						if(app.getSqlHelper().getPlaylistsCount(app.getDb()) == 3) {
							CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
							CmnDlg.ShowAlertBuyFullVersion(CommonDialog.freeEditionAlertType.Playlists);
						} else {
							AddNewPlaylistDialogShow();
						}
					} catch (Exception e) {
						CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
		    			CmnDlg.ShowErrorDialog(PlaylistMain.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
            	}
            });

            // The list is loaded from the database only once here; later changes refill the
            // adapter inside the dialog handlers.
            ArrayList<PlaylistItem> playlistItem = app.getSqlHelper().getPlaylistItems(app.getDb());

            adapter = new PlaylistAdapter(this);
            ListView playlistListView = (ListView)findViewById(R.id.PLAYLIST_MAIN_LISTVIEW);
			playlistListView.setAdapter(adapter);
			for(PlaylistItem item : playlistItem){
				adapter.Add(item);
			}

			playlistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					try {
						// The list position indexes straight into the adapter, because this
						// adapter is the one set on the list view.
						PlaylistItem playlistItem = adapter.getItem(position);
						playlistListView_OnItemClick(playlistItem);
					} catch(Exception e) {
		    			CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
		    			CmnDlg.ShowErrorDialog(PlaylistMain.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
				}
			});

			playlistListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v,
						int position, long id) {
					// This stays false if building the menu throws, so the long click is left
					// unconsumed; it is true only when the menu was shown.
					boolean result = false;
					try {
						PlaylistItem playlistItem = adapter.getItem(position);
						result = playlistListView_OnItemLongClick(playlistItem);
					} catch(Exception e) {
		    			CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
		    			CmnDlg.ShowErrorDialog(PlaylistMain.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
					return result;
				}
			});
    	} catch(Exception e) {
			CommonDialog CmnDlg = new CommonDialog(this);
			CmnDlg.ShowErrorDialog(this.getText(R.string.exception) + "\n" + e.getMessage(), true);
		}
    }

	private void playlistListView_OnItemClick(PlaylistItem item) throws Exception {
		try {
			Intent intent = new Intent(PlaylistMain.this, PlaylistVideos.class);
			intent.putExtra("PLAYLIST_ID", item.getID());
			intent.putExtra("PLAYLIST_TITLE", item.getTitle());
			// The videos screen gets the playlist id and title as extras and is started with this
			// request code.
			startActivityForResult(intent, Define.SHOW_PLAYLIST_VIDEOS_FORM);
		} catch(Exception e) {
			throw e;
		}
	}

	private boolean playlistListView_OnItemLongClick(final PlaylistItem item) throws Exception {
		final PlaylistItem fItem = item;

		try {
			// The switch below maps indexes 0, 1 and 2 to play all, rename and delete, so the
			// order of this string array must match.
			String[] str_items = getResources().getStringArray(R.array.playlist_menu_item);

			AlertDialog.Builder DlgBldr = new AlertDialog.Builder(this);
			DlgBldr.setTitle(item.getTitle());
			DlgBldr.setItems(str_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						switch(which) {
						case 0:
							// The player only starts when the playlist has at least one path. It
							// gets repeat off and the playlist id, so missing files are skipped
							// with a note; the activity class comes from GetPlayMovieClass.
							ArrayList<String> playListItems = app.getSqlHelper().GetPlaylistVideoItemPath(app.getDb(), fItem.getID());
							if(playListItems.size() > 0) {
								Intent intentAllPlay = new Intent(PlaylistMain.this, app.GetPlayMovieClass());
								intentAllPlay.putStringArrayListExtra("PLAY_LIST", playListItems);
								intentAllPlay.putExtra("IS_REPEAT", false);
								intentAllPlay.putExtra("PLAYLIST_ID", fItem.getID());
								startActivity(intentAllPlay);
							} else {
								CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
								CmnDlg.ShowInfomationDialog(getString(R.string.infomation_msg_not_found_videos));
							}
							break;
						case 1:
							RenamePlaylist(fItem);
							break;
						case 2:
							DeletePlaylist(fItem);
							break;
						default:
							break;
						}
					} catch(Exception e) {
		    			CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
		    			CmnDlg.ShowErrorDialog(PlaylistMain.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
                    // The chosen menu index becomes this activity's result, even when the action
                    // threw.
                    setResult(which);
				}
			});
			DlgBldr.setNeutralButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
				}
			});
			DlgBldr.show();

			return true;
		} catch(Exception e) {
			throw e;
		}
	}

	private void RenamePlaylist(PlaylistItem item) throws Exception {
		try {
			// The adapter is passed in so the rename dialog can refresh the shown title itself.
			RenamePlaylistDialog renameDlg = new RenamePlaylistDialog(this, item, adapter);
			renameDlg.Show();
		} catch(Exception e) {
			throw e;
		}
	}

	private void DeletePlaylist(final PlaylistItem item) throws Exception {
		try {
			AlertDialog.Builder CheckDialog = new AlertDialog.Builder(this);
			CheckDialog.setTitle(item.getTitle());
			CheckDialog.setMessage(R.string.dialog_msg_delete_playlist);
			CheckDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// After the row is deleted, the whole list is reloaded. RemoveAll comes
						// before the Add loop so rows are not doubled, and notifyDataSetChanged
						// redraws the list.
						app.getSqlHelper().DeletePlaylist(app.getDb(), item.getID());
						ArrayList<PlaylistItem> playlistItem = app.getSqlHelper().getPlaylistItems(app.getDb());
						adapter.RemoveAll();
						for(PlaylistItem item : playlistItem){
							adapter.Add(item);
						}
						adapter.notifyDataSetChanged();
					} catch(Exception e) {
						CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
		    			CmnDlg.ShowErrorDialog(PlaylistMain.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
					}
                    // RESULT_OK is set after OK whether or not the delete succeeded.
                    setResult(RESULT_OK);
				}
			});
			CheckDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
				}
			});
			CheckDialog.show();
		} catch(Exception e) {
			throw e;
		}
	}

	private void AddNewPlaylistDialogShow() throws Exception {
		try {
			AlertDialog.Builder AddNewPlaylistDlgBldr = new AlertDialog.Builder(this);
			AddNewPlaylistDlgBldr.setTitle(R.string.dialog_title_create_newplaylist);
			// The text field is built in code as the dialog body; it is final so the OK listener
			// can read it.
			final EditText inputText = new EditText(this);
			inputText.setSingleLine(true);
			AddNewPlaylistDlgBldr.setView(inputText);

			AddNewPlaylistDlgBldr.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	try {
                		// Empty or whitespace-only names are rejected; for example, "  " trims to
                		// "" and shows the information dialog.
                		if(inputText.getText().toString().trim().equals("")) {
                			CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
                			CmnDlg.ShowInfomationDialog(getString(R.string.infomation_msg_not_playlist_title));
                		} else {
                			// The duplicate check and the insert both use the untrimmed text, so "
                			// Mix" and "Mix" count as different names.
                			boolean playlistIsExists = app.getSqlHelper().isExistsPlaylist(app.getDb(), inputText.getText().toString());
                			if(!playlistIsExists) {
                				app.getSqlHelper().AddNewPlaylist(app.getDb(), inputText.getText().toString());
                				ArrayList<PlaylistItem> playlistItem = app.getSqlHelper().getPlaylistItems(app.getDb());
                				adapter.RemoveAll();
                				for (PlaylistItem item : playlistItem) {
                					adapter.Add(item);
                				}
                				adapter.notifyDataSetChanged();
                			} else {
                				AlertDialog.Builder ErrDialog = new AlertDialog.Builder(PlaylistMain.this);
                				ErrDialog.setIcon(android.R.drawable.ic_dialog_alert);
                				ErrDialog.setTitle(R.string.dialog_title_error);
                				ErrDialog.setMessage(getResources().getText(R.string.err_msg_exists_playlist));
                				ErrDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                					public void onClick(DialogInterface dialog, int which) {
                					}
                				});
                				ErrDialog.show();
                			}
                		}
                	} catch(Exception e) {
						CommonDialog CmnDlg = new CommonDialog(PlaylistMain.this);
		    			CmnDlg.ShowErrorDialog(PlaylistMain.this.getText(R.string.exception) + "\n" + e.getMessage(), true);
                	}
                	// RESULT_OK is set after OK in every case: created, duplicate, blank or
                	// failed.
                	setResult(RESULT_OK);
                }
            });

			AddNewPlaylistDlgBldr.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	setResult(RESULT_CANCELED);
                }
            });
			AddNewPlaylistDlgBldr.show();
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Menu id for the Help entry; onOptionsItemSelected matches on it.
	 */
	private final int MENU_ID0 = Menu.FIRST;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_ID0, 0, getString(R.string.menu_help))
		.setIcon(R.drawable.help);

		return true;
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Returning true keeps the options menu shown every time it is opened.
    	super.onPrepareOptionsMenu(menu);

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		try {
			switch (item.getItemId()) {
			case MENU_ID0:
				Intent intent = new Intent(PlaylistMain.this, Help.class);
				startActivity(intent);
				break;
			}
			// After any Help launch the call still goes to the superclass, whose return value
			// becomes the result; it stays false if an exception is caught.
			result = super.onOptionsItemSelected(item);
		} catch (Exception e) {
    		CommonDialog CmnDlg = new CommonDialog(this);
    		CmnDlg.ShowErrorDialog(this.getText(R.string.exception) + "\n" + e.getMessage(), true);
		}

		return result;
	}
}
