package standin;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcFaultException;
import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the logic layer, the XML-RPC client of the servers: it registers its own URL with
 * init and receives their callbacks (event, newDevices, deleteDevices, readdedDevice,
 * firmwareUpdateStatusChanged, system.multicall). It keeps the device list each interface told it
 * of, answers listDevices from it (address and version), and prints each call it receives.
 * <p>
 * Start: standin.LogicLayerStandIn PORT [SERVER_URL [INTERFACE_ID]] (with a server URL, e.g.
 * http://127.0.0.1:8090/groups, it calls init there; the interface id defaults to "logic")
 */
public class LogicLayerStandIn extends StandInRpcServer {

	private static final Object[] METHODS = { "event", "listDevices", "newDevices", "deleteDevices", "readdedDevice",
			"firmwareUpdateStatusChanged", "system.multicall", "system.listMethods" };

	/** interface id -> address -> description */
	private final Map<String, Map<String, Map<?, ?>>> devices = new ConcurrentHashMap<String, Map<String, Map<?, ?>>>();
	/** every call received, as printed */
	private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

	public static void main(String[] args) throws Exception {
		LogicLayerStandIn standIn = start(Integer.parseInt(args[0]));
		System.out.println("Logic layer stand-in listening on " + standIn.getUrl());
		if (args.length > 1) {
			standIn.init(args[1], args.length > 2 ? args[2] : "logic");
		}
	}

	public static LogicLayerStandIn start(int port) throws IOException {
		LogicLayerStandIn standIn = new LogicLayerStandIn();
		standIn.serve(port);
		return standIn;
	}

	/**
	 * Registers this stand-in's URL as callback with the server.
	 */
	public void init(String serverUrl, String interfaceId) throws RpcIOException, RpcSerializationException {
		RpcClient.execute(new RpcRequest(serverUrl, "init", getUrl(), interfaceId), ENCODING);
	}

	/**
	 * The calls received so far, taken in order: "method [params]".
	 */
	public BlockingQueue<String> getCalls() {
		return calls;
	}

	@Override
	public Object handle(RpcRequest request) throws RpcFaultException {
		Object[] params = request.getParams();
		String call = request.getMethodName() + " " + Arrays.deepToString(params);
		System.out.println("logic layer: " + call);
		calls.add(call);
		switch (request.getMethodName()) {
		case "event":
		case "readdedDevice":
		case "firmwareUpdateStatusChanged":
			return null;
		case "listDevices":
			List<RpcStruct> known = new ArrayList<RpcStruct>();
			for (Map<?, ?> description : devices.getOrDefault(params[0], Map.of()).values()) {
				RpcStruct device = new RpcStruct();
				device.put("ADDRESS", description.get("ADDRESS"));
				device.put("VERSION", description.get("VERSION"));
				known.add(device);
			}
			return known.toArray();
		case "newDevices":
			for (Object description : (Object[]) params[1]) {
				devices.computeIfAbsent((String) params[0], id -> new ConcurrentHashMap<String, Map<?, ?>>())
						.put((String) ((Map<?, ?>) description).get("ADDRESS"), (Map<?, ?>) description);
			}
			return null;
		case "deleteDevices":
			for (Object address : (Object[]) params[1]) {
				devices.getOrDefault(params[0], new ConcurrentHashMap<String, Map<?, ?>>()).remove(address);
			}
			return null;
		default:
			return systemCall(request, METHODS);
		}
	}
}
