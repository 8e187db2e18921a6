package example;

import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.StateParameter;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToSignedInteger;
import de.eq3.cbcs.devicemanagement.ChannelDescription;
import de.eq3.cbcs.devicemanagement.ChannelTypeDescription;
import de.eq3.cbcs.devicemanagement.DeviceType;
import de.eq3.cbcs.devicemanagement.HMIPChannel;
import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.InterfaceInitializer;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyBackendClient;
import de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyBackendNotificationHandler;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.application.ApplicationHeader;
import de.eq3.cbcs.protocol.hmip.application.StatusData;
import de.eq3.cbcs.protocol.hmip.application.StatusDataType;
import de.eq3.cbcs.protocol.hmip.application.StatusFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.framehandling.HMIPApplicationHandler;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.BackendNotificationLogWriter;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BaseNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.INotificationDTO;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.cbcs.vertx.management.VertxManagerState;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example of the part the radio server plays for the library: it keeps one access point with one
 * thermostat, adds the logic layer as legacy interface, hands the library a status frame of the
 * thermostat and forwards the resulting notification to the logic layer, which gets it as event
 * with the measured temperature.
 * <p>
 * Start the logic-layer stand-in first; then: example.LegacyEventExample [PORT] (the stand-in's
 * port, default 8702)
 */
public class LegacyEventExample {

	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(LegacyEventExample.class);

	private static final String INTERFACE_ID = "logic";
	private static final String INTERFACE_COMMANDS = "legacy.interfaces";

