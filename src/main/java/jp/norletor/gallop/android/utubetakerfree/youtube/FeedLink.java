/*
 * Keeps the href and countHint of a feed link exactly as given. countHint is never parsed into a
 * number, and neither value has a getter.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * A gd:feedLink element: the feed's href and its countHint, as text.
 */
public class FeedLink {

	/** フィードのURL */
	private String href;

	/** 件数 */
	private String countHint;

	/**
	 * フィードのURLを設定します。
	 * @param href フィードのURL
	 */
	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * 件数を設定します。
	 * @param countHint 件数
	 */
	public void setCountHint(String countHint) {
		this.countHint = countHint;
	}
}
