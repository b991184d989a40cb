/*
 * Help screen built in code with no layout: a single TextView shows the application name and, on
 * the next line, the version name that the package manager reports for this package.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Help screen: shows the application's name and version name.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// If the package lookup fails, getVerName gives empty text, so the second line is blank
		// and only the name shows.
		text.setText(getText(R.string.app_name) + "\n" + getVerName(this));
		setContentView(text);
	}

	/**
	 * パッケージのバージョン名を取得します。
	 * @param context コンテキスト
	 * @return バージョン名。取得できない場合は空文字
	 */
	public static String getVerName(Context context) {
		try {
			// The flags argument 0 asks for the basic package info only, which is enough to read
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
