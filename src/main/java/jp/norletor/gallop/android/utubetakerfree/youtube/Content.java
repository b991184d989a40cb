/*
 * Every setter keeps the given string as it is. Nothing converts isDefault to a boolean or
 * duration to a number, and there are no getters, so the values cannot be read back through this
 * class.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * One media:content element. The attributes are kept as text.
 */
public class Content {

	/** URL */
	private String url;

	/** MIMEタイプ */
	private String type;

	/** メディアの種類 */
	private String medium;

	/** 既定のコンテンツか */
	private String isDefault;

	/** 表現 */
	private String expression;

	/** 再生時間(秒) */
	private String duration;

	/** フォーマット */
	private String format;

	/**
	 * URLを設定します。
	 * @param url URL
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * MIMEタイプを設定します。
	 * @param type MIMEタイプ
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * メディアの種類を設定します。
	 * @param medium メディアの種類
	 */
	public void setMedium(String medium) {
		this.medium = medium;
	}

	/**
	 * 既定のコンテンツかを設定します。
	 * @param isDefault 既定のコンテンツか
	 */
	public void setIsDefault(String isDefault) {
		// The attribute is kept as text; no boolean conversion happens here, and anything given,
		// null included, is stored.
		this.isDefault = isDefault;
	}

	/**
	 * 表現を設定します。
	 * @param expression 表現
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * 再生時間を設定します。
	 * @param duration 再生時間(秒)
	 */
	public void setDuration(String duration) {
		// The field comment gives the unit as seconds, but the value stays text and is never
		// checked or parsed.
		this.duration = duration;
	}

	/**
	 * フォーマットを設定します。
	 * @param format フォーマット
	 */
	public void setFormat(String format) {
		this.format = format;
	}
}
