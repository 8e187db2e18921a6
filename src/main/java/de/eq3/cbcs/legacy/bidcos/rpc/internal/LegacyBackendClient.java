package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import io.vertx.core.shareddata.Shareable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A legacy client (interface) registered with its id and the HTTP URL of its XML-RPC server. Each
 * call blocks until the client has answered. Kept in the local map legacy.clients, where every
 * verticle gets this same instance.
 */
public class LegacyBackendClient implements Shareable {

	/**
	 * Used both for the request bytes and for the XML declaration of every call.
	 */
	private final String encoding;

	private final String interfaceID;

	private final String httpURL;

	// Calls that could not reach the client since its last successful call
	private final AtomicInteger retryCount = new AtomicInteger();

	public LegacyBackendClient(String encoding, String interfaceID, String httpURL) {
		this.encoding = encoding;
		this.interfaceID = interfaceID;
		this.httpURL = httpURL;
	}

	public String getInterfaceID() {
		return interfaceID;
	}

	public String getHttpURL() {
		return httpURL;
	}

	public int getRetryCount() {
		return retryCount.get();
	}

	public void resetRetryCount() {
		retryCount.set(0);
	}

	public void incRetryCount() {
		retryCount.incrementAndGet();
	}

	/**
	 * @return the descriptions of the devices and channels the client knows
	 */
	public Object[] listDevices(String interfaceId) throws RpcIOException, RpcSerializationException {
		// The interface id passed in, not this client's interfaceID, is sent as the call's
		// parameter.
		Object result = this.execute("listDevices", interfaceId);
		if (!(result instanceof Object[])) {
			throw new RpcSerializationException("listDevices answered no array: " + result);
		}
		return (Object[]) result;
	}

	public void newDevices(String interfaceId, DeviceDescription[] descriptions)
			throws RpcIOException, RpcSerializationException {
		this.execute("newDevices", interfaceId, descriptions);
	}

	public void deleteDevices(String interfaceId, String[] addresses) throws RpcIOException, RpcSerializationException {
		this.execute("deleteDevices", interfaceId, addresses);
	}

	public void readdedDevice(String interfaceId, String[] addresses) throws RpcIOException, RpcSerializationException {
		this.execute("readdedDevice", interfaceId, addresses);
	}

	public void event(String interfaceId, String address, String valueKey, Object value)
			throws RpcIOException, RpcSerializationException {
		this.execute("event", interfaceId, address, valueKey, value);
	}

	/**
	 * Sends the calls in one system.multicall request. A call the client fails is answered with a
	 * fault struct in its place of the result and does not stop the others.
	 */
	public Object[] multicall(RpcRequest[] requests) throws RpcIOException, RpcSerializationException {
		// The cast keeps the array as one parameter. Without it, varargs would send each request
		// as a separate parameter.
		Object result = this.execute("system.multicall", (Object) requests);
		if (!(result instanceof Object[])) {
			throw new RpcSerializationException("system.multicall answered no array: " + result);
		}
		return (Object[]) result;
	}

	public void firmwareUpdateStatusChanged(String interfaceId, String address, int status)
			throws RpcIOException, RpcSerializationException {
		this.execute("firmwareUpdateStatusChanged", interfaceId, address, status);
	}

	private Object execute(String methodName, Object... params) throws RpcIOException, RpcSerializationException {
		// Blocks for up to the connect and read timeouts of RpcClient, so it must not run on an
		// event loop.
		return RpcClient.execute(new RpcRequest(this.httpURL, methodName, params), this.encoding);
	}
}
