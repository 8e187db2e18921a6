package de.eq3.ccu.virtualdevice.service;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

/**
 * Listener of a VirtualDeviceHolder: told of devices added and removed, and of values the logic
 * layer put on a channel. Each method does nothing unless overridden.
 */
public interface IVirtualDeviceEventListener {

	/**
	 * Because of the empty defaults, a listener implements only what it needs, as
	 * GroupDeviceDispatcher implements only valuesChanged.
	 */
	default void virtualDeviceAdded(VirtualDevice device) {
	}

	default void virtualDeviceRemoved(VirtualDevice device) {
	}

	/**
	 * @param values the values put, already stored in the channel
	 */
	default void valuesChanged(VirtualChannel channel, String paramsetKey, RpcStruct values) {
	}
}
