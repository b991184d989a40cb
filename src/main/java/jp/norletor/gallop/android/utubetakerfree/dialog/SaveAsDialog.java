/*
 * Shows a save-as dialog where the user browses folders from Define.ROOT_DIR, types a name, and on
 * OK copies the file at sourceFilePath there on a background thread. The folder label
 * TextViewDirPath holds the navigation state: each list tap rewrites it and rebuilds
 * directoryAdapter, and run reads it with the name field to form the destination. A spinner opened
 * before the thread starts is closed by handler after success, or by run on IOException.
 * setSourceFilePath must be called before Show.
 */
package jp.norletor.gallop.android.utubetakerfree.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.norletor.gallop.android.utubetakerfree.Define;
import jp.norletor.gallop.android.utubetakerfree.R;
import jp.norletor.gallop.android.utubetakerfree.Util;
import jp.norletor.gallop.android.utubetakerfree.adapter.FileListAdapter;

public class SaveAsDialog implements Runnable {

	private String newFileName;
	private String sourceFilePath;
	private Activity activity;

	private EditText EditTextNewFileName;
	private TextView TextViewDirPath;
	private ListView ListViewDir;
	private FileListAdapter directoryAdapter;

	private ProgressDialog progressDialog;
	private Thread thread;
	/**
	 * Carries the error dialog from the copy thread; a Handler built without a Looper binds to the
	 * constructing thread, so this object must be created on the UI thread.
	 */
	private Handler eHandler = new Handler();

