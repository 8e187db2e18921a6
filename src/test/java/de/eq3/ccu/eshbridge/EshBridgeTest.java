/*
 * Runs the HmESHBridge singleton against a LightingGateway and reaches its virtual devices through
 * VirtualDeviceHandlerRega. start() writes the Door thing into a MapDB file under a temporary
 * userdata folder, points lightify.port at the gateway and serves /groups. Only then does it
 * initialise the bridge. holder is shared by the handler and the bridge, so tests read channel
 * values from it while commands go in over XML-RPC. The gateway port lives in a system property
 * that the first job swaps for a while.
 */
package de.eq3.ccu.eshbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.eq3.cbcs.legacy.communication.rpc.RpcClient;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.legacy.communication.rpc.internal.rpc.RpcRequest;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.server.internal.BasicAPIHttpVertxHandler;
import de.eq3.ccu.server.internal.HMServerRouteMatcher;
import de.eq3.ccu.server.internal.RpcMessageHandler;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.thing.Channel;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;

import se.m7n.lightify.Connection;
import standin.LightingGateway;

/**
 * The bridge with the virtual device handler, which answers XML-RPC on /groups; the gateway stand-in
 * holds the lights Desk and Door. Door is stored from an earlier run, behind a gateway not known yet.
 * The tests run in name order, each on the state the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EshBridgeTest {

    private static final String DESK = "8418260000000001";
    private static final String DOOR = "8418260000000002";
    private static LightingGateway gateway;
    private static Vertx vertx;
    /**
     * Shared by the rega handler and the bridge; value() reads channels from it.
     */
    private static VirtualDeviceHolder holder = new VirtualDeviceHolder();
    private static HmESHBridge bridge = HmESHBridge.getInstance();
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        ServiceProperties.init();
        gateway = new LightingGateway(0, "Desk", "Door");
        // The port of the gateway is passed through this property; job1 swaps it for a while and
        // puts it back.
        System.setProperty("lightify.port", String.valueOf(gateway.getPort()));
        File userdata = Files.createTempDirectory("eshlight").toFile();
        System.setProperty("smarthome.userdata", userdata.getPath());
        new File(userdata, "mapdb").mkdirs();
        // Door is stored under a bridge UID with the id "OL-BRG-0001", not the gateway found
        // later, so it starts without a reachable gateway.
        DB db = DBMaker.newFileDB(new File(userdata, "mapdb/storage.mapdb")).make();
        ThingUID door = new ThingUID(new ThingTypeUID("lightify", "light"), DOOR);
        List<Channel> channels = new ArrayList<>(Arrays.asList(new Channel(new ChannelUID(door, "brightness"), "Dimmer"),
                new Channel(new ChannelUID(door, "color"), "Color"), new Channel(new ChannelUID(door, "temperature"), "Number")));
        db.getHashMap(Thing.class.getName()).put(door.toString(), new Thing(door, new ThingUID(new ThingTypeUID("lightify",
                "bridge"), "OL-BRG-0001"), "Door", new Configuration(), new HashMap<>(Map.of("address", DOOR)), channels));
        // Committed and closed before the bridge starts, so the stored thing is complete when the
        // bridge opens the file.
        db.commit();
        db.close();

        vertx = new VertxManager().getVertxInstance();
        VirtualDeviceHandlerRega rega = new VirtualDeviceHandlerRega(null, holder, vertx);
        HMServerRouteMatcher rm = new HMServerRouteMatcher(vertx);
        rm.getRouter().route("/groups").handler(new BasicAPIHttpVertxHandler(vertx, "rpc.api.group"));
        CompletableFuture<HttpServer> server = new CompletableFuture<HttpServer>();
        vertx.createHttpServer().requestHandler(rm.getRouter()::accept).listen(0, "127.0.0.1", r -> server.complete(r.result()));
        new RpcMessageHandler(vertx, "ISO-8859-1", rega, "rpc.api.group");
        url = "http://127.0.0.1:" + server.get(10, TimeUnit.SECONDS).actualPort() + "/groups";
        // Initialised last, after the route is served and Door is stored.
        bridge.initialize(new ComponentContext(new BundleContext()), holder, rega);
    }

    @AfterClass
    public static void stop() throws Exception {
        gateway.close();
        vertx.close();
    }

    @Test
    public void job1KnownThingsGetDevicesAndTheGatewayIsAdded() throws Exception {
        // Door has a device before any gateway exists, and its channel 0 reports UNREACH true.
        assertTrue(bridge.isDeviceAvailable(DOOR));
        assertEquals(true, value(DOOR + ":0", "UNREACH"));

        // The port of a socket closed right away, so the first add finds nothing listening.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("lightify.port", String.valueOf(closed.getLocalPort()));
        }
        bridge.addLightifyGateway("lightify", "127.0.0.1");
        System.setProperty("lightify.port", String.valueOf(gateway.getPort()));
        // The failed add leaves no gateway IP; the count of 1 is Door alone.
        assertNull(bridge.getLightifyGatewayIP());
        assertEquals(1, bridge.getLightifyThingCount());

        bridge.addLightifyGateway("lightify", "127.0.0.1");
        // 3 things: Door, Desk and the gateway; Door's UNREACH turns false once the gateway
        // answers.
        await(() -> bridge.getLightifyThingCount() == 3 && bridge.isDeviceAvailable(DESK)
                && Boolean.FALSE.equals(value(DOOR + ":0", "UNREACH")));
        assertEquals("127.0.0.1", bridge.getLightifyGatewayIP());
        assertTrue(holder.getVirtualDevice(DESK) instanceof ThingDevice);
    }

    @Test
    public void job2ValuesBecomeGatewayCommands() throws Exception {
        put("VALUES", "LEVEL", 0.75);
        put("VALUES", "RGB", "rgb(255, 0, 0)");
        put("VALUES", "WHITE", 4000.0);
        // Reads back over a new Connection: LEVEL 0.75 becomes luminance 75, and WHITE 4000.0
        // becomes temperature 4000.
        Connection.Light desk = new Connection(InetAddress.getByName("127.0.0.1")).getLights().get(0);
        assertEquals(Arrays.asList(75, 255, 0, 0, 4000), Arrays.asList(desk.getLuminance(), desk.getRed(),
                desk.getGreen(), desk.getBlue(), desk.getTemperature()));
        assertEquals(0.75, value(DESK + ":1", "LEVEL"));
        // The RGBW value is stored without the spaces that were sent.
        assertEquals("rgb(255,0,0)", value(DESK + ":1", "RGBW"));

        // SOFTONOFF 0.3 sets the fade time that the next level change prints.
        put("MASTER", "SOFTONOFF", 0.3);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            put("VALUES", "LEVEL", 0.5);
        } finally {
            // System.out is restored even if the put throws, so later output is not captured.
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("luminance 50, fading 0.3 s"));
    }

    @Test
    public void job3ScanAddsTheGatewayFoundAndDeletedThingsGo() throws Exception {
        bridge.scanGateway("lightify");
        await(() -> bridge.isDeviceAvailable("127_0_0_1") && !bridge.isScanning());
        // The found gateway raises the count from 3 to 4.
        assertEquals(4, bridge.getLightifyThingCount());

        // Deleting Door over XML-RPC removes it from the bridge and the holder and drops the count
        // back to 3.
        RpcClient.execute(new RpcRequest(url, "deleteDevice", DOOR, 0), "ISO-8859-1");
        assertFalse(bridge.isDeviceAvailable(DOOR));
        assertNull(holder.getVirtualDevice(DOOR));
        assertEquals(3, bridge.getLightifyThingCount());
    }

    /**
     * Always targets Desk channel 1 through /groups.
     */
    private static void put(String paramset, String key, Object value) throws Exception {
        RpcStruct set = new RpcStruct();
        set.put(key, value);
        RpcClient.execute(new RpcRequest(url, "putParamset", DESK + ":1", paramset, set), "ISO-8859-1");
    }

    /**
     * Reads the holder's VALUES paramset, not the gateway.
     */
    private static Object value(String channel, String key) {
        return holder.getVirtualChannel(channel).getParamset("VALUES").get(key);
    }

    /**
     * Polls every 20 ms and fails the assertion once ten seconds have passed without the condition
     * holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("not reached in time", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
