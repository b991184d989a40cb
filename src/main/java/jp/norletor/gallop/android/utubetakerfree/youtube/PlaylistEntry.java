/*
 * Adds four text fields to the base entry: the feed URL of the playlist's videos, the entry's
 * content, the playlist's description and the playlist id. Only the feed URL can be read back,
 * through getFeedlink.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

/**
 * Playlist entry of a user's playlists feed. Its feedlink is the feed of the playlist's videos.
 */
public class PlaylistEntry extends BaseEntry {

	/** プレイリストの動画フィードのURL */
	private String feedlink;

	/** エントリーの説明 */
	private String content;

	/** プレイリストの説明 */
	private String description;

	/** プレイリストのID */
	private String playlistId;

	/**
	 * feedlinkを設定します。
	 * @param feedlink プレイリストの動画フィードのURL
	 */
	public void setFeedlink(String feedlink) {
		this.feedlink = feedlink;
	}

	/**
	 * feedlinkを返します。
	 * @return プレイリストの動画フィードのURL
	 */
	public String getFeedlink() {
		// Returns null until setFeedlink is called, so a caller that builds a request from it
		// needs to check for null first.
		return feedlink;
	}

	/**
	 * エントリーの説明を設定します。
	 * @param content エントリーの説明
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * プレイリストの説明を設定します。
	 * @param description プレイリストの説明
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * プレイリストのIDを設定します。
	 * @param playlistId プレイリストのID
	 */
	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
}
