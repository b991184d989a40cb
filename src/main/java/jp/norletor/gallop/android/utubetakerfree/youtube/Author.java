/*
 * Holds the name and uri of an entry's author. Both are null until set, and only the name can be
 * read back.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * The author element of an entry: name and uri as given in the feed.
 */
public class Author {

	/** 作成者の名前 */
	private String name;

	/** 作成者のURI */
	private String uri;

	/**
	 * 名前を設定します。
	 * @param name 名前
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 名前を返します。
	 * @return 名前
	 */
	public String getName() {
		return name;
	}

	/**
	 * URIを設定します。
	 * @param uri URI
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}
}
