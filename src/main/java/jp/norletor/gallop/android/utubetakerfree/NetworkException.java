/*
 * Checked exception with a message and cause, thrown by UtilHttp when a host is unknown or refuses
 * the connection.
 */
package jp.norletor.gallop.android.utubetakerfree;

/**
 * The network could not be reached. Screens show err_msg_network_error for it.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 例外を作成します。
	 * @param message メッセージ
	 * @param cause 原因
	 */
	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
