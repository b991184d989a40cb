/*
 * Computes MD5 digests and renders them as lowercase hexadecimal. GetFileMD5Hash streams a file
 * through the digest in 8192-byte chunks and hands the result to hashByte2MD5.
 */
package jp.norletor.gallop.android.utubetakerfree;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 hashes as 32-character lowercase hexadecimal text.
 */
public class MD5 {

	/**
	 * ハッシュ値のバイト配列を16進文字列にします。
	 * @param hash ハッシュ値
	 * @return 16進文字列
	 */
	public static String hashByte2MD5(byte[] hash) {
		StringBuilder result = new StringBuilder();
		for (byte b : hash) {
			// Masking with 0xff turns a negative byte into 0 to 255 before formatting, so -1 gives
			// "ff" rather than "ffffffff". %02x pads, so 10 gives "0a".
			result.append(String.format("%02x", b & 0xff));
		}
		return result.toString();
	}

	/**
	 * ファイルのMD5ハッシュ値を取得します。
	 * @param filePath ファイルのパス
	 * @return 16進文字列
	 * @throws Exception
	 */
	public static String GetFileMD5Hash(String filePath) throws Exception {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				// Only the len bytes just read are fed to the digest, so a short last chunk adds
				// no leftover bytes from the previous read.
				md.update(buffer, 0, len);
			}
			is.close();
			return hashByte2MD5(md.digest());
		} catch (Exception e) {
			throw e;
		}
	}
}
