/*
 * Drives GetEncryptedNetworkkeyResponseHandler through an access point exchange on a real Vert.x
 * instance, with the test answering the persistence and notification queues itself. setUp starts a
 * KeyServer on a free port and writes a properties file that points at it. It registers the queue
 * consumers, puts an old and a new access point into the shared access point map and blacklists
 * both. exchange() stores the key the persistence consumer will return, sends the key request with
 * the handler as reply handler, waits for the notice, and checks that both blacklist entries and
 * their timers are gone. The `failing` field chooses which persistence command the consumer
 * refuses; the `persisted` and `notices` queues collect what the code under test sent.
 */
package de.eq3.cbcs.server.core.vertx.handler;

import static de.eq3.cbcs.server.core.vertx.dto.EventBusObjectIdentifier.*;
import static org.junit.Assert.*;

import de.eq3.cbcs.devicemanagement.*;
import de.eq3.cbcs.lib.hmiptrxcommadapter.EncryptedNetworkKey;
import de.eq3.cbcs.server.core.devicemanagement.*;
import de.eq3.cbcs.server.core.vertx.dto.persistence.*;
import de.eq3.cbcs.server.core.vertx.keyserver.AccessPointExchangeMetaData;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.notification.*;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;
import org.junit.*;
import standin.KeyServer;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

