/*
 * Link whose rel, type and href are fixed by the constructor. There are no setters or getters, so
 * the values can only be supplied at construction.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * A link element: rel, type and href attributes.
 */
public class Link {

	/** リンクの種類 */
	private String rel;

	/** MIMEタイプ */
	private String type;

	/** リンク先 */
	private String href;

	/**
	 * リンクを作成します。
	 * @param rel リンクの種類
	 * @param type MIMEタイプ
	 * @param href リンク先
	 */
	public Link(String rel, String type, String href) {
		this.rel = rel;
		this.type = type;
		this.href = href;
	}
}
