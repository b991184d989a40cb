/*
 * Base holder for the fields every entry shares. Id, title, published and updated are raw text
 * that is never parsed into dates. Author, categories and links are stored by reference, so the
 * caller's objects are the entry's own. Subclasses such as PlaylistEntry add their own fields.
 * Updated, categories and links have setters only, so this class gives no way to read them back.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * Fields common to every Atom entry. Values are kept exactly as set and are null until then.
 */
public class BaseEntry {

	/** エントリーのID */
	private String id;

	/** エントリーのタイトル */
	private String title;

	/** エントリーの公開日時 */
	private String published;

	/** エントリーの更新日時 */
	private String updated;

	/** エントリーの作成者 */
	private Author author;

	/** エントリーのカテゴリー */
	private Categories<Category> categories;

	/** エントリーのリンク */
	private Links<Link> links;

	/**
	 * エントリーのIDを設定します。
	 * @param id エントリーのID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * エントリーのIDを返します。
	 * @return エントリーのID
	 */
	public String getId() {
		return id;
	}

	/**
	 * タイトルを設定します。
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * タイトルを返します。
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 公開日時を設定します。
	 * @param published 公開日時
	 */
	public void setPublished(String published) {
		this.published = published;
	}

	/**
	 * 公開日時を返します。
	 * @return 公開日時
	 */
	public String getPublished() {
		return published;
	}

	/**
	 * 更新日時を設定します。
	 * @param updated 更新日時
	 */
	public void setUpdated(String updated) {
		this.updated = updated;
	}

	/**
	 * 作成者を設定します。
	 * @param author 作成者のオブジェクト
	 */
	public void setAuthor(Author author) {
		// A null author is accepted; getAuthor then returns null, so readers of the entry must
		// check it.
		this.author = author;
	}

	/**
	 * 作成者を返します。
	 * @return 作成者のオブジェクト
	 */
	public Author getAuthor() {
		return author;
	}

	/**
	 * カテゴリーを設定します。
	 * @param categories カテゴリーのリスト
	 */
	public void setCategories(Categories<Category> categories) {
		// Only the reference is stored, so categories added to this list later by the caller also
		// appear on the entry.
		this.categories = categories;
	}

	/**
	 * リンクを設定します。
	 * @param links リンクのリスト
	 */
	public void setLinks(Links<Link> links) {
		// Stored by reference in the same way as categories; links added to the list afterwards
		// belong to the entry.
		this.links = links;
	}
}
