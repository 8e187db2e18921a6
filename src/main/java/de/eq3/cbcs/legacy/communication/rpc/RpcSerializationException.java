package de.eq3.cbcs.legacy.communication.rpc;

/**
 * An XML-RPC message could not be read, or its content is not what the call expects.
 */
public class RpcSerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public RpcSerializationException(String message) {
		super(message);
	}

	/**
	 * Keeps the error that made reading fail as the cause, together with its stack trace.
	 */
	public RpcSerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
