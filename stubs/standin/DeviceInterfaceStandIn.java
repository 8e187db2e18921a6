/*
 * start parses the data file and builds all devices before the port is served. addDevice turns
 * each device into a device description plus one channel description per CHANNELS entry, with the
 * channels addressed ADDRESS:0, ADDRESS:1 and so on. add fills the parameter descriptions and the
 * value store, and each value starts at its DEFAULT converted to the parameter's type. handle
 * dispatches each call to these maps, and a paramset read returns a copy taken under the object's
 * lock. putValues also holds that lock and checks every parameter id before it stores any. Changed
 * VALUES entries become event requests for each callback, and send hands them to one single-thread
 * executor. The device announcement that init queues runs on that same executor, so callbacks go
 * out one after another, off the request thread.
 */
package standin;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcFaultException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the device-interface daemon, the XML-RPC service that drives the radio devices
 * (a BidCos interface of the code). Holds the devices of its data file with their descriptions and
 * MASTER/VALUES paramsets in memory, answers the interface calls, and sends an event (several
 * changes of one call as one system.multicall) to every callback registered with init when a value
 * changes. After init it lists the devices the callback knows and announces the missing ones with
 * newDevices, as the daemon does.
 * <p>
 * Start: standin.DeviceInterfaceStandIn PORT [DATA_FILE] (default stubs/standin/devices.json)
 */
public class DeviceInterfaceStandIn extends StandInRpcServer {

	private static final Object[] METHODS = { "listDevices", "getDeviceDescription", "getParamsetDescription",
			"getParamset", "putParamset", "getValue", "setValue", "init", "system.multicall", "system.listMethods" };

	/** address -> description of each device and channel, in file order */
	private final Map<String, RpcStruct> descriptions = new LinkedHashMap<String, RpcStruct>();
	/** address -> paramset key -> parameter id -> parameter description */
	private final Map<String, Map<String, RpcStruct>> paramsetDescriptions = new ConcurrentHashMap<String, Map<String, RpcStruct>>();
	/** address -> paramset key -> parameter id -> value */
	private final Map<String, Map<String, RpcStruct>> paramsets = new ConcurrentHashMap<String, Map<String, RpcStruct>>();
	/** callback URL -> interface id */
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static void main(String[] args) throws IOException {
		DeviceInterfaceStandIn standIn = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/standin/devices.json");
		System.out.println("Device interface stand-in listening on " + standIn.getUrl());
	}

	public static DeviceInterfaceStandIn start(int port, String dataFile) throws IOException {
		DeviceInterfaceStandIn standIn = new DeviceInterfaceStandIn();
		JsonObject data = new JsonObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		for (Object device : data.getJsonArray("devices")) {
			standIn.addDevice((JsonObject) device);
		}
		standIn.serve(port);
		return standIn;
	}

	@Override
	public void stop() {
		super.stop();
		sender.shutdownNow();
	}

	private void addDevice(JsonObject device) {
		String address = device.getString("ADDRESS");
		JsonArray channels = device.getJsonArray("CHANNELS");
		List<Object> children = new ArrayList<Object>();
		for (int i = 0; i < channels.size(); i++) {
			children.add(address + ":" + i);
		}
		RpcStruct description = add(address, device, new String[] { "MASTER" });
		description.put("PARENT", "");
		description.put("CHILDREN", children.toArray());
		for (int i = 0; i < channels.size(); i++) {
			RpcStruct channel = add(address + ":" + i, channels.getJsonObject(i), new String[] { "MASTER", "VALUES" });
			channel.put("PARENT", address);
			channel.put("PARENT_TYPE", device.getString("TYPE"));
			channel.put("INDEX", i);
		}
	}

	private RpcStruct add(String address, JsonObject entry, String[] keys) {
		RpcStruct description = new RpcStruct();
		description.put("ADDRESS", address);
		description.put("TYPE", entry.getString("TYPE"));
		description.put("PARAMSETS", keys);
		description.put("VERSION", 1);
		description.put("FLAGS", 1);
		descriptions.put(address, description);
		for (String key : keys) {
			RpcStruct parameters = new RpcStruct();
			RpcStruct values = new RpcStruct();
			JsonObject parameterList = entry.getJsonObject(key, new JsonObject());
			for (String id : parameterList.fieldNames()) {
				RpcStruct parameter = new RpcStruct();
				parameter.putAll(parameterList.getJsonObject(id).getMap());
				parameter.put("ID", id);
				parameter.putIfAbsent("OPERATIONS", 7);
				parameter.putIfAbsent("UNIT", "");
				for (String limit : new String[] { "MIN", "MAX", "DEFAULT" }) {
					if (parameter.containsKey(limit)) {
						parameter.put(limit, convert(parameter, parameter.get(limit)));
					}
				}
				parameters.put(id, parameter);
				values.put(id, parameter.get("DEFAULT"));
			}
			paramsetDescriptions.computeIfAbsent(address, a -> new ConcurrentHashMap<String, RpcStruct>()).put(key, parameters);
			paramsets.computeIfAbsent(address, a -> new ConcurrentHashMap<String, RpcStruct>()).put(key, values);
		}
		return description;
	}

