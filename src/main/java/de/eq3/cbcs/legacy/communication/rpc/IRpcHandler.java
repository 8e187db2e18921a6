package de.eq3.cbcs.legacy.communication.rpc;

import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import java.util.Map;

/**
 * Answers the XML-RPC calls that arrive at one endpoint.
 */
public interface IRpcHandler {

	/**
	 * @return the call's result (null for a call without one)
	 * @throws RpcFaultException to answer the call with a fault, e.g. for an unknown method
	 */
	Object handle(RpcRequest request) throws RpcFaultException;

	/**
	 * Answers the calls every endpoint has: system.multicall and system.listMethods (with the
	 * given method names); any other method is unknown and answered with a fault.
	 */
	default Object systemCall(RpcRequest request, Object[] methods) throws RpcFaultException {
		switch (request.getMethodName()) {
		case "system.multicall":
			// The single parameter is the array of call structs. A call without parameters throws,
			// and RpcCodec.answer turns that into a fault.
			return multicall((Object[]) request.getParams()[0]);
		case "system.listMethods":
			return methods;
		default:
			throw new RpcFaultException(-1, "Unknown method: " + request.getMethodName());
		}
	}

	/**
	 * system.multicall: each entry (a struct with methodName and params) is handled in turn. Its
	 * result is wrapped in a one-element array; a failing entry gives its fault struct and the
	 * entries after it still run.
	 */
	default Object[] multicall(Object[] calls) {
		Object[] results = new Object[calls.length];
		for (int i = 0; i < calls.length; i++) {
			try {
				Map<?, ?> call = (Map<?, ?>) calls[i];
				Object[] params = (Object[]) call.get("params");
				// The URL is null because the entry is answered right here. The one-element array
				// is what tells a result apart from a fault struct.
				results[i] = new Object[] { handle(new RpcRequest(null, (String) call.get("methodName"), params)) };
			}
			catch (RpcFaultException e) {
				results[i] = RpcCodec.faultStruct(e.getFaultCode(), e.getMessage());
			}
			catch (RuntimeException e) {
				// An entry that is not a struct, or has params that are not an array, ends up here
				// as fault -1.
				results[i] = RpcCodec.faultStruct(-1, e.toString());
			}
		}
		return results;
	}
}