	/**
	 * Any message closes the spinner; run sends 0 after a successful copy and the message content
	 * is never read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	};

	public SaveAsDialog(Activity activity) {
		this.activity = activity;
	}

	public void Show() throws Exception {
		try {
			// The root listing is built before the layout is inflated, so a root that cannot be
			// listed throws out of Show before any dialog appears.
			directoryAdapter = setDirectoryListView(Define.ROOT_DIR);

			LayoutInflater factory = LayoutInflater.from(activity);

			View layout = factory.inflate(R.layout.save_as_dialog, null);

			EditTextNewFileName = (EditText) layout
					.findViewById(R.id.SAVEAS_DIALOG_EDITTEXT_FILENAME);

			if (newFileName != null) {
				EditTextNewFileName.setText(newFileName);
			}

			TextViewDirPath = (TextView) layout
					.findViewById(R.id.SAVEAS_DIALOG_TEXT_VIEW_FOLDER_PATH);

			TextViewDirPath.setText(Define.ROOT_DIR);

			ListViewDir = (ListView) layout
					.findViewById(R.id.SAVEAS_DIALOG_LISTVIEW_DIRS);
			ListViewDir.setFocusable(false); // フォーカスを受け取らない
			ListViewDir.setItemsCanFocus(false); // ListItemにフォーカスを取れなくする()
			ListViewDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					try {
						String selectedItem = directoryAdapter
								.getString(position);
						ListViewDir_onItemClick(selectedItem);
					} catch (Exception e) {
						// Navigation errors, such as a folder that cannot be listed, are reported
						// in an error dialog instead of leaving the click handler.
						CommonDialog CmnDlg = new CommonDialog(activity);
						CmnDlg.ShowErrorDialog(activity.getText(R.string.exception)
								+ "\n" + e.getMessage(), false);
					}
				}
			});
			ListViewDir.setAdapter(directoryAdapter);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(R.string.dialog_title_save_as);
			builder.setView(layout);
			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The spinner is created before the thread starts, so the field is
								// already set when run or handler tries to close it.
								OpenDialog(activity.getText(R.string.dialog_msg_saving));

								thread = new Thread(SaveAsDialog.this);
								thread.start();
							} catch (Exception e) {
								CommonDialog CmnDlg = new CommonDialog(activity);
								CmnDlg.ShowErrorDialog(activity
										.getText(R.string.err_msg_filename)
										+ "\n'"
										+ EditTextNewFileName.getText()
										+ "'", false);
							}
							// The result is set once the copy thread starts, before the copy's
							// outcome is known.
							activity.setResult(Activity.RESULT_OK);
						}
					});
			builder.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.setResult(Activity.RESULT_CANCELED);
						}
					});
			builder.show();
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Builds a fresh adapter of the subfolders of targetPath, stored in directoryAdapter and
	 * returned. The parent entry is spotted by matching the parent of targetPath: at /a/b the
	 * entry /a is labeled Define.PARENT_PATH with the forward icon.
	 */
	private FileListAdapter setDirectoryListView(String targetPath)
	throws Exception {

		Resources r = this.activity.getResources();
		try {
			ArrayList<File> directoryItems = getDirectories(targetPath);
			directoryAdapter = null;
			directoryAdapter = new FileListAdapter(activity);

			File dir = new File(targetPath);
			String pDir = dir.getParent();

			for (File file : directoryItems) {
				// Math.ceil returns a double, so the label always ends in ".0". For example, 2048
				// bytes gives "2.0 KB" and 2049 bytes "3.0 KB".
				String filesize = String.valueOf(Math.ceil(Util
						.getSize(file) / 1024.0)) + " KB";
				String DirName = file.getName();
				Bitmap bmp;

				if (file.getAbsolutePath().equals(pDir)) {
					DirName = Define.PARENT_PATH;
				}
				if (DirName.equals(Define.PARENT_PATH)) {
					bmp = BitmapFactory.decodeResource(r,
							R.drawable.forward);
				} else {
					bmp = BitmapFactory.decodeResource(r, R.drawable.folder);
				}

				// Define.DOWNLOAD_TMP_DIR is left out of the list, so the user cannot enter it or
				// pick it as a destination.
				String tmpPath = Define.DOWNLOAD_TMP_DIR;
				if (!file.getAbsolutePath().equals(tmpPath)) {
					directoryAdapter.addData(bmp, DirName, filesize,
							file.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return directoryAdapter;
	}

	/**
	 * Parent folder first, unless path equals Define.ROOT_DIR as a string, then each subdirectory
	 * in listing order. If listFiles returns null for an unreadable or non-directory path, the
	 * loop throws and the error is rethrown with the folder-list message and the cause in
	 * parentheses.
	 */
	private ArrayList<File> getDirectories(String path) throws Exception {
		try {
			File dir = new File(path);
			File[] files = dir.listFiles();
			ArrayList<File> DirItem = new ArrayList<File>();

			if (!path.equals(Define.ROOT_DIR)) {
				DirItem.add(dir.getParentFile());
			}
			for (File file : files) {
				if (file.isDirectory()) {
					DirItem.add(file);
				}
			}
			return DirItem;
		} catch (Exception e) {
			throw new Exception(activity.getText(
					R.string.err_msg_get_folderlist) + "(" + e.getMessage()
					+ ")");
		}
	}
	
	private void ListViewDir_onItemClick(String directoryPath) throws Exception {
		try {

			File selectedFile = new File(directoryPath);
			String selectedPath = selectedFile.getAbsolutePath();

			TextViewDirPath.setText(selectedPath);

			directoryAdapter = this.setDirectoryListView(selectedPath);
			ListViewDir.setAdapter(directoryAdapter);

		} catch (Exception e) {
			throw e;
		}
	}
	
	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public String getNewFileName() {
		return this.newFileName;
	}

	public void setSourceFilePath(String sourceFilePath) {
		this.sourceFilePath = sourceFilePath;
	}

	public String getSourceFilePath() {
		return this.sourceFilePath;
	}

	/**
	 * Runs on the thread started by the OK button. For label "/sdcard/videos" and name "clip.mp4"
	 * the copy target is "/sdcard/videos/clip.mp4"; the name is used as typed.
	 */
	public void run() {

		try {

			Util.fileCopy(
					this.sourceFilePath,
					TextViewDirPath.getText().toString() + "/"
							+ EditTextNewFileName.getText());

			handler.sendEmptyMessage(0);

		} catch (IOException e) {
			// The error dialog is posted through eHandler so it is built on that handler's thread
			// rather than on the copy thread.
			eHandler.post(new Runnable() {
				public void run() {
					CommonDialog CmnDlg = new CommonDialog(activity);
					CmnDlg.ShowErrorDialog(activity
							.getText(R.string.err_msg_filename) + "\n'"
							+ EditTextNewFileName.getText() + "'", false);
				}
			});
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	private void OpenDialog(CharSequence charSequence) throws Exception {
		try {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(charSequence);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			throw e;
		}
	}
}