	/**
	 * A value as the parameter's type holds it: FLOAT a Double, INTEGER and ENUM an Integer, BOOL
	 * and ACTION a Boolean, STRING a String.
	 */
	private static Object convert(RpcStruct parameter, Object value) {
		switch ((String) parameter.get("TYPE")) {
		case "FLOAT":
			return ((Number) value).doubleValue();
		case "INTEGER":
		case "ENUM":
			return ((Number) value).intValue();
		case "BOOL":
		case "ACTION":
			return (Boolean) value;
		default:
			return String.valueOf(value);
		}
	}

	@Override
	public Object handle(RpcRequest request) throws RpcFaultException {
		Object[] params = request.getParams();
		System.out.println("device interface: " + request.getMethodName() + " " + Arrays.deepToString(params));
		switch (request.getMethodName()) {
		case "listDevices":
			synchronized (this) {
				return descriptions.values().toArray();
			}
		case "getDeviceDescription":
			return description((String) params[0]);
		case "getParamsetDescription":
			return paramset(paramsetDescriptions, (String) params[0], (String) params[1]);
		case "getParamset":
			return paramset(paramsets, (String) params[0], (String) params[1]);
		case "putParamset":
			putValues((String) params[0], (String) params[1], (Map<?, ?>) params[2]);
			return null;
		case "getValue":
			return parameterValue(paramset(paramsets, (String) params[0], "VALUES"), (String) params[1]);
		case "setValue":
			RpcStruct value = new RpcStruct();
			value.put((String) params[1], params[2]);
			putValues((String) params[0], "VALUES", value);
			return null;
		case "init":
			init((String) params[0], params.length > 1 ? (String) params[1] : "");
			return null;
		default:
			return systemCall(request, METHODS);
		}
	}

	private RpcStruct description(String address) throws RpcFaultException {
		RpcStruct description = descriptions.get(address);
		if (description == null) {
			throw new RpcFaultException(-2, "Unknown device: " + address);
		}
		return description;
	}

	private RpcStruct paramset(Map<String, Map<String, RpcStruct>> store, String address, String key) throws RpcFaultException {
		RpcStruct paramset = store.getOrDefault(address, Map.of()).get(key);
		if (paramset == null) {
			description(address);
			throw new RpcFaultException(-3, "Unknown paramset: " + key);
		}
		synchronized (this) {
			RpcStruct copy = new RpcStruct();
			copy.putAll(paramset);
			return copy;
		}
	}

	private static Object parameterValue(RpcStruct paramset, String id) throws RpcFaultException {
		if (!paramset.containsKey(id)) {
			throw new RpcFaultException(-5, "Unknown parameter: " + id);
		}
		return paramset.get(id);
	}

	/**
	 * Stores the values (all or none: an unknown parameter is a fault) and sends the changed
	 * VALUES to the callbacks.
	 */
	private synchronized void putValues(String address, String key, Map<?, ?> values) throws RpcFaultException {
		RpcStruct parameters = paramset(paramsetDescriptions, address, key);
		for (Object id : values.keySet()) {
			parameterValue(parameters, (String) id);
		}
		RpcStruct stored = paramsets.get(address).get(key);
		List<String> changed = new ArrayList<String>();
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			Object value = convert((RpcStruct) parameters.get(entry.getKey()), entry.getValue());
			if (!value.equals(stored.put((String) entry.getKey(), value)) && "VALUES".equals(key)) {
				changed.add((String) entry.getKey());
			}
		}
		for (Map.Entry<String, String> callback : callbacks.entrySet()) {
			List<RpcRequest> events = new ArrayList<RpcRequest>();
			for (String id : changed) {
				events.add(new RpcRequest(callback.getKey(), "event", callback.getValue(), address, id, stored.get(id)));
			}
			if (events.size() == 1) {
				send(events.get(0));
			} else if (events.size() > 1) {
				send(new RpcRequest(callback.getKey(), "system.multicall", (Object) events.toArray()));
			}
		}
	}

	/**
	 * An empty interface id removes the callback.
	 */
	private void init(String url, String interfaceId) {
		if (interfaceId.isEmpty()) {
			callbacks.remove(url);
			return;
		}
		callbacks.put(url, interfaceId);
		sender.execute(() -> {
			try {
				Set<Object> known = new HashSet<Object>();
				for (Object device : (Object[]) RpcClient.execute(new RpcRequest(url, "listDevices", interfaceId), ENCODING)) {
					known.add(((Map<?, ?>) device).get("ADDRESS"));
				}
				List<Object> missing = new ArrayList<Object>();
				synchronized (this) {
					for (RpcStruct description : descriptions.values()) {
						if (!known.contains(description.get("ADDRESS"))) {
							missing.add(description);
						}
					}
				}
				if (!missing.isEmpty()) {
					RpcClient.execute(new RpcRequest(url, "newDevices", interfaceId, missing.toArray()), ENCODING);
				}
			} catch (Exception e) {
				System.out.println("device interface: callback " + url + " failed: " + e);
			}
		});
	}

	private void send(RpcRequest request) {
		sender.execute(() -> {
			try {
				RpcClient.execute(request, ENCODING);
			} catch (Exception e) {
				System.out.println("device interface: callback " + request.getUrl() + " failed: " + e);
			}
		});
	}
}
