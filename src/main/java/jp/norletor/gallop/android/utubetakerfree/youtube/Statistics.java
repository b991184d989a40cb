/*
 * Holds a favorite count and a view count as strings, each defaulting to "0" when not supplied;
 * the constructors fill them left to right. No numeric parsing is done, so any text passed in is
 * kept as is.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

public class Statistics {

	/** お気に入りの数 */
	private String favoriteCount = "0";

	/** 再生数 */
	private String viewCount = "0";

	//- - - - - - - - -//
	//   accessor
	//- - - - - - - - -//
	/**
	 * favoriteCountを返します。
	 * @return favoriteCountを返します。
	 */
	public String getFavoriteCount() {
		return favoriteCount;
	}

	/**
	 * favoriteCountを設定します。
	 * @param favoriteCount
	 * 		favoriteCountを設定します。
	 */
	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	/**
	 * viewCountを返します。
	 * @return viewCountを返します。
	 */
	public String getViewCount() {
		return viewCount;
	}

	/**
	 * viewCountを設定します。
	 * @param viewCount
	 * 		viewCountを設定します。
	 */
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	//- - - - - - - - -//
	//   constructor
	//- - - - - - - - -//
	public Statistics() {}

	/**
	 * Only favoriteCount is supplied here, so viewCount stays "0".
	 */
	public Statistics(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public Statistics(String favoriteCount, String viewCount) {
		this.favoriteCount = favoriteCount;
		this.viewCount = viewCount;
	}
}
