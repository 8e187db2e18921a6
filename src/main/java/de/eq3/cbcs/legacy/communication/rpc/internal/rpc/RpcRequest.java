package de.eq3.cbcs.legacy.communication.rpc.internal.rpc;

/**
 * One XML-RPC call. The URL is where the call is sent; it is null for a call that travels inside
 * another one (an entry of system.multicall) or that was received.
 */
public class RpcRequest {

	private final String url;
	private final String methodName;
	private final Object[] params;

	public RpcRequest(String url, String methodName, Object... params) {
		this.url = url;
		this.methodName = methodName;
		// A null varargs array becomes an empty one, so getParams never returns null. A passed
		// array is kept as it is, not copied.
		this.params = params == null ? new Object[0] : params;
	}

	public String getUrl() {
		return url;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object[] getParams() {
		return params;
	}
}
