package de.eq3.cbcs.legacy.communication.rpc;

/**
 * The other side of an XML-RPC call could not be reached, or did not answer with HTTP 200.
 */
public class RpcIOException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause carries the error that made the call fail.
	 */
	public RpcIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
