package de.eq3.ccu.bidcos.dispatcher;

/**
 * Told of every value event a device interface sends to the dispatcher.
 */
public interface IBidCosEventListener {

	/**
	 * A RuntimeException thrown here is logged; the remaining listeners still get the event.
	 */
	void handleBidCosEvent(String interfaceId, String address, String valueKey, Object value);
}
