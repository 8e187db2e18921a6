package de.eq3.ccu.virtualdevice.service.internal;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A channel of a virtual device: its paramsets (MASTER, VALUES, ...) with their descriptions and
 * values. It gets its address when it is added to a device. Subclasses act on the values put.
 */
public class VirtualChannel {

	private VirtualDevice device;
	private int index;
	private String type = "";
	/** paramset key -> parameter id -> parameter description */
	private final Map<String, RpcStruct> paramsetDescriptions = new ConcurrentHashMap<String, RpcStruct>();
	/** paramset key -> parameter id -> value */
	private final Map<String, RpcStruct> paramsets = new ConcurrentHashMap<String, RpcStruct>();

	public VirtualChannel() {
	}

	void attach(VirtualDevice device, int index) {
		this.device = device;
		this.index = index;
	}

	public VirtualDevice getDevice() {
		return device;
	}

	public int getIndex() {
		return index;
	}

	public String getAddress() {
		// Only valid once attach has run, since device is null before. For example, device "VD01"
		// with index 2 gives "VD01:2".
		return device.getAddress() + ":" + index;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParamsetDescription(String paramsetKey, RpcStruct description) {
		paramsetDescriptions.put(paramsetKey, description);
	}

	/**
	 * @return null for a paramset the channel does not have
	 */
	public RpcStruct getParamsetDescription(String paramsetKey) {
		return paramsetDescriptions.get(paramsetKey);
	}

	/**
	 * Stores the values; values of other parameters of the paramset stay.
	 */
	public void putParamset(String paramsetKey, RpcStruct set) {
		// The map only guards its own entries. Both this putAll and the copy in getParamset lock
		// the per-paramset struct, so a reader never sees half of a put.
		RpcStruct paramset = paramsets.computeIfAbsent(paramsetKey, key -> new RpcStruct());
		synchronized (paramset) {
			paramset.putAll(set);
		}
	}

	/**
	 * @return a copy of the values; null for a paramset the channel does not have
	 */
	public RpcStruct getParamset(String paramsetKey) {
		RpcStruct paramset = paramsets.get(paramsetKey);
		if (paramset == null) {
			// A described paramset with no values put yet gives an empty set, not null. Null means
			// the channel has no such paramset.
			return paramsetDescriptions.containsKey(paramsetKey) ? new RpcStruct() : null;
		}
		synchronized (paramset) {
			RpcStruct copy = new RpcStruct();
			copy.putAll(paramset);
			return copy;
		}
	}

	public RpcStruct getDescription() {
		// Sorted union of both key sets, so a paramset that only has values is listed too, and the
		// order stays the same from call to call.
		TreeSet<String> keys = new TreeSet<String>(paramsetDescriptions.keySet());
		keys.addAll(paramsets.keySet());
		RpcStruct description = new RpcStruct();
		description.put("ADDRESS", getAddress());
		description.put("TYPE", type);
		description.put("PARENT", device.getAddress());
		description.put("PARENT_TYPE", device.getType());
		description.put("INDEX", index);
		description.put("PARAMSETS", keys.toArray());
		description.put("VERSION", 1);
		description.put("FLAGS", 1);
		return description;
	}
}
