/*
 * Thin wrapper that passes its arguments to Toast.makeText unchanged and returns the toast without
 * showing it, so the caller still calls show(). A second line comes from a newline embedded in the
 * text.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain text toast used for messages of two lines (a message and a video title).
 */
public class ToastEX {

	/**
	 * テキストのトーストを作成します。
	 * @param context コンテキスト
	 * @param text 表示する文字列
	 * @param duration 表示時間
	 * @return トースト
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
