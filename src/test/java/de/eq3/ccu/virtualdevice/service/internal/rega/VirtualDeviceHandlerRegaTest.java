/*
 * Runs VirtualDeviceHandlerRega against a LogicLayerStandIn over XML-RPC. The holder starts with
 * one virtual thermostat, and the handler is served on /groups. The test lists, reads, sets and
 * deletes it, then expects faults for calls that no longer match. Holder and deletion listeners
 * write into told, while the logic layer's calls land in calls. A second handler built from the
 * saved handler file then tells the logic layer about a device added to and removed from a new
 * holder.
 */
package de.eq3.ccu.virtualdevice.service.internal.rega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcFaultException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceEventListener;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.LogicLayerStandIn;

public class VirtualDeviceHandlerRegaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates a device with one channel, addressed "<address>:0" in the calls, whose VALUES
	 * paramset holds SET_TEMPERATURE 20.0.
	 */
	private static VirtualDevice device(String address) {
		VirtualDevice device = new VirtualDevice(address, "VIRTUAL_THERMOSTAT");
		device.addChannel(new VirtualChannel());
		RpcStruct values = new RpcStruct();
		values.put("SET_TEMPERATURE", 20.0);
		device.getChannels().get(0).putParamset("VALUES", values);
		return device;
	}

	@Test
	public void logicLayerWorksTheVirtualDevices() throws Exception {
		File conf = folder.newFile();
		Files.write(conf.toPath(), ("HMServer.VirtualDeviceHandlerFile=" + folder.getRoot() + "/run/handlers").getBytes());
		HMServerConfiguration config = new HMServerConfiguration(conf.getPath());
		ServiceProperties.init();
		VertxManager manager = new VertxManager();
		manager.stage("de.eq3.ccu.virtualdevice.service.internal.rega.BackendWorker", 1, VertxManager.THREADPOOL);
		Vertx vertx = manager.getVertxInstance();
		manager.performDeployments();
		VirtualDeviceHolder holder = new VirtualDeviceHolder();
		BlockingQueue<String> told = new LinkedBlockingQueue<String>();
		// Records each change as "<channel> <paramset> <values>" for comparison.
		holder.addEventListener(new IVirtualDeviceEventListener() {
			@Override
			public void valuesChanged(VirtualChannel channel, String key, RpcStruct values) {
				told.add(channel.getAddress() + " " + key + " " + values);
			}
		});
		holder.addVirtualDevice(device("VD00000001"));
		VirtualDeviceHandlerRega handler = new VirtualDeviceHandlerRega(config, holder, vertx);
		handler.addVirtualDeviceListener(device -> told.add("deleted " + device.getAddress()));
		HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);
		rm.getRouter().route("/groups").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.group"));
		CompletableFuture<HttpServer> server = new CompletableFuture<HttpServer>();
		vertx.createHttpServer().requestHandler(rm.getRouter()::accept).listen(0, "127.0.0.1", r -> server.complete(r.result()));
		new RpcMessageHandler(vertx, "ISO-8859-1", handler, "rpc.api.group");
		String url = "http://127.0.0.1:" + server.get(10, TimeUnit.SECONDS).actualPort() + "/groups";
		LogicLayerStandIn logic = LogicLayerStandIn.start(0);
		BlockingQueue<String> calls = logic.getCalls();
		try {
			logic.init(url, "logic");
			// Two entries come back, the device and its channel.
			assertEquals(2, ((Object[]) call(url, "listDevices", "logic")).length);
			assertEquals(20.0, ((RpcStruct) call(url, "getParamset", "VD00000001:0", "VALUES")).get("SET_TEMPERATURE"));

			call(url, "setValue", "VD00000001:0", "SET_TEMPERATURE", 22.5);
			assertEquals(22.5, call(url, "getValue", "VD00000001:0", "SET_TEMPERATURE"));
			// The holder listener receives the whole VALUES paramset, and the logic layer gets an
			// event under its interface id "logic".
			assertEquals("VD00000001:0 VALUES {SET_TEMPERATURE=22.5}", told.poll(5, TimeUnit.SECONDS));
			assertEquals("event [logic, VD00000001:0, SET_TEMPERATURE, 22.5]", calls.poll(5, TimeUnit.SECONDS));

			call(url, "deleteDevice", "VD00000001", 0);
			assertEquals("deleted VD00000001", told.poll(5, TimeUnit.SECONDS));
			// VD00000001 was deleted just before, and each of these calls must now fault.
			// copyOfRange passes the remaining entries as parameters.
			for (Object[] unknown : new Object[][] { { "getParamset", "VD00000009:0", "VALUES" }, { "getParamset", "VD00000001:0", "LINK" },
					{ "getValue", "VD00000001:0", "LEVEL" }, { "deleteDevice", "VD00000009" } }) {
				try {
					call(url, (String) unknown[0], java.util.Arrays.copyOfRange(unknown, 1, unknown.length));
					fail(unknown[1] + " " + unknown[2]);
				} catch (RpcFaultException expected) {
				}
			}

			// after a restart the saved callback gets the new and removed devices
			VirtualDeviceHolder restarted = new VirtualDeviceHolder();
			// initFromHandlerFile reads the callback that logic.init saved to the handler file in
			// the configuration.
			new VirtualDeviceHandlerRega(config, restarted, vertx).initFromHandlerFile();
			VirtualDevice added = device("VD00000002");
			restarted.addVirtualDevice(added);
			assertTrue(calls.poll(5, TimeUnit.SECONDS).startsWith("newDevices [logic, [{"));
			restarted.removeVirtualDevice(added);
			// Removing the device reports both the device address and its channel address.
			assertEquals("deleteDevices [logic, [VD00000002, VD00000002:0]]", calls.poll(5, TimeUnit.SECONDS));
		} finally {
			// Runs even when an assertion fails, so the logic layer and Vert.x are always stopped.
			logic.stop();
			vertx.close();
		}
	}

	/**
	 * Sends one XML-RPC call in ISO-8859-1 and returns its decoded result.
	 */
	private static Object call(String url, String method, Object... params) throws Exception {
		return RpcClient.execute(new RpcRequest(url, method, params), "ISO-8859-1");
	}
}
