package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * Video entry. video_id is derived from the id, so ids must go through setId to keep the two
 * consistent.
 */
public class Entry extends BaseEntry {
	/** 動画のID */
	private String video_id;

	/** コメントに関する情報を保持するオブジェクト */
	private Comments comments;

	/** メディアに関する情報を保持するオブジェクト */
	private Media media;

	/** エントリーの説明 */
	private String content;

	/** エントリーの評価情報 */
	private Rating rating;

	/** エントリーの録画日時 */
	private String recorded;

	/** エントリーの統計情報 */
	private Statistics statistics;

	/**
	 * video_idを返します。
	 * @return video_id
	 */
	public String getVideo_id() {

		return video_id;
	}

	/**
	 * エントリーのIDを設定します。
	 * video_idへも設定します。
	 * @param id エントリーのID
	 */
	public void setId(String id) {
		super.setId(id);
		// URIからidを取得
		Integer startIndex = -1;
		// The text after the last slash becomes video_id, e.g. "a/b/xyz" gives "xyz". With no
		// slash, lastIndexOf is -1, so the whole id is used. A trailing slash gives an empty
		// video_id.
		startIndex = super.getId().lastIndexOf("/") + 1;
		video_id = super.getId().substring(startIndex);
	}

	/**
	 * エントリーのIDを取得します。
	 * @return エントリーのID
	 */
	public String getId() {
		return super.getId();
	}

	/**
	 * comments要素のオブジェクトを設定します。
	 * @param comments コメントのオブジェクト
	 */
	public void setComments(Comments comments) {
		this.comments = comments;
	}

	/**
	 * comments要素を取得します。
	 * @return コメントのオブジェクト
	 */
	public Comments getComments() {
		return comments;
	}

	/**
	 * media要素を設定します。
	 * @param media メディアのオブジェクト
	 */
	public void setMedia(Media media) {
		this.media = media;
	}

	/**
	 * media要素を取得します。
	 * @return メディアのオブジェクト
	 */
	public Media getMedia() {
		return media;
	}

	/**
	 * エントリーの説明を設定します。
	 * @param content エントリーの説明
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * エントリーの説明を取得します。
	 * @return エントリーの説明
	 */
	public String getContent() {
		return content;
	}

	/**
	 * rating要素を設定します。
	 * @param rating 星評価のオブジェクト
	 */
	public void setRating(Rating rating) {
		this.rating = rating;
	}

	/**
	 * rating要素を取得します。
	 * @return 星評価のオブジェクト
	 */
	public Rating getRating() {
		return rating;
	}

	/**
	 * エントリーの録画日時を設定します。
	 * @param recorded エントリーの録画日時
	 */
	public void setRecorded(String recorded) {
		this.recorded = recorded;
	}

	/**
	 * エントリーの録画日時を取得します。
	 * @return エントリーの録画日時
	 */
	public String getRecorded() {
		return recorded;
	}

	/**
	 * statisticsオブジェクトを設定します。
	 * @param statistics 統計情報のオブジェクト
	 */
	public void setStatistics(Statistics statistics) {
		this.statistics = statistics;
	}

	/**
	 * statisticsオブジェクトを取得します。
	 * @return 統計情報のオブジェクト
	 */
	public Statistics getStatistics() {
		return statistics;
	}

}
