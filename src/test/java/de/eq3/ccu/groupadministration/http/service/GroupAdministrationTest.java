/*
 * Runs group administration end to end over real HTTP. Each test starts a DeviceInterfaceStandIn
 * and a LogicLayerStandIn on free ports and writes the interface list and configuration into a
 * temporary folder. It deploys the BackendWorker and GroupRequestWorker verticles and wires the
 * dispatcher, virtual device handler and GroupAdministrationService through startServices. The
 * admin helper posts JSON commands, and rpc sends XML-RPC to /bidcos and /groups, which
 * BasicAPIHttpVertxHandler hands to the event bus addresses served by the two RpcMessageHandler
 * instances. Assertions check the JSON answers and also the state read back through dispatcher and
 * holder.
 */
package de.eq3.ccu.groupadministration.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.bidcos.dispatcher.BidCosRpcDispatcher;
import de.eq3.ccu.groupdevice.service.BidCosDeviceEventHandler;
import de.eq3.ccu.groupdevice.service.BidCosGroupDefinitionProvider;
import de.eq3.ccu.groupdevice.service.BidCosGroupMemberProvider;
import de.eq3.ccu.groupdevice.service.GroupDeviceDispatcher;
import de.eq3.ccu.groupdevice.service.GroupDeviceHandler;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerConfiguration;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;
import de.eq3.lib.groupadministration.GroupAdministrationService;
import de.eq3.lib.groupadministration.GroupPersistanceProviderFileSystem;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceInterfaceStandIn;
import standin.LogicLayerStandIn;

/**
 * startServices reassigns dispatcher, holder and rega, so after a restart these fields refer only
 * to the new instances.
 */
public class GroupAdministrationTest {

