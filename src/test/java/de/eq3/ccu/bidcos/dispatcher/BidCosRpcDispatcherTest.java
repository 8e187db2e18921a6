/*
 * Puts BidCosRpcDispatcher behind an HTTP route. XML-RPC calls to /bidcos go through
 * BasicAPIHttpVertxHandler onto the event bus address "rpc.api.bidcos", where RpcMessageHandler
 * hands them to the dispatcher. The dispatcher reaches the BidCos-RF interface served by
 * DeviceInterfaceStandIn, and each event it receives is put into the events queue. One test makes
 * the interface's callbacks itself; the other registers the dispatcher with the interface and
 * works through it.
 */
package de.eq3.ccu.bidcos.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcFaultException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.lib.util.dynamics.GenericFactory;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceInterfaceStandIn;

public class BidCosRpcDispatcherTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DeviceInterfaceStandIn standIn;
	private Vertx vertx = Vertx.vertx();
	private BidCosRpcDispatcher dispatcher;
	private String url;
	private BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; the interface is loaded with the devices from the JSON file.
		standIn = DeviceInterfaceStandIn.start(0, "stubs/standin/devices.json");
		File list = folder.newFile(), conf = folder.newFile();
		// The list maps the name BidCos-RF to the interface URL.
		Files.write(list.toPath(), ("BidCos-RF=" + standIn.getUrl()).getBytes());
		Files.write(conf.toPath(), ("HMServer.InterfacesListFile=" + list).getBytes());
		// the settings file names the interface list; the dispatcher answers XML-RPC on /bidcos
		HMServerConfiguration config = GenericFactory.createInstance(HMServerConfiguration.class, conf.getPath());
		// ISO-8859-1 is used here, in RpcMessageHandler and in RpcClient, so all sides encode
		// XML-RPC the same way.
		dispatcher = new BidCosRpcDispatcher(config.getInterfacesListPath(), "ISO-8859-1");
		// Events are formatted as "address key=value", which is the text the tests compare.
		dispatcher.addBidCosEventListener((id, address, key, value) -> events.add(address + " " + key + "=" + value));
		HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);
		rm.getRouter().route("/bidcos").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.bidcos"));
		CompletableFuture<HttpServer> server = new CompletableFuture<HttpServer>();
		vertx.createHttpServer().requestHandler(rm.getRouter()::accept).listen(0, "127.0.0.1", r -> server.complete(r.result()));
		// Consumes the same address the route handler sends to, which completes the path from HTTP
		// to the dispatcher.
		new RpcMessageHandler(vertx, "ISO-8859-1", dispatcher, "rpc.api.bidcos");
		url = "http://127.0.0.1:" + server.get(10, TimeUnit.SECONDS).actualPort() + "/bidcos";
	}

	@After
	public void tearDown() {
		vertx.close();
		standIn.stop();
	}

	/**
	 * Every call takes the full HTTP path, just as an interface calling back would.
	 */
	private Object call(String method, Object... params) throws Exception {
		return RpcClient.execute(new RpcRequest(url, method, params), "ISO-8859-1");
	}

	private int listed() throws Exception {
		return ((Object[]) call("listDevices", "BidCos-RF")).length;
	}

	@Test
	public void answersTheInterfaceCallbacks() throws Exception {
		// After the cache is loaded, the first listing counts 10 devices.
		dispatcher.initBidCosCache();
		assertEquals(10, listed());
		// Deleting one channel address drops the listing to 9.
		call("deleteDevices", "BidCos-RF", new Object[] { "SM00000001:2" });
		assertEquals(9, listed());
		// An event answers null and reaches the listener.
		assertEquals(null, call("event", "BidCos-RF", "SM00000001:2", "POWER", 12.5));
		assertEquals("SM00000001:2 POWER=12.5", events.poll(5, TimeUnit.SECONDS));
		// each event inside a multicall; a failing entry does not stop the others
		Object[] results = (Object[]) call("system.multicall", (Object) new Object[] { new RpcRequest(null, "unknown"),
				new RpcRequest(null, "event", "BidCos-RF", "HT00000001:1", "VALVE_STATE", 40) });
		// The unknown method yields a fault struct with code -1 in its own slot, while the second
		// entry's event still arrives.
		assertEquals(-1, ((Map<?, ?>) results[0]).get("faultCode"));
		assertEquals("HT00000001:1 VALVE_STATE=40", events.poll(5, TimeUnit.SECONDS));
		// Outside a multicall, an unknown method or an event with no parameters comes back as a
		// fault.
		for (String method : new String[] { "unknown", "event" }) {
			try {
				call(method);
				fail(method);
			} catch (RpcFaultException expected) {
			}
		}
		try {
			// The deleted address is no longer mapped to an interface, so setValue faults.
			dispatcher.setValue("SM00000001:2", "POWER", 1.0);
			fail("a deleted address belongs to no interface");
		} catch (RpcFaultException expected) {
		}
	}

	@Test
	public void registeredInterfaceAnnouncesDevicesAndSendsChanges() throws Exception {
		// the interface lists what the server knows and announces the rest with newDevices
		dispatcher.registerClients(url);
		// Polls in 20 ms steps for up to five seconds, because the devices are announced
		// asynchronously after registration.
		for (long end = System.currentTimeMillis() + 5000; listed() < 10 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertEquals(10, listed());
		// The change goes to the interface, reads back through getValue and comes back as an
		// event.
		dispatcher.setValue("SM00000001:1", "STATE", true);
		assertEquals(true, dispatcher.getValue("SM00000001:1", "STATE"));
		assertEquals("SM00000001:1 STATE=true", events.poll(5, TimeUnit.SECONDS));
		RpcStruct values = new RpcStruct();
		values.put("SET_TEMPERATURE", 22.5);
		values.put("BOOST_MODE", true);
		dispatcher.putParamset("HT00000001:1", "VALUES", values);
		assertEquals(22.5, dispatcher.getParamset("HT00000001:1", "VALUES").get("SET_TEMPERATURE"));
		// Two values in the paramset give two events in no fixed order, so only the address prefix
		// is checked.
		for (int i = 0; i < 2; i++) {
			assertTrue(events.poll(5, TimeUnit.SECONDS).startsWith("HT00000001:1 "));
		}
		assertEquals("HEATING_THERMOSTAT", dispatcher.getDeviceDescription("HT00000001").get("TYPE"));
	}
}
