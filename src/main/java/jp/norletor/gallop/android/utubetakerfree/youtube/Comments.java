package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * Holds the feedLink of a comments element. It is null until setFeedLink is called.
 */
public class Comments {

	/** comments/link要素のオブジェクト */
	private FeedLink feedLink;


	//- - - - - - - - -//
	//   accessor
	//- - - - - - - - -//
	/**
	 * feedLink要素を返します。
	 * @return feedLink要素
	 */
	public FeedLink getFeedLink() {
		return feedLink;
	}

	/**
	 * feedLink要素にオブジェクトを設定します。
	 * @param feedLink feedLinkオブジェクト
	 */
	public void setFeedLink(FeedLink feedLink) {
		this.feedLink = feedLink;
	}
}
