package de.eq3.ccu.groupdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;

import java.util.TreeMap;
import java.util.Map;

/**
 * The devices that may be group members: the devices (not their channels) in the dispatcher's
 * cache.
 */
public class BidCosGroupMemberProvider {

	private final BidCosRpcDispatcher dispatcher;

	public BidCosGroupMemberProvider(BidCosRpcDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * @return device address -> device type, sorted by address
	 */
	public Map<String, String> getDevices() {
		// TreeMap sorts by address; for a duplicate address the last description wins.
		Map<String, String> devices = new TreeMap<String, String>();
		for (RpcStruct description : dispatcher.getDeviceDescriptions()) {
			Object parent = description.get("PARENT");
			// Entries with a non-empty PARENT are skipped; a device's PARENT may be absent or
			// empty.
			if (parent == null || "".equals(parent)) {
				devices.put((String) description.get("ADDRESS"), (String) description.get("TYPE"));
			}
		}
		return devices;
	}

	/**
	 * @return null for an address that is no known device
	 */
	public String getDeviceType(String address) {
		// Builds the whole map from the dispatcher's cache on each call.
		return getDevices().get(address);
	}
}
