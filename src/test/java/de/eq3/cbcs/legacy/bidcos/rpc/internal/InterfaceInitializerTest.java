/*
 * Drives InterfaceInitializer through the Vert.x event bus address legacy.interfaces with add,
 * remove and load commands. It then checks three effects: the shared clients map, the handler
 * properties file mapping interface ids to URLs, and the device addresses the logic layer at
 * standIn's URL reports for an interface. Handling is asynchronous, so each test waits with await
 * before asserting.
 */
package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import static de.eq3.cbcs.legacy.bidcos.rpc.internal.LegacyFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.eq3.cbcs.legacy.bidcos.rpc.objects.DeviceDescription;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.util.core.ServiceProperties;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;
import standin.LogicLayerStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InterfaceInitializerTest {

	private final Vertx vertx = Vertx.vertx();
	private final LocalMap<String, LegacyBackendClient> clients = vertx.sharedData().getLocalMap("legacy.clients");
	private LogicLayerStandIn standIn;
	private File handlerFile;

	@Before
	public void setUp() throws Exception {
		ServiceProperties.init();
		standIn = LogicLayerStandIn.start(0);
		handlerFile = File.createTempFile("legacy", ".handlers");
		// The file is removed right after creation so only the initializer writes it; its
		// existence then shows that a command was handled.
		handlerFile.delete();
		vertx.eventBus().consumer("legacy.interfaces",
				new InterfaceInitializer(clients, new HashMap<>(), "ISO-8859-1", handlerFile.getPath(), vertx));
	}

	@After
	public void tearDown() {
		standIn.stop();
		vertx.close();
		handlerFile.delete();
	}

	private void knowDevice() throws Exception {
		ShareableHMIPAccessPoint accessPoint = new ShareableHMIPAccessPoint("3014F711A0000000000000AP", "ABCDEF");
		accessPoint.addDevice(device(DEVICE));
		// Published in the shared access point map. Without this, an add registers nothing, as the
		// second test expects.
		vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints").put(accessPoint.getID(), accessPoint);
	}

	private void send(String command, String id) {
		vertx.eventBus().send("legacy.interfaces", new JsonObject().put("legacy.command", command)
				.put("legacy.interface.id", id).put("legacy.interface.url", standIn.getUrl()));
	}

	/** The interfaces in the handler file; a marker entry while it cannot be read. */
	private Properties saved() {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(handlerFile)) {
			props.load(in);
		} catch (Exception e) {
			// The marker keeps the result non-empty while the file is missing or unreadable, so
			// waits on isEmpty cannot pass too early.
			props.setProperty("unread", "");
		}
		return props;
	}

	private Set<Object> addressesKnownBy(String interfaceId) throws Exception {
		Set<Object> addresses = new HashSet<>();
		for (Object description : client(interfaceId, standIn.getUrl()).listDevices(interfaceId)) {
			addresses.add(((Map<?, ?>) description).get("ADDRESS"));
		}
		return addresses;
	}

	@Test
	public void addSynchronizesTheDevicesAndRemoveRewritesTheFile() throws Exception {
		knowDevice();
		// Preloads an address OLD:1 that the later assertion requires to be gone, so the add must
		// leave exactly the known device and its addresses :0 and :1.
		client("ifc", standIn.getUrl()).newDevices("ifc", new DeviceDescription[] { new DeviceDescription("X", "OLD:1", "OLD", "X", 1) });

		send("add.interface", "ifc");
		await(() -> standIn.getUrl().equals(saved().getProperty("ifc")));
		assertNotNull(clients.get("ifc"));
		assertEquals(new HashSet<>(Arrays.asList(DEVICE, DEVICE + ":0", DEVICE + ":1")), addressesKnownBy("ifc"));

		send("remove.interface", "ifc");
		// Removal must empty both the clients map and the file.
		await(() -> clients.isEmpty() && saved().isEmpty());
	}

	@Test
	public void addWithoutAccessPointRegistersNothing() throws Exception {
		send("add.interface", "ifc");
		// handled in order: once the file of the removal exists, the add is done
		send("remove.interface", "other");
		await(() -> handlerFile.exists());
		assertTrue(clients.isEmpty());
		assertTrue(saved().isEmpty());
	}

	@Test
	public void loadDropsTheInterfacesThatCannotBeReached() throws Exception {
		knowDevice();
		Properties props = new Properties();
		props.setProperty("ifc", standIn.getUrl());
		// Only ifc can be reached, so the load is expected to drop gone from both the file and the
		// clients.
		props.setProperty("gone", unreachableUrl());
		try (FileOutputStream out = new FileOutputStream(handlerFile)) {
			props.store(out, null);
		}

		send("load.interfaces", "");
		await(() -> saved().keySet().equals(Collections.singleton("ifc")));
		assertEquals(Collections.singleton("ifc"), clients.keySet());
		// Three addresses, the device plus :0 and :1, the same as after an add.
		assertEquals(3, addressesKnownBy("ifc").size());
	}
}