	/**
	 * Holds the interface list, the configuration and the run directory with groups.json and
	 * handlers, so stored files of one test do not reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DeviceInterfaceStandIn devices;
	private LogicLayerStandIn logic;
	private HMServerConfiguration config;
	private Vertx vertx;
	private BidCosRpcDispatcher dispatcher;
	private VirtualDeviceHolder holder;
	private VirtualDeviceHandlerRega rega;
	private String base;

	@Before
	public void setUp() throws Exception {
		devices = DeviceInterfaceStandIn.start(0, "stubs/standin/devices.json");
		logic = LogicLayerStandIn.start(0);
		File list = folder.newFile(), conf = folder.newFile();
		// Maps the interface name BidCos-RF to the URL of the device interface; the dispatcher
		// reads this file through config.getInterfacesListPath().
		Files.write(list.toPath(), ("BidCos-RF=" + devices.getUrl()).getBytes());
		// Group storage and the handler file lie under folder/run, which is where the restart in
		// administersGroupsOverHttp reads groups.json back from.
		Files.write(conf.toPath(), ("HMServer.InterfacesListFile=" + list + "\nHMServer.GroupStorageFile=" + folder.getRoot()
				+ "/run/groups.json\nHMServer.VirtualDeviceHandlerFile=" + folder.getRoot() + "/run/handlers").getBytes());
		config = new HMServerConfiguration(conf.getPath());
		ServiceProperties.init();
		VertxManager manager = new VertxManager();
		// One instance of each worker is staged on the thread pool; performDeployments deploys
		// them on the instance returned by getVertxInstance.
		manager.stage("de.eq3.ccu.virtualdevice.service.internal.rega.BackendWorker", 1, VertxManager.THREADPOOL);
		manager.stage("de.eq3.ccu.server.internal.GroupRequestWorker", 1, VertxManager.THREADPOOL);
		vertx = manager.getVertxInstance();
		manager.performDeployments();
		// Comes after vertx is set, because VirtualDeviceHandlerRega is built with it.
		startServices();
		HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);
		rm.getRouter().route("/bidcos").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.bidcos"));
		rm.getRouter().route("/groups").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.group"));
		CompletableFuture<HttpServer> server = new CompletableFuture<HttpServer>();
		// On a failed listen r.result() is null, so the future completes with null and setup fails
		// where actualPort is read.
		vertx.createHttpServer().requestHandler(rm.getRouter()::accept).listen(0, "127.0.0.1", r -> server.complete(r.result()));
		// rpc.api.bidcos is consumed by the dispatcher and rpc.api.group by rega, matching the two
		// routes; ISO-8859-1 is the charset rpc also uses.
		new RpcMessageHandler(vertx, "ISO-8859-1", dispatcher, "rpc.api.bidcos");
		new RpcMessageHandler(vertx, "ISO-8859-1", rega, "rpc.api.group");
		// Blocks up to 10 seconds for the server to bind.
		base = "http://127.0.0.1:" + server.get(10, TimeUnit.SECONDS).actualPort();
	}

	// as HMServer builds them; again for a restart
	private void startServices() {
		dispatcher = new BidCosRpcDispatcher(config.getInterfacesListPath(), "ISO-8859-1");
		dispatcher.initBidCosCache();
		holder = new VirtualDeviceHolder();
		rega = new VirtualDeviceHandlerRega(config, holder, vertx);
		// The service is taken as a singleton; calling init again on a restart gives it new
		// persistence over the same groups.json and the new handler.
		GroupAdministrationService service = GroupAdministrationService.getInstance();
		GroupDeviceDispatcher groupDeviceDispatcher = new GroupDeviceDispatcher(dispatcher, service);
		// Lets value changes on group devices in the holder reach the members, as the setValue on
		// the group channel in groupDeviceForwardsValuesAndFollowsItsMembers shows.
		holder.addEventListener(groupDeviceDispatcher);
		GroupDeviceHandler handler = new GroupDeviceHandler(dispatcher, rega, groupDeviceDispatcher, holder);
		BidCosDeviceEventHandler events = new BidCosDeviceEventHandler(service, holder, handler);
		// Events from the interface reach the handler, which is how a member's ACTUAL_TEMPERATURE
		// becomes the group device's value.
		events.startListen(dispatcher);
		handler.addBidCosEventListener(events);
		service.init(new GroupPersistanceProviderFileSystem(config.getGroupStorageFilePath()), handler,
				new BidCosGroupMemberProvider(dispatcher), new BidCosGroupDefinitionProvider(config.getGroupDefinitionFilePath()));
	}

	@After
	public void tearDown() {
		// Closing Vert.x also stops the HTTP server and undeploys the workers.
		vertx.close();
		devices.stop();
		logic.stop();
	}

	/**
	 * Posts the body as UTF-8 to /groupadministration/<command>?sid=s1 with a 10 second read
	 * timeout. A non-200 status yields "HTTP <code>" instead of an exception, so tests can compare
	 * it; service errors arrive as {"error":...} with status 200.
	 */
	private String admin(String command, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/groupadministration/" + command + "?sid=s1").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setReadTimeout(10000);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		if (connection.getResponseCode() != 200) {
			return "HTTP " + connection.getResponseCode();
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * An empty create request answers with the new group's JSON, and this returns its "id".
	 */
	private String create() throws Exception {
		return new JsonObject(admin("create", "")).getString("id");
	}

	/**
	 * For example, group("X", "SWITCH_GROUP") encodes
	 * {"id":"X","type":"SWITCH_GROUP","members":[]}. The cast yields the List<Object> that
	 * JsonArray takes.
	 */
	private static String group(String id, String type, String... members) {
		return new JsonObject().put("id", id).put("type", type).put("members", new JsonArray(Arrays.asList((Object[]) members))).encode();
	}

	/**
	 * Joins the "address" of each device object with single spaces in array order, e.g.
	 * [{"address":"A"},{"address":"B"}] gives "A B" and an empty array gives "".
	 */
	private static String addresses(String devices) {
		return new JsonArray(devices).stream().map(d -> ((JsonObject) d).getString("address")).collect(Collectors.joining(" "));
	}

	/**
	 * The id is inserted without JSON escaping.
	 */
	private static String byId(String id) {
		return "{\"id\":\"" + id + "\"}";
	}

	private Object rpc(String path, String method, Object... params) throws Exception {
		return RpcClient.execute(new RpcRequest(base + path, method, params), "ISO-8859-1");
	}

	/**
	 * Each poll waits up to 5 seconds, and non-matching calls are consumed and dropped. It returns
	 * at the first call that starts with method and contains part, and fails once 5 seconds pass
	 * with no new call.
	 */
	private void awaitCall(String method, String part) throws Exception {
		for (String call; (call = logic.getCalls().poll(5, TimeUnit.SECONDS)) != null;) {
			if (call.startsWith(method) && call.contains(part)) {
				return;
			}
		}
		throw new AssertionError(method + " " + part);
	}

	@Test
	public void administersGroupsOverHttp() throws Exception {
		String id = create();
		// Only the two thermostats from devices.json suit a heating group.
		assertEquals("HT00000001 HT00000002", addresses(admin("suitableGroupMembers", "{\"type\":\"HEATING_GROUP\"}")));
		assertEquals(2, new JsonObject(admin("save", group(id, "HEATING_GROUP", "HT00000001", "HT00000002"))).getJsonArray("members").size());
		assertEquals(id, new JsonArray(admin("list", "")).getJsonObject(0).getString("id"));
		assertEquals("HEATING_GROUP", new JsonObject(admin("edit", byId(id))).getJsonObject("definition").getString("type"));
		assertEquals(new JsonArray().add(id), new JsonObject(admin("checkGroupAssignment", "{\"device\":\"HT00000001\"}")).getJsonArray("groups"));

		String switches = create();
		admin("save", group(switches, "SWITCH_GROUP"));
		// The heating group is not offered for the switch, only the switch group.
		JsonArray possible = new JsonArray(admin("listPossibleGroups", "{\"device\":\"SM00000001\"}"));
		assertEquals(1, possible.size());
		assertEquals(switches, possible.getJsonObject(0).getString("id"));
		admin("addDevice", "{\"id\":\"" + switches + "\",\"device\":\"SM00000001\"}");
		assertEquals("SM00000001", addresses(admin("assignedGroupMembers", byId(switches))));

		// The setting lands in each member's MASTER paramset on channel 1, checked here on
		// HT00000002.
		admin("configureDevices", "{\"id\":\"" + id + "\",\"settings\":{\"TEMPERATURE_OFFSET\":1.5}}");
		assertEquals(1.5, dispatcher.getParamset("HT00000002:1", "MASTER").get("TEMPERATURE_OFFSET"));
		assertEquals("{\"id\":\"" + switches + "\",\"deleted\":true}", admin("delete", byId(switches)));

		// after a restart the stored group is back, with its device and settings
		startServices();
		// Only the heating group comes back, since the switch group was deleted before the
		// restart.
		JsonArray groups = new JsonArray(admin("list", ""));
		assertEquals(1, groups.size());
		assertEquals(1.5, groups.getJsonObject(0).getJsonObject("settings").getValue("TEMPERATURE_OFFSET"));
		assertNotNull(holder.getVirtualDevice(id));
	}

	@Test
	public void refusesUnknownGroupsWrongTypesAndTakenDevices() throws Exception {
		assertEquals("{\"error\":\"unknown group INT0009999\"}", admin("edit", byId("INT0009999")));
		assertEquals("{\"error\":\"unknown group INT0009999\"}", admin("save", group("INT0009999", "HEATING_GROUP")));
		// The body "groups" is no JSON object, so even list is refused.
		assertEquals("{\"error\":\"request is no JSON object\"}", admin("list", "groups"));
		String id = create();
		assertEquals("{\"error\":\"unknown group type NONE\"}", admin("save", group(id, "NONE")));
		assertEquals("{\"error\":\"device SM00000001 of type SWITCH_POWERMETER cannot join a group of type HEATING_GROUP\"}",
				admin("save", group(id, "HEATING_GROUP", "SM00000001")));
		admin("save", group(id, "HEATING_GROUP", "HT00000001"));
		// DISPLAY_MODE is not accepted as a setting of this heating group.
		assertTrue(admin("configureDevices", "{\"id\":\"" + id + "\",\"settings\":{\"DISPLAY_MODE\":1}}").contains("not defined"));

		// a heating thermostat is in one group only, a switch may be in several
		String other = create();
		// Given the id of the new group, HT00000001 is left out because the first heating group
		// already holds it.
		assertEquals("HT00000002", addresses(admin("suitableGroupMembers", "{\"id\":\"" + other + "\",\"type\":\"HEATING_GROUP\"}")));
		assertEquals("{\"error\":\"device HT00000001 is already in group " + id + "\"}",
				admin("save", group(other, "HEATING_GROUP", "HT00000001", "HT00000002")));
		assertEquals("{\"error\":\"device HT00000001 is already in group " + id + "\"}",
				admin("addDevice", "{\"id\":\"" + id + "\",\"device\":\"HT00000001\"}"));
		admin("save", group(other, "SWITCH_GROUP", "SM00000001"));
		// a setting that a member refuses leaves the group's settings as they were
		assertEquals("{\"error\":\"devices not configured: [SM00000001]\"}",
				admin("configureDevices", "{\"id\":\"" + other + "\",\"settings\":{\"POWERUP_STATE\":\"yes\"}}"));
		assertEquals(new JsonObject(), new JsonObject(admin("edit", byId(other))).getJsonObject("settings"));
		// SM00000001 already belongs to the group other, yet a third switch group still takes it.
		assertTrue(admin("save", group(create(), "SWITCH_GROUP", "SM00000001")).contains("\"members\":[\"SM00000001\"]"));
	}

	@Test
	public void answersAnErrorWhenNoWorkerTakesTheRequest() throws Exception {
		// Each undeploy is awaited up to 10 seconds before the next, so afterwards no
		// GroupRequestWorker is left and the request ends with status 500.
		for (String id : vertx.deploymentIDs()) {
			CompletableFuture<Void> undeployed = new CompletableFuture<Void>();
			vertx.undeploy(id, r -> undeployed.complete(null));
			undeployed.get(10, TimeUnit.SECONDS);
		}
		assertEquals("HTTP 500", admin("list", ""));
	}

	@Test
	public void groupDeviceForwardsValuesAndFollowsItsMembers() throws Exception {
		// Registers the logic layer's callback at /groups under the interface id "logic".
		logic.init(base + "/groups", "logic");
		String id = create();
		admin("save", group(id, "HEATING_GROUP", "HT00000001", "HT00000002"));
		// Saving the group announces its group device, whose channel 1 has the address "<id>:1".
		awaitCall("newDevices", "ADDRESS=" + id + ":1");

		// One setValue on the group channel reaches both member thermostats.
		rpc("/groups", "setValue", id + ":1", "SET_TEMPERATURE", 23.0);
		assertEquals(23.0, dispatcher.getValue("HT00000001:1", "SET_TEMPERATURE"));
		assertEquals(23.0, dispatcher.getValue("HT00000002:1", "SET_TEMPERATURE"));

		// An event for one member, sent as the interface would, becomes the group's value and is
		// forwarded to the logic layer as an event under "logic".
		rpc("/bidcos", "event", "BidCos-RF", "HT00000002:1", "ACTUAL_TEMPERATURE", 19.5);
		assertEquals(19.5, rpc("/groups", "getValue", id + ":1", "ACTUAL_TEMPERATURE"));
		awaitCall("event", "[logic, " + id + ":1, ACTUAL_TEMPERATURE, 19.5]");
	}
}
