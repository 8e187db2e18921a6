package de.eq3.ccu.bidcos.dispatcher;

import de.eq3.cbcs.legacy.communication.rpc.IRpcHandler;
import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcFaultException;
import de.eq3.cbcs.legacy.communication.rpc.RpcIOException;
import de.eq3.cbcs.legacy.communication.rpc.RpcSerializationException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.lib.util.Eq3Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Talks to the device interfaces (BidCos interfaces) over XML-RPC: keeps a cache of their device
 * descriptions, answers the callbacks they make to /bidcos, tells its listeners of every event and
 * forwards the calls of the group part to the interface that knows the address.
 */
public class BidCosRpcDispatcher implements IRpcHandler {

	private static Eq3Logger log = new Eq3Logger(BidCosRpcDispatcher.class);

	/**
	 * Handed to systemCall for every method name not handled in handle, including system.multicall
	 * and system.listMethods.
	 */
	private static final Object[] METHODS = { "event", "listDevices", "newDevices", "deleteDevices",
			"system.multicall", "system.listMethods" };

	private final String encoding;

	/** interface id -> XML-RPC URL */
	private final Map<String, String> interfaces = new ConcurrentHashMap<String, String>();

	/** interface id -> address -> description of each device and channel */
	private final Map<String, Map<String, RpcStruct>> deviceCache = new ConcurrentHashMap<String, Map<String, RpcStruct>>();

	/**
	 * Copy-on-write, so listeners may be added while an event is being fired; each loop sees a
	 * snapshot.
	 */
	private final List<IBidCosEventListener> listeners = new CopyOnWriteArrayList<IBidCosEventListener>();

	/**
	 * @param interfacesListPath properties file: each interface id with its XML-RPC URL
	 * @throws IllegalArgumentException when the file cannot be read
	 */
	public BidCosRpcDispatcher(String interfacesListPath, String encoding) {
		// Every listed interface gets an empty cache map at once, so listDevices and interfaceOf
		// find it before any device list has arrived.
		this.encoding = encoding;
		Properties list = new Properties();
		try (InputStream in = new FileInputStream(interfacesListPath)) {
			list.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not read the interface list " + interfacesListPath, e);
		}
		for (String interfaceId : list.stringPropertyNames()) {
			// The URL is trimmed, since a properties value keeps its trailing whitespace.
			interfaces.put(interfaceId, list.getProperty(interfaceId).trim());
			deviceCache.put(interfaceId, new ConcurrentHashMap<String, RpcStruct>());
		}
	}

	/**
	 * Fills the cache with the devices each interface lists; an interface that cannot be reached
	 * is logged and skipped.
	 */
	public void initBidCosCache() {
		for (String interfaceId : interfaces.keySet()) {
			try {
				// A reply that is not an array fails the cast, and this loop does not catch that.
				addDevices(interfaceId, (Object[]) call(interfaceId, "listDevices"));
			} catch (RpcIOException | RpcSerializationException e) {
				log.warn("Could not list the devices of interface {}", interfaceId, e);
			}
		}
	}

	/**
	 * Registers the callback URL with every interface, which then sends its events there.
	 */
	public void registerClients(String callbackUrl) {
		for (String interfaceId : interfaces.keySet()) {
			try {
				// The interface id is sent with the callback URL; handle takes the first parameter
				// of each callback as that id.
				call(interfaceId, "init", callbackUrl, interfaceId);
			} catch (RpcIOException | RpcSerializationException e) {
				log.warn("Could not register with interface {}", interfaceId, e);
			}
		}
	}

