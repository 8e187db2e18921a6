package de.eq3.ccu.virtualdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the virtual devices by address and tells its listeners of devices added, removed and of
 * values the logic layer put.
 */
public class VirtualDeviceHolder {

	private final Map<String, VirtualDevice> devices = new ConcurrentHashMap<String, VirtualDevice>();
	/**
	 * Iteration runs over a snapshot, so listeners can be added while they are being notified.
	 */
	private final List<IVirtualDeviceEventListener> listeners = new CopyOnWriteArrayList<IVirtualDeviceEventListener>();

	public void addEventListener(IVirtualDeviceEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds the device with its channels (add them before); a device of the same address is
	 * replaced.
	 */
	public void addVirtualDevice(VirtualDevice device) {
		// A replaced device is dropped without a removal notice, so remove it first if listeners
		// must know.
		devices.put(device.getAddress(), device);
		for (IVirtualDeviceEventListener listener : listeners) {
			listener.virtualDeviceAdded(device);
		}
	}

	/**
	 * A device that is not held is ignored.
	 */
	public void removeVirtualDevice(VirtualDevice device) {
		// A device is removed only if it is the very instance held, so an outdated instance cannot
		// remove a newer device of the same address.
		if (devices.remove(device.getAddress(), device)) {
			for (IVirtualDeviceEventListener listener : listeners) {
				listener.virtualDeviceRemoved(device);
			}
		}
	}

	public VirtualDevice getVirtualDevice(String address) {
		return devices.get(address);
	}

	/**
	 * @return the channel with the address ("device address:index"), null if none is held
	 */
	public VirtualChannel getVirtualChannel(String address) {
		// The text before the first colon selects the device. An address without a colon is looked
		// up as a whole.
		VirtualDevice device = devices.get(address.split(":")[0]);
		return device == null ? null : device.getChannel(address);
	}

	public Collection<VirtualDevice> getVirtualDevices() {
		// This is a live view of the map, not a copy.
		return devices.values();
	}

	/**
	 * Tells the listeners of values the logic layer put on a channel.
	 */
	public void fireValuesChanged(VirtualChannel channel, String paramsetKey, RpcStruct values) {
		for (IVirtualDeviceEventListener listener : listeners) {
			listener.valuesChanged(channel, paramsetKey, values);
		}
	}
}
