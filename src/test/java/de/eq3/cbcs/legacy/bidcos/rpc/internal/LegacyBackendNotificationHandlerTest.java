package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import static de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.notification.*;
import de.eq3.cbcs.vertx.management.VertxManager;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;
import standin.LogicLayerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class LegacyBackendNotificationHandlerTest {

	private VertxManager manager;
	private Vertx vertx;
	private LogicLayerStandIn standIn;
	private LocalMap<String, LegacyBackendClient> clients;

	private void deploy(boolean multicall) throws Exception {
		standIn = LogicLayerStandIn.start(0);
		manager = new VertxManager();
		vertx = manager.getVertxInstance();
		manager.stage(LegacyBackendNotificationHandler.class.getName(), 1, new JsonObject().put("multicallEnabled", multicall), true);
		vertx.sharedData().getLocalMap("deployment.conditions").put("persistent.data.loaded", true);
		manager.performDeployments();
		// The device the notifications refer to is put into the shared device map under its own
		// id.
		vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").put(DEVICE, device(DEVICE));
		clients = vertx.sharedData().getLocalMap("legacy.clients");
		clients.put("ifc", client("ifc", standIn.getUrl()));
		clients.put("gone", client("gone", unreachableUrl()));
	}

	@After
	public void tearDown() throws Exception {
		// Re-initialises with no settings file, so the settings loaded by the third test do not
		// carry over into later tests.
		ServiceProperties.init();
		standIn.stop();
		vertx.close();
	}

	private void send(String type, String interfaceId, JsonObject body) {
		vertx.eventBus().send("QUEUE_LEGACY_BACKEND_NOTIFICATION", body.put("NOTIFICATION_TYPE", type).put("INTERFACE_ID", interfaceId));
	}

	private void sendStatus(String interfaceId, Object window) {
		// A status for channel 1 with two values, LEVEL 0.5 and WINDOW_STATE, so one status yields
		// two events.
		send("BACKEND_NOTIFICATION", interfaceId, new DeviceChannelValuesNotificationDTO("AP", DEVICE, 1, "event", -1,
				BackendNotificationType.RECEIVED_STATUS_DATA, Map.of("LEVEL", 0.5, "WINDOW_STATE", window)).toJson());
	}

	private static JsonObject data(Object item) {
		return new JsonObject().put("NOTIFICATION_DATA", new JsonArray().add(item));
	}

	private String nextCall() throws InterruptedException {
		// Returns null if no call arrives within 10 seconds, so a missing call fails the next
		// assertion instead of hanging the test.
		return standIn.getCalls().poll(10, TimeUnit.SECONDS);
	}

	/** Asserts that the next two calls are the events of sendStatus. */
	private void assertEvents(String channel, Object window) throws InterruptedException {
		// Compared as sets, because the two events come from one Map.of, which keeps no order.
		assertEquals(Set.of("event [ifc, " + channel + ", LEVEL, 0.5]", "event [ifc, " + channel + ", WINDOW_STATE, " + window + "]"),
				Set.of(nextCall(), nextCall()));
	}

	@Test
	public void forwardsEachNotificationAsItsCall() throws Exception {
		deploy(true);
		String channel = DEVICE + ":1";
		sendStatus("unknown", "OPEN");
		sendStatus("ifc", "OPEN");
		assertTrue(nextCall().startsWith("system.multicall"));
		assertEvents(channel, "OPEN");

		CentralDeviceCommandNotificationDTO press = new CentralDeviceCommandNotificationDTO();
		press.setDeviceId(DEVICE);
		press.setChannelIndex(1);
		press.setCentralDeviceCommandType(CentralDeviceCommandType.LEVEL_COMMAND_LONG_PRESS);
		send("BACKEND_NOTIFICATION", "ifc", press.toJson());
		assertEquals("event [ifc, " + channel + ", PRESS_LONG, true]", nextCall());

		send("INCLUDED", "ifc", new JsonObject().put("device.id", DEVICE));
		String call = nextCall();
		// The call text is the assertion message, so a failure shows the whole newDevices call.
		assertTrue(call, call.startsWith("newDevices [ifc, [{") && call.contains("ADDRESS=" + channel));
		send("EXCLUDED", "ifc", data(DEVICE));
		assertEquals("deleteDevices [ifc, [" + DEVICE + "]]", nextCall());
		send("REINCLUDED", "ifc", data(DEVICE));
		assertEquals("readdedDevice [ifc, [" + DEVICE + "]]", nextCall());
		send("READY_FOR_UPDATE", "ifc", data(new JsonObject().put("device.id", DEVICE)));
		assertEquals("firmwareUpdateStatusChanged [ifc, " + DEVICE + ", 1]", nextCall());

		// one multicall failing counts one retry
		sendStatus("gone", "OPEN");
		// This call to "ifc" works as a sync point. Once its call arrives, the earlier status for
		// "gone" has already been tried.
		send("REINCLUDED", "ifc", data(DEVICE));
		assertEquals("readdedDevice [ifc, [" + DEVICE + "]]", nextCall());
		// The count is one even though the status held two values, because both went out in one
		// multicall.
		assertEquals(1, clients.get("gone").getRetryCount());
	}

	private static int openFiles() {
		// Counts this process's open file descriptors through /proc/self/fd, so the test runs only
		// where that directory exists.
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void serviceMessagesLeaveNoSocketOpen() throws Exception {
		deploy(true);
		int before = openFiles();
		for (int i = 0; i < 20; i++) {
			// Service messages are sent with a null interface id.
			send("NOTIFICATION_SEND_UDP_SERVICE_MSG", null, data(i));
		}
		// handled in order, so all service messages were sent before this call
		send("REINCLUDED", "ifc", data(DEVICE));
		assertEquals("readdedDevice [ifc, [" + DEVICE + "]]", nextCall());
		// Allows ten descriptors of slack for unrelated files and polls, because sockets may close
		// some time after the sends.
		await(() -> openFiles() < before + 10);
	}

	@Test
	public void withoutMulticallSendsOneEventPerValueInTheConfiguredForm() throws Exception {
		File settings = File.createTempFile("legacy", ".conf");
		// Loaded before deploy, so the handler starts with the prefix and the ordinal setting in
		// place.
		Files.write(settings.toPath(), "Legacy.AddressPrefix=3014F711A0\nLegacy.Parameter.ReplaceEnumValueWithOrdinal=true\n".getBytes());
		ServiceProperties.init(settings.getPath());
		settings.delete();
		deploy(false);
		sendStatus("ifc", "OPEN");
		// The expected channel address is DEVICE with the configured prefix removed. OPEN becomes
		// 1, its position in the enum list CLOSED, OPEN.
		assertEvents("000000000000D1:1", 1);

		// each failing event counts a retry
		sendStatus("gone", "CLOSED");
		// Without multicall, each of the two values is its own failing call, so the count reaches
		// two.
		await(() -> clients.get("gone").getRetryCount() == 2);
	}
}