	public void addBidCosEventListener(IBidCosEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public Object handle(RpcRequest request) throws RpcFaultException {
		// Parameters are cast without checks. A wrong count or type throws out of handle.
		Object[] params = request.getParams();
		switch (request.getMethodName()) {
		case "event":
			fireEvent((String) params[0], (String) params[1], (String) params[2], params[3]);
			return null;
		case "listDevices":
			// An unknown interface id is answered with an empty array, not a fault.
			Map<String, RpcStruct> devices = deviceCache.get(params[0]);
			return devices == null ? new Object[0] : devices.values().toArray();
		case "newDevices":
			// A description whose address is already cached replaces the old one.
			addDevices((String) params[0], (Object[]) params[1]);
			return null;
		case "deleteDevices":
			// An unknown interface or address is ignored.
			Map<String, RpcStruct> known = deviceCache.get(params[0]);
			for (Object address : (Object[]) params[1]) {
				if (known != null) {
					known.remove(address);
				}
			}
			return null;
		default:
			return systemCall(request, METHODS);
		}
	}

	/**
	 * One failing listener does not keep the event from the others.
	 */
	private void fireEvent(String interfaceId, String address, String valueKey, Object value) {
		log.debug("Event {} {} {}={}", interfaceId, address, valueKey, value);
		for (IBidCosEventListener listener : listeners) {
			try {
				listener.handleBidCosEvent(interfaceId, address, valueKey, value);
			} catch (RuntimeException e) {
				log.error("Listener failed on event {} {}", address, valueKey, e);
			}
		}
	}

	private void addDevices(String interfaceId, Object[] descriptions) {
		// An interface id missing from the list still gets its own cache map here.
		Map<String, RpcStruct> devices = deviceCache.computeIfAbsent(interfaceId, id -> new ConcurrentHashMap<String, RpcStruct>());
		for (Object description : descriptions) {
			// A description without ADDRESS throws, because ConcurrentHashMap takes no null key;
			// the descriptions before it stay added.
			devices.put((String) ((RpcStruct) description).get("ADDRESS"), (RpcStruct) description);
		}
	}

	/**
	 * @return the cached description of every device and channel of all interfaces
	 */
	public List<RpcStruct> getDeviceDescriptions() {
		// Builds a new list on each call. The order across interfaces is unspecified.
		List<RpcStruct> descriptions = new ArrayList<RpcStruct>();
		for (Map<String, RpcStruct> devices : deviceCache.values()) {
			descriptions.addAll(devices.values());
		}
		return descriptions;
	}

	public Object getValue(String address, String valueKey) throws RpcIOException, RpcSerializationException {
		// The address must be in the cache, either as a device or as a channel; see interfaceOf.
		return call(interfaceOf(address), "getValue", address, valueKey);
	}

	public void setValue(String address, String valueKey, Object value) throws RpcIOException, RpcSerializationException {
		call(interfaceOf(address), "setValue", address, valueKey, value);
	}

	public RpcStruct getParamset(String address, String paramsetKey) throws RpcIOException, RpcSerializationException {
		return (RpcStruct) call(interfaceOf(address), "getParamset", address, paramsetKey);
	}

	public void putParamset(String address, String paramsetKey, RpcStruct values) throws RpcIOException, RpcSerializationException {
		call(interfaceOf(address), "putParamset", address, paramsetKey, values);
	}

	public RpcStruct getParamsetDescription(String address, String paramsetKey) throws RpcIOException, RpcSerializationException {
		return (RpcStruct) call(interfaceOf(address), "getParamsetDescription", address, paramsetKey);
	}

	public RpcStruct getDeviceDescription(String address) throws RpcIOException, RpcSerializationException {
		return (RpcStruct) call(interfaceOf(address), "getDeviceDescription", address);
	}

	/**
	 * @throws RpcFaultException when no interface has the address in the cache
	 */
	private String interfaceOf(String address) throws RpcFaultException {
		// The first interface whose cache holds the address wins. If two interfaces hold it, map
		// order decides.
		for (Map.Entry<String, Map<String, RpcStruct>> entry : deviceCache.entrySet()) {
			if (entry.getValue().containsKey(address)) {
				return entry.getKey();
			}
		}
		throw new RpcFaultException(-1, "Unknown address: " + address);
	}

	private Object call(String interfaceId, String methodName, Object... params) throws RpcIOException, RpcSerializationException {
		return RpcClient.execute(new RpcRequest(interfaces.get(interfaceId), methodName, params), encoding);
	}
}
