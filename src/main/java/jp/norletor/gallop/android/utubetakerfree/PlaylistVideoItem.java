/*
 * Holds one video entry of a playlist: the playlist id, file path, title, duration text and order
 * number. All are set once in the constructor and only read back through getters, since there are
 * no setters.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class PlaylistVideoItem {
	private String PlaylistID;
	private String Path;
	private String Title;
	private String Duration;
	private int Order;

	public PlaylistVideoItem(String playlistId, String path, String title, String duration, int order) {
		this.PlaylistID = playlistId;
		this.Path = path;
		this.Title = title;
		this.Duration = duration;
		this.Order = order;
	}
	public String getPlaylistID() {
		return this.PlaylistID;
	}
	public String getPath() {
		return this.Path;
	}
	public String getTitle() {
		return this.Title;
	}
	public String getDuration() {
		return this.Duration;
	}
	public int getOrder() {
		return this.Order;
	}
}
