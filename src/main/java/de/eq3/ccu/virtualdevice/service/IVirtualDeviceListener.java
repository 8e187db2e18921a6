package de.eq3.ccu.virtualdevice.service;

import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

/**
 * Listener of the logic-layer handler (VirtualDeviceHandlerRega).
 */
public interface IVirtualDeviceListener {

	/**
	 * The logic layer deleted the device (deleteDevice); the listener that owns it removes it.
	 */
	void virtualDeviceDeleted(VirtualDevice device);
}
