package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * Subscription entry whose feedlink and username are plain strings, returned exactly as set and
 * null until then.
 */
public class SubscriptionsEntry extends BaseEntry {

	/** エントリー作成者が持つ登録済みのチャンネル情報 */
	private String feedlink;

	/** entry/usernameの情報 */
	private String username;

	//- - - - - - - - -//
	//   accessor
	//- - - - - - - - -//
	/**
	 * feedlinkを設定します。
	 * @param feedlink
	 * 		feedlinkを設定します。
	 */
	public void setFeedlink(String feedlink) {
		this.feedlink = feedlink;
	}

	/**
	 * feedlinkを返します。
	 * @return feedlinkを返します。
	 */
	public String getFeedlink() {
		return feedlink;
	}

	/**
	 * usernameを設定します。
	 * @param username
	 * 		usernameを設定します。
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * usernameを返します。
	 * @return usernameを返します。
	 */
	public String getUsername() {
		return username;
	}
}
