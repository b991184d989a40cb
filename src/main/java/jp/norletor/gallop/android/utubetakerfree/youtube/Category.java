/*
 * Each setter stores its string unchanged, nulls included. There are no getters, so nothing set
 * here can be read back through this type.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * A category element: scheme, term and label attributes, and the text of a media:category.
 */
public class Category {

	/** スキーム */
	private String scheme;

	/** ターム */
	private String term;

	/** ラベル */
	private String label;

	/** 値 */
	private String value;

	/**
	 * スキームを設定します。
	 * @param scheme スキーム
	 */
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/**
	 * タームを設定します。
	 * @param term ターム
	 */
	public void setTerm(String term) {
		this.term = term;
	}

	/**
	 * ラベルを設定します。
	 * @param label ラベル
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 値を設定します。
	 * @param value 値
	 */
	public void setValue(String value) {
		// value holds the element's text body, kept apart from the three attribute fields.
		this.value = value;
	}
}
