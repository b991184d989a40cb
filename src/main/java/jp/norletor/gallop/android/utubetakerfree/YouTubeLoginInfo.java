/*
 * Logs in to YouTube through the ClientLogin endpoint by posting the email and password as a
 * URL-encoded form. It then reads the response line by line, keeping the Auth token and the
 * YouTube user name on this instance. After a call, the getters return what was found, and
 * isLoggedin is true only if a YouTubeUser line was seen.
 */
package jp.norletor.gallop.android.utubetakerfree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

//YouTubeログイン
public class YouTubeLoginInfo {
	// -----定数定義-----
	// Webアクセスパス設定
	private final String passurl = "https://www.google.com/youtube/accounts/ClientLogin";
	private String auth;
	private String youtubeuser;
	/**
	 * Set only in the login loop, and only when a YouTubeUser line appears.
	 */
	private boolean _isLogin = false;

	// Authの取得
	public String getAuth() {
		return this.auth;
	}

	// ログインユーザー名の取得
	public String getYouTubeUser() {
		return this.youtubeuser;
	}

	public boolean isLoggedin() {
		return this._isLogin;
	}

	// コンストラクタ
	public YouTubeLoginInfo() {
	}

	// -----ログイン処理-----
	public boolean YouTubeLogin(String Email, String Passwd) throws Exception {
	    OutputStreamWriter osw = null;
	    BufferedWriter bw = null;
	    BufferedReader br = null;
		InputStreamReader isw = null;
		URL url = null;
		HttpURLConnection conn = null;
        
		try {
			String line;
			// フォーム値はURLエンコードして送る
			String messagehttps = "accountType=HOSTED_OR_GOOGLE" + "&Email="
					+ (Email == null ? null : URLEncoder.encode(Email, "UTF-8"))
					+ "&Passwd="
					+ (Passwd == null ? null : URLEncoder.encode(Passwd, "UTF-8"))
					+ "&service=youtube"
					+ "&source=uTubeTaker";

			url = new URL(passurl);

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// After URL encoding the body is plain ASCII, so its byte count equals its character
			// count.
			conn.setRequestProperty("Content-Length",
					String.valueOf(messagehttps.getBytes().length));

			conn.connect();

			osw = new OutputStreamWriter(conn.getOutputStream());
			bw = new BufferedWriter(osw);
			bw.write(messagehttps);
			bw.flush();
			bw.close();

			osw.close();

			isw = new InputStreamReader(conn.getInputStream());
			br = new BufferedReader(isw);

			while ((line = br.readLine()) != null) {

				// A line such as "Auth=abc" stores "abc"; a line with neither key is skipped.
				int indexAuth = line.lastIndexOf("Auth=");
				int indexYouTubeUser = line.lastIndexOf("YouTubeUser=");

				// ユーザー名の確認
				if (indexAuth != -1) {
					auth = line.substring("Auth=".length(), (line.length()));
				} else if (indexYouTubeUser != -1) {
					youtubeuser = line.substring("YouTubeUser=".length(),
							(line.length()));
					this._isLogin = true;
				}
			}

			br.close();
			// True means only that the exchange finished; callers must check isLoggedin for the
			// login result.
			return true;

		} catch (Exception e) {
			// Any failure returns false, including a rejected login, since getInputStream throws
			// on an error status.
			return false;
		}
	}
}
