/*
 * Holds a thumbnail's URL, size and time strings plus a Bitmap downloaded from the URL. setUrl and
 * each constructor that takes a URL fetch the image at once through SetBMP, on the calling thread,
 * so they block until the request finishes or times out. The no-argument constructor leaves the
 * Bitmap null until setUrl is called. height and width are only stored and do not affect the
 * bitmap size.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.norletor.gallop.android.utubetakerfree.Util;

public class Thumbnail {

	/** サムネイルのURL */
	private String url = "";

	/** サムネイル画像の高さ */
	private String height = "";

	/** サムネイル画像の幅 */
	private String width = "";

	/** thumbnail/time要素はエントリーのどの時点で取得したかを示すもの */
	private String time = "";

	/** サムネイルのビットマップ */
	private Bitmap bmp;

	//- - - - - - - - -//
	//   accessor
	//- - - - - - - - -//
	/**
	 * urlを返します。
	 * @return urlを返します。
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * urlを設定します。
	 * ビットマップの取得処理も行います。
	 * @param url
	 * 		urlを設定します。
	 */
	public void setUrl(String url) throws IOException {
		this.url = url;
		SetBMP();
	}

	/**
	 * heightを返します。
	 * @return heightを返します。
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * heightを設定します。
	 * @param height
	 * 		heightを設定します。
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * widthを返します。
	 * @return widthを返します。
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * widthを設定します。
	 * @param width
	 * 		widthを設定します。
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * timeを返します。
	 * @return timeを返します。
	 */
	public String getTime() {
		return time;
	}

	/**
	 * timeを設定します。
	 * @param time
	 * 		timeを設定します。
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * サムネイルのビットマップを返します。
	 * @return Bitmap
	 */
	public Bitmap getBMP() {
		return bmp;
	}

	//- - - - - - - - -//
	//   constructor
	//- - - - - - - - -//
	public Thumbnail() {}

	public Thumbnail(String url) throws IOException {
		this.url = url;
		SetBMP();
	}

	public Thumbnail(String url, String height, String width) throws IOException {
		this.url = url;
		this.height = height;
		this.width = width;
		SetBMP();
	}

	public Thumbnail(String url, String height, String width, String time) throws IOException {
		this.url = url;
		this.height = height;
		this.width = width;
		this.time = time;
		SetBMP();
	}

	/**
	 * urlから画像を取得してビットマップを設定します。
	 * 取得に失敗した場合は白い画像を設定します。
	 * @throws IOException
	 */
	private void SetBMP() throws IOException {
		try {
			URL imgUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
			// GET with a 15 second connect limit and a 10 second read limit; timeouts throw and
			// land in the white-image path below.
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.connect();
			// Any status other than 200, such as 404, uses the image from Util.getSubstitutionBmp
			// instead.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedInputStream is = new BufferedInputStream(conn.getInputStream(), 1024 * 10);
				this.bmp = BitmapFactory.decodeStream(is);
				// If the body is not a decodable image, decodeStream returns null and this scaling
				// throws, which also ends in the white fallback.
				this.bmp = Bitmap.createScaledBitmap(this.bmp,90,68,true);
				is.close();
			}
			else {
				this.bmp = Util.getSubstitutionBmp();
			}
			conn.disconnect();
		}
		catch(Exception e) {

			// Any failure, including a malformed URL, yields a blank white 90 by 68 bitmap.
			Bitmap bmp = Bitmap.createBitmap(90, 68, Bitmap.Config.ARGB_4444);
			Canvas bmpCanvas = new Canvas(bmp);
			bmpCanvas.drawColor(Color.WHITE);
			Paint fill_paint = new Paint();
			bmpCanvas.drawBitmap(bmp, 0, 0, fill_paint);
			this.bmp = Bitmap.createScaledBitmap(bmp,90,68,true);
		}
	}
}
