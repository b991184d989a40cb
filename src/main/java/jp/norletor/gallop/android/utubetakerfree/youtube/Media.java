/*
 * Gathers what a video entry's media group provides: thumbnail and content lists, player URL,
 * duration, title, description, category and keywords. Getters exist only for thumbnails, player,
 * duration and description. Title, category, contents and keywords are stored but cannot be read
 * back through this class.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * The media:group element of a video entry. Lists and objects are kept by reference, so the parser
 * may fill them after setting them.
 */
public class Media {

	/** サムネイルのリスト */
	private Thumbnails<Thumbnail> thumbnails;

	/** プレイヤーのURL */
	private String player;

	/** 再生時間(秒) */
	private String duration;

	/** タイトル */
	private String title;

	/** 説明 */
	private String description;

	/** カテゴリー */
	private Category category;

	/** コンテンツのリスト */
	private Contents<Content> contents;

	/** キーワード */
	private String keywords;

	/**
	 * サムネイルのリストを設定します。
	 * @param thumbnails サムネイルのリスト
	 */
	public void setThumbnails(Thumbnails<Thumbnail> thumbnails) {
		// Stored by reference, not copied, so thumbnails the caller adds to this list afterwards
		// are visible through getThumbnails.
		this.thumbnails = thumbnails;
	}

	/**
	 * サムネイルのリストを返します。
	 * @return サムネイルのリスト
	 */
	public Thumbnails<Thumbnail> getThumbnails() {
		return thumbnails;
	}

	/**
	 * プレイヤーのURLを設定します。
	 * @param player プレイヤーのURL
	 */
	public void setPlayer(String player) {
		this.player = player;
	}

	/**
	 * プレイヤーのURLを返します。
	 * @return プレイヤーのURL
	 */
	public String getPlayer() {
		// Returns null until setPlayer is called; the value is whatever text was set.
		return player;
	}

	/**
	 * 再生時間を設定します。
	 * @param duration 再生時間(秒)
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * 再生時間を返します。
	 * @return 再生時間(秒)
	 */
	public String getDuration() {
		// Returns the duration text unchanged, or null if it was never set. Callers that need a
		// number must parse it themselves.
		return duration;
	}

	/**
	 * タイトルを設定します。
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 説明を設定します。
	 * @param description 説明
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 説明を返します。
	 * @return 説明
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * カテゴリーを設定します。
	 * @param category カテゴリー
	 */
	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * コンテンツのリストを設定します。
	 * @param contents コンテンツのリスト
	 */
	public void setContents(Contents<Content> contents) {
		// Kept by reference like the thumbnails, so contents appended to the list later still
		// belong to this media group.
		this.contents = contents;
	}

	/**
	 * キーワードを設定します。
	 * @param keywords キーワード
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
