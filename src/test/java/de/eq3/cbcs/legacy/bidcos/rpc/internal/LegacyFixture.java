/*
 * Builds the shared fixtures of the legacy handler tests: a backend client, a device whose channel
 * 1 has a LEVEL and a WINDOW_STATE parameter, a URL for a port with no listener, and a polling
 * wait used where a result arrives asynchronously.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.devicedescription.*;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;
import de.eq3.cbcs.devicemanagement.*;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** A device with a maintenance channel and a channel with a level and an enumeration (CLOSED, OPEN). */
class LegacyFixture {

	static final String DEVICE = "3014F711A0000000000000D1";

	static LegacyBackendClient client(String interfaceId, String url) {
		// Every fixture client uses ISO-8859-1 and differs only in interface id and URL.
		return new LegacyBackendClient("ISO-8859-1", interfaceId, url);
	}

	static HMIPDevice device(String id) throws Exception {
		IOOperations read = new IOOperations(IOOperations.READ);
		StateParameter level = new StateParameter("LEVEL", LogicalType.FLOAT, PhysicalType.INTEGER, read, new DoubleToInteger(200, 0));
		StateParameter window = new StateParameter("WINDOW_STATE", LogicalType.ENUM, PhysicalType.INTEGER, read,
				new StringEnumToInteger(new String[] { "CLOSED", "OPEN" }));
		return new HMIPDevice(id, "00AB12", new DeviceType("HmIP-TEST", 7, 1, true),
				new HMIPDeviceDescription(7, "HmIP-TEST", "test", 1, null), ListenerMode.CYCLIC_LISTENER, 0x010203,
				Arrays.asList(
						new HMIPChannel(new ChannelDescription(0, new ChannelTypeDescription(ChannelType.MAINTENANCE, Collections.emptyList()))),
						new HMIPChannel(new ChannelDescription(1, new ChannelTypeDescription(ChannelType.SHUTTER_TRANSMITTER, Arrays.asList(level, window))))));
	}

	/** A loopback port nothing listens on. */
	static String unreachableUrl() throws Exception {
		// Binds a free ephemeral port and closes the socket on leaving the block, so the returned
		// URL names a port that no longer has a listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition gets ten seconds from the first check.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails the test once the deadline has passed while the condition is still false.
			// Between checks it sleeps 20 ms.
			assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}
}
