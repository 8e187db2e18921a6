package de.eq3.cbcs.legacy.communication.rpc;

/**
 * An XML-RPC fault: thrown by a handler to answer a call with a fault, and by the client when
 * the other side answered with one.
 */
public class RpcFaultException extends RpcSerializationException {

	private static final long serialVersionUID = 1L;

	private final int faultCode;

	/**
	 * The fault string becomes the exception message. The fault code is readable only through
	 * getFaultCode.
	 */
	public RpcFaultException(int faultCode, String faultString) {
		super(faultString);
		this.faultCode = faultCode;
	}

	public int getFaultCode() {
		return faultCode;
	}
}
