/*
 * Fixed pair of a playlist's id and title, used as a list row and passed between screens.
 */
package jp.norletor.gallop.android.utubetakerfree;

public class PlaylistItem {
	private String ID;
	private String Title;

	public PlaylistItem(String id, String title) {
		this.ID = id;
		this.Title = title;
	}
	public String getID() {
		return this.ID;
	}
	public String getTitle() {
		return this.Title;
	}
}
