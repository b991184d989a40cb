/*
 * GETs a URL with 15-second connect and read timeouts and returns the whole body as an in-memory
 * stream, or null on 404. Unknown hosts and refused connections are rethrown as NetworkException.
 * Other I/O failures, read timeouts included, pass through as IOException.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import jp.norletor.gallop.android.utubetakerfree.NetworkException;

/**
 * HTTP helper for the video site's feeds.
 */
public class UtilHttp {

	/**
	 * URLをGETして本文をストリームで返します。
	 * 本文は読み終えてから返すので、呼び出し側は接続を気にせずに閉じられます。
	 * @param url 取得するURL
	 * @return 本文のストリーム。404の場合はnull
	 * @throws NetworkException ホストに接続できない場合
	 * @throws IOException 読み込みに失敗した場合
	 */
	public static InputStream GetHttpInputStreram(String url) throws NetworkException, IOException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode sends the request. On a 404 the method returns null before reading
			// any body, so callers must treat null as not found.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			is.close();
			// The body is fully buffered before returning, which lets the finally block disconnect
			// while the caller still reads. The whole body is therefore held in memory at once.
			return new ByteArrayInputStream(body.toByteArray());
		} catch (UnknownHostException e) {
			throw new NetworkException(e.getMessage(), e);
		} catch (ConnectException e) {
			throw new NetworkException(e.getMessage(), e);
		} finally {
			if (conn != null) {
				// Runs on every exit: normal return, the 404 return and every exception.
				conn.disconnect();
			}
		}
	}
}
