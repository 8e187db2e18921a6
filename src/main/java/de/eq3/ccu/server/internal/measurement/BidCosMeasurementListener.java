package de.eq3.ccu.server.internal.measurement;

import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.bidcos.dispatcher.IBidCosEventListener;
import de.eq3.lib.measurement.MeasurementService;

/**
 * Hands every event the dispatcher receives to the measurement service with the time it arrived;
 * the service records those of configured datapoints.
 */
public class BidCosMeasurementListener implements IBidCosEventListener {

	private final MeasurementService measurementService;

	public BidCosMeasurementListener(MeasurementService measurementService, BidCosRpcDispatcher dispatcher) {
		this.measurementService = measurementService;
		// Registers itself on construction.
		dispatcher.addBidCosEventListener(this);
	}

	@Override
	public void handleBidCosEvent(String interfaceId, String address, String valueKey, Object value) {
		// This is the time of arrival in whole seconds; the division drops the milliseconds, so
		// 1500 ms gives 1.
		measurementService.addValue(address, valueKey, value, System.currentTimeMillis() / 1000);
	}
}