	public static void main(String[] args) throws Exception {
		String standInUrl = "http://127.0.0.1:" + (args.length > 0 ? args[0] : "8702");
		ServiceProperties.init();

		// 1. Vert.x; the notification handler waits for the persistent data, which the example has at hand
		VertxManager manager = new VertxManager();
		Vertx vertx = manager.getVertxInstance();
		manager.stage(LegacyBackendNotificationHandler.class.getName(), 1, VertxManager.THREADPOOL);
		// This must be put before performDeployments, because it is the condition the staged
		// handler waits on.
		vertx.sharedData().getLocalMap("deployment.conditions").put("persistent.data.loaded", true);
		manager.performDeployments();

		// 2. the access point and its included thermostat, kept where the library looks for them
		ShareableHMIPAccessPoint accessPoint = new ShareableHMIPAccessPoint("3014F711A0000000000000AA", "ABCD01");
		HMIPDevice thermostat = thermostat("3014F711A0000000000000D1", "123456");
		accessPoint.addDevice(thermostat);
		// Both maps are keyed by ID and must hold the access point and the device before the frame
		// is handled.
		vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints").put(accessPoint.getID(), accessPoint);
		vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").put(thermostat.getID(), thermostat);

		// 3. the stand-in as legacy interface; adding it hands it the thermostat
		LocalMap<String, LegacyBackendClient> clients = vertx.sharedData().getLocalMap("legacy.clients");
		// The directory the interface file "run/example.interfaces" goes into.
		new File("run").mkdirs();
		// Registered before the send below, so the add command has a receiver.
		vertx.eventBus().consumer(INTERFACE_COMMANDS,
				new InterfaceInitializer(clients, new HashMap<>(), "ISO-8859-1", "run/example.interfaces", vertx));
		vertx.eventBus().send(INTERFACE_COMMANDS, new JsonObject().put("legacy.command", "add.interface")
				.put("legacy.interface.id", INTERFACE_ID).put("legacy.interface.url", standInUrl));
		// Adding the interface runs asynchronously. The loop polls every 50 ms for at most 10
		// seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (clients.get(INTERFACE_ID) == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}

		boolean added = clients.get(INTERFACE_ID) != null;
		if (added) {
			// 4. the host's part: each backend notification is logged and forwarded to the
			// legacy notification queue for the interface
			CountDownLatch forwarded = new CountDownLatch(1);
			BackendNotificationLogWriter logWriter = new BackendNotificationLogWriter();
			vertx.eventBus().<JsonObject>consumer("backend.notification.hmip", message -> {
				INotificationDTO notification = new BaseNotificationDTO();
				// Read once as a base notification to learn its type, then again as that type's
				// own DTO.
				notification.init(message.body());
				notification = notification.getNotificationType().getNotificationDTO();
				notification.init(message.body());
				logger.info(logWriter.getText(notification));
				// A copy, so the body other consumers see stays unchanged. INTERFACE_ID names the
				// interface the queue serves.
				vertx.eventBus().send("QUEUE_LEGACY_BACKEND_NOTIFICATION", message.body().copy()
						.put("NOTIFICATION_TYPE", "BACKEND_NOTIFICATION").put("INTERFACE_ID", INTERFACE_ID));
				forwarded.countDown();
			});

			// channel 1 measures 21.5 degrees (215 tenths)
			ApplicationHeader header = new ApplicationHeader(ByteArrayUtils.getBytes(thermostat.getAddress()),
					ByteArrayUtils.getBytes(accessPoint.getAddress()), HomeMaticIPFrameType.HMIP_APP_STATUS, (byte) 1);
			StatusFrame frame = new StatusFrame(header, false, false, (byte) 60,
					Arrays.asList(new StatusData((byte) 1, StatusDataType.TEMPERATURE, new byte[] { 0x00, (byte) 0xD7 })));
			ByteBuffer rawFrame = frame.getRawFrameData();
			byte[] rawFrameData = new byte[rawFrame.remaining()];
			// get moves the buffer's position, so the raw bytes are taken out once and handed over
			// separately.
			rawFrame.get(rawFrameData);
			HMIPApplicationHandler.handleApplicationFrame(accessPoint, frame, rawFrameData, System.currentTimeMillis(), vertx,
					false, -70);
			if (!forwarded.await(10, TimeUnit.SECONDS)) {
				logger.error("The status frame gave no notification");
			}
		}
		else {
			logger.error("The logic-layer stand-in at {} was not added; start it first", standInUrl);
		}

		// 5. shut down; the handler stops only after the event it is sending
		manager.initShutdown();
		manager.undeploy(LegacyBackendNotificationHandler.class.getName(), true);
		// Polled every 50 ms for at most 10 seconds. After that the manager shuts down regardless.
		deadline = System.currentTimeMillis() + 10000;
		while (manager.getState() != VertxManagerState.UNDEPLOYMENT_SUCCESSFUL && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			manager.checkUndeploymentState();
		}
		manager.shutdown();
		// the manager's idle deployer threads would keep the program for another minute
		System.exit(added ? 0 : 1);
	}

	/**
	 * One included thermostat whose channel 1 offers a read-only ACTUAL_TEMPERATURE.
	 */
	private static HMIPDevice thermostat(String id, String address) throws Exception {
		StateParameter temperature = new StateParameter("ACTUAL_TEMPERATURE", LogicalType.FLOAT, PhysicalType.INTEGER,
				new IOOperations(IOOperations.READ), new DoubleToSignedInteger(10, 0, 16));
		// Channel number 1 must match the channel of the status data sent in step 4.
		HMIPChannel channel = new HMIPChannel(new ChannelDescription(1,
				new ChannelTypeDescription(ChannelType.HEATING_CLIMATECONTROL_TRANSCEIVER, Arrays.asList(temperature))));
		HMIPDevice device = new HMIPDevice(id, address, new DeviceType("EXAMPLE-THERMOSTAT", 1, 1, false),
				new HMIPDeviceDescription(1, "EXAMPLE-THERMOSTAT", "thermostat", 1, null), ListenerMode.CYCLIC_LISTENER,
				0x010000, Arrays.asList(channel));
		device.setInclusionState(InclusionState.INCLUDED);
		return device;
	}
}