/** Access point exchange against the key server stand-in; the test answers persistence as the radio server would. */
public class AccessPointExchangeTest {
    /**
     * OLD starts with the devices and is replaced by NEW in each exchange.
     */
    private static final String OLD = "3014F711A000000000000001", NEW = "3014F711A000000000000002";
    private final Vertx vertx = Vertx.vertx();
    /**
     * Bodies of every acknowledged persistence command; the success test drains it to check which
     * commands were sent.
     */
    private final BlockingQueue<JsonObject> persisted = new LinkedBlockingQueue<>();
    private final BlockingQueue<AccessPointExchangeNotificationDTO> notices = new LinkedBlockingQueue<>();
    /**
     * Both ids are put on this blacklist in setUp, and every successful or rejected exchange must
     * leave it empty.
     */
    private final LocalMap<String, ShareableAccessPointBlackListItem> blackList =
            vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_BLACKLIST);
    private KeyServer keyServer;
    private ShareableHMIPAccessPoint oldAp, newAp;
    private EncryptedNetworkKey storedKey;
    /** The persistence command that fails ("null": loading the key) */
    private String failing = "none";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the KeyServer pick a free port, which getPort then feeds into the properties
        // file.
        keyServer = new KeyServer(0);
        File conf = File.createTempFile("keyserver", ".conf");
        conf.deleteOnExit();
        try (Writer w = new FileWriter(conf)) {
            w.write("KeyServer.Gateway.URL=127.0.0.1\nKeyServer.Gateway.Port=" + keyServer.getPort()
                    + "\nKeyServer.Gateway.SSL.Enabled=false\n");
        }
        // From here on, the code under test finds the KeyServer on loopback without SSL.
        ServiceProperties.init(conf.getPath());
        // persistence: a message with only an access point id loads its stored key, commands are acknowledged
        vertx.eventBus().<JsonObject>consumer(QUEUE_PERSISTENCE_HMIP, m -> {
            // The default "none" matches no command, so nothing fails. The check runs first, so a
            // refused command is neither answered nor recorded.
            if (failing.equals(String.valueOf(m.body().getString(JSON_ELEMENT_PERSISTENCE_COMMAND)))) {
                m.fail(1, "not stored");
            } else if (m.body().getString(JSON_ELEMENT_PERSISTENCE_COMMAND) == null) {
                // storedKey is set by exchange() before each send, so every run gets the key bytes
                // it chose.
                m.reply(new AccessPointNetworkKeyExchangeDTO(storedKey).toJson());
            } else {
                // Only acknowledged commands are recorded, so a refused device save does not show
                // up in persisted.
                persisted.add(m.body());
                m.reply(new JsonObject());
            }
        });
        vertx.eventBus().<JsonObject>consumer(QUEUE_BACKEND_NOTIFICATION_HMIP, m -> {
            AccessPointExchangeNotificationDTO dto = new AccessPointExchangeNotificationDTO();
            dto.init(m.body());
            notices.add(dto);
        });
        // The timestamp, offset, address and devices of the old access point are what the success
        // test expects to find on NEW.
        oldAp = new ShareableHMIPAccessPoint(OLD, "00A001");
        oldAp.setFirstConnectTimestamp(1234567L);
        oldAp.setSecurityCounterOffset(42);
        // Device ids are "DEV" plus the address. SAVE_DEVICE commands target the id, while device
        // maps are keyed by the address.
        for (String address : new String[] {"1A0001", "1A0002"}) {
            oldAp.addDevice(new HMIPDevice("DEV" + address, address, null, null, null, 0, Collections.emptyList()));
        }
        newAp = new ShareableHMIPAccessPoint(NEW, "00B002");
        LocalMap<String, ShareableHMIPAccessPoint> aps = vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_ACCESSPOINT);
        aps.put(OLD, oldAp);
        aps.put(NEW, newAp);
        // Vert.x numbers timers from 0, which the blacklist code reads as "no timer"; a running server has used it long before
        vertx.cancelTimer(vertx.setTimer(60000, id -> { }));
        // startTimeout blacklists the id together with a timer id, which exchange() later reads
        // and expects to be cancelled.
        new AccessPointBlackListTimeoutHandler(OLD, vertx).startTimeout();
        new AccessPointBlackListTimeoutHandler(NEW, vertx).startTimeout();
    }

    @After
    public void tearDown() {
        keyServer.close();
        vertx.close();
        // Re-initialises ServiceProperties without the temporary file, so later tests do not reach
        // the closed KeyServer.
        ServiceProperties.init();
    }

    /**
     * Requires both ids to be blacklisted, because their timer ids are read before the send. Tests
     * that call it again must restart both timeouts first.
     */
    private BackendNotificationType exchange(boolean withMetaData, byte[] encNwk2) throws Exception {
        // Only encNwk2 varies between calls. The otk {7, 7} is fixed so the success test can check
        // that it reaches the saved key unchanged.
        storedKey = new EncryptedNetworkKey(new byte[] {7, 7}, new byte[] {8, 8}, encNwk2, new byte[] {9, 9, 9, 9}, new byte[] {5, 5});
        if (withMetaData) {
            vertx.sharedData().<String, AccessPointExchangeMetaData>getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_EXCHANGE_METADATA)
                    .put(NEW, new AccessPointExchangeMetaData(new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7}));
        }
        long oldTimer = blackList.get(OLD).getTimerId(), newTimer = blackList.get(NEW).getTimerId();
        // The body has an access point id and no command, so the consumer replies with storedKey.
        // That reply goes to the handler under test.
        vertx.eventBus().send(QUEUE_PERSISTENCE_HMIP, new JsonObject().put(JSON_ELEMENT_ACCESS_POINT_ID, NEW),
                new GetEncryptedNetworkkeyResponseHandler(vertx, oldAp, newAp, "caller", 17));
        // Only one notice is expected per exchange; waiting up to ten seconds covers the round
        // trip to the KeyServer.
        AccessPointExchangeNotificationDTO notice = notices.poll(10, TimeUnit.SECONDS);
        assertNotNull("no exchange notice", notice);
        assertEquals(Arrays.asList(OLD, "caller", 17, NEW),
                Arrays.asList(notice.getAccessPointId(), notice.getCallerId(), notice.getRequestId(), notice.getNewAccessPointId()));
        // the success notice goes out before the blacklist is lifted
        for (long deadline = System.currentTimeMillis() + 5000; !blackList.isEmpty() && System.currentTimeMillis() < deadline;) {
            Thread.sleep(5);
        }
        assertTrue(blackList.isEmpty());
        // the blacklist timers were cancelled, so cancelling again finds nothing
        assertFalse(vertx.cancelTimer(oldTimer) | vertx.cancelTimer(newTimer));
        return notice.getNotificationType();
    }

    @Test
    public void exchangeMovesDevicesStoresReEncryptedKeyAndLiftsBlacklist() throws Exception {
        byte[] key = ByteArrayUtils.getBytes("00112233445566778899AABBCCDDEEFF");
        // Success needs both the metadata for NEW and a non-empty stored key.
        assertEquals(BackendNotificationType.RESPONSE_ACCESSPOINT_EXCHANGE_SUCCESSFULL, exchange(true, key));

        // A TreeMap sorts the keys, so the assertion below compares a fixed order whatever order
        // the commands were sent in.
        Map<String, String> commands = new TreeMap<>();
        EncryptedNetworkKey saved = null;
        for (JsonObject json; (json = persisted.poll()) != null;) {
            PersistenceAccessPointNetworkKeyExchangeCommandDTO dto = new PersistenceAccessPointNetworkKeyExchangeCommandDTO();
            dto.init(json);
            // Device commands carry a device id; all other commands fall back to their access
            // point id.
            String target = json.getString(JSON_ELEMENT_DEVICE_ID, dto.getAccessPointId());
            // put returns null only for a new key, so a command sent twice for the same target
            // fails here.
            assertNull(commands.put(dto.getPersistenceCommandType() + " " + target, ""));
            if (dto.getPersistenceCommandType() == PersistenceCommandType.PERSISTENCE_COMMAND_SAVE_NETWORK_KEY_EXCHANGE_DATA) {
                saved = dto.getNetworkKeyExchange().getEncryptedNetworkKey();
            }
        }
        // Exactly five commands: delete OLD, save NEW, save each of the two devices, and save the
        // exchange data for NEW.
        assertEquals("[PERSISTENCE_COMMAND_DELETE_ACESS_POINT " + OLD + ", PERSISTENCE_COMMAND_SAVE_ACESS_POINT " + NEW
                + ", PERSISTENCE_COMMAND_SAVE_DEVICE DEV1A0001, PERSISTENCE_COMMAND_SAVE_DEVICE DEV1A0002"
                + ", PERSISTENCE_COMMAND_SAVE_NETWORK_KEY_EXCHANGE_DATA " + NEW + "]", commands.keySet().toString());

        // the key server stand-in XORs the sent key with the joining device id (the new access point) and its nonce
        byte[] nonce = ByteArrayUtils.getBytes(1, 8), id = ByteArrayUtils.getBytes(NEW), expected = new byte[key.length];
        // Id and nonce indexes wrap with the modulo. If the id is shorter than the key, key byte
        // id.length is combined with id byte 0 again.
        for (int i = 0; i < key.length; i++) {
            expected[i] = (byte) (key[i] ^ id[i % id.length] ^ nonce[i % nonce.length]);
        }
        assertArrayEquals(expected, saved.getEncNwk2());
        // The nonce is stored exactly as sent, while only the length of the MIC is checked.
        assertArrayEquals(nonce, saved.getNonceNwk2());
        assertEquals(4, saved.getMicNwk2().length);
        assertArrayEquals(new byte[] {7, 7}, saved.getOtk());

        // The devices arrive on NEW under their addresses, and OLD keeps none.
        assertEquals(new HashSet<>(Arrays.asList("1A0001", "1A0002")), newAp.getDeviceMap().keySet());
        assertTrue(oldAp.getDeviceMap().isEmpty());
        // The address "00A001", timestamp and offset come from OLD; the exchange state is set to
        // RESTORE_NEEDED.
        assertEquals(Arrays.asList("00A001", 1234567L, 42, AccessPointNetworkKeyExchangeState.RESTORE_NEEDED),
                Arrays.asList(newAp.getAddress(), newAp.getFirstConnectTimestamp(), newAp.getSecurityCounterOffset(), newAp.getNwkExchangeState()));
        // OLD has left the shared access point map.
        assertEquals(Collections.singleton(NEW), vertx.sharedData().getLocalMap(SHARED_MAP_HMIP_ACCESSPOINTID_ACCESSPOINT).keySet());
        // Waits 200 ms to catch a second notice for the same exchange.
        assertNull("success published more than once", notices.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void exchangeIsRejectedWithoutMetaDataOrKeyOrWhenPersistenceFails() throws Exception {
        // Without metadata the exchange is rejected even though the 16-byte key is present.
        assertEquals(BackendNotificationType.RESPONSE_ACCESSPOINT_EXCHANGE_REJECTED, exchange(false, new byte[16]));
        // The previous exchange lifted the blacklist, and exchange() needs both entries again.
        new AccessPointBlackListTimeoutHandler(OLD, vertx).startTimeout();
        new AccessPointBlackListTimeoutHandler(NEW, vertx).startTimeout();
        assertEquals(BackendNotificationType.RESPONSE_ACCESSPOINT_EXCHANGE_REJECTED, exchange(true, new byte[0]));
        // Neither rejection persisted anything, moved devices or set an exchange state.
        assertTrue(persisted.isEmpty());
        assertEquals(2, oldAp.getDeviceMap().size());
        assertNull(newAp.getNwkExchangeState());

        // the key cannot be loaded, or a device is not stored
        byte[] key = ByteArrayUtils.getBytes("00112233445566778899AABBCCDDEEFF");
        // "null" refuses the key load, which has no command; PERSISTENCE_COMMAND_SAVE_DEVICE
        // refuses the first device save.
        for (String command : new String[] {"null", "PERSISTENCE_COMMAND_SAVE_DEVICE"}) {
            failing = command;
            new AccessPointBlackListTimeoutHandler(OLD, vertx).startTimeout();
            new AccessPointBlackListTimeoutHandler(NEW, vertx).startTimeout();
            // The assertion message names the refused command, so a failure shows which round
            // broke.
            assertEquals(command, BackendNotificationType.RESPONSE_ACCESSPOINT_EXCHANGE_REJECTED, exchange(true, key));
        }
        assertNull("rejection published more than once", notices.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void blacklistTimeoutRestartsAndLiftsTheEntry() {
        AccessPointBlackListTimeoutHandler handler = new AccessPointBlackListTimeoutHandler(OLD, vertx);
        // This is the timer started in setUp.
        long first = blackList.get(OLD).getTimerId();
        handler.startTimeout();
        long second = blackList.get(OLD).getTimerId();
        // Restarting replaces the timer id stored in the blacklist entry.
        assertNotEquals(first, second);
        assertFalse("earlier timer still runs", vertx.cancelTimer(first));
        // the timer fires: Vert.x calls the handler with its id
        handler.handle(second);
        // Only the entry for the handler's own id is removed; NEW's entry stays.
        assertFalse(blackList.keySet().contains(OLD));
        assertTrue(blackList.keySet().contains(NEW));
    }
}
