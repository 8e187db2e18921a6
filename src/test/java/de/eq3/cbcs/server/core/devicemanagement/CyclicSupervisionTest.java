/*
 * Tests supervision of cyclic info messages for one included device. It checks how
 * CyclicTimeoutUpdateCommand and DirectCyclicTimeoutUpdate set the device's cyclic timeout
 * interval, and how CyclicListenerPeriodicTimerHandler reports overdue devices of an access point.
 * setUp puts the device into the shared device map. TestBus records what is sent to
 * backend.notification.hmip, and flush returns the messages in the order they were sent.
 */
package de.eq3.cbcs.server.core.devicemanagement;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.InclusionState;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import io.vertx.core.json.JsonObject;

import java.util.*;
import java.util.concurrent.*;

import org.junit.*;

public class CyclicSupervisionTest {
    private TestBus bus;
    private HMIPDevice device;

    @Before
    public void setUp() throws Exception {
        bus = new TestBus("backend.notification.hmip");
        device = TestBus.newDevice("3014F711A000000000000002", "223344", InclusionState.INCLUDED);
        bus.vertx.sharedData().getLocalMap("devicemanagement.hmip.devices").put(device.getID(), device);
    }

    @After
    public void tearDown() {
        bus.vertx.close();
    }

    /**
     * The values map in order to the four cyclic parameter names. Passing fewer values leaves the
     * later names out, which models a partial change.
     */
    private static Map<String, Object> cyclic(int... values) {
        Map<String, Object> map = new HashMap<>();
        String[] names = { "CYCLIC_INFO_MSG", "CYCLIC_INFO_MSG_DIS", "CYCLIC_INFO_MSG_DIS_UNCHANGED", "CYCLIC_INFO_MSG_OVERDUE_THRESHOLD" };
        for (int i = 0; i < values.length; i++) {
            map.put(names[i], values[i]);
        }
        return map;
    }

    private void awaitTimeout(long expected) throws InterruptedException {
        // Polls for up to five seconds, because these updates wait for a reply from
        // persistence.hmip. The final assertion reports the actual value if time runs out.
        for (long end = System.currentTimeMillis() + 5000; device.getCyclicTimeoutInterval() != expected && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        assertEquals(expected, device.getCyclicTimeoutInterval());
    }

    @Test
    public void timeoutFromChangedValuesOrFromPersistence() throws Exception {
        // With all four values given, the command returns true and the interval is already set
        // when it returns, with no persistence request.
        assertTrue(new CyclicTimeoutUpdateCommand(bus.vertx, device.getID(), 0, cyclic(1, 0, 0, 2)).executeCommand());
        assertEquals(552000, device.getCyclicTimeoutInterval());

        // a partial change, and the direct update, take the values from the persisted configuration
        Queue<Map<String, Object>> configurations = new ConcurrentLinkedQueue<>(asList(cyclic(1, 1, 0, 2), cyclic(0, 1, 0, 2)));
        // Each persistence request is answered with the next configuration in the queue. The
        // partial update gets the first one and yields 1104000, twice the earlier 552000. The
        // direct update gets the second one, where CYCLIC_INFO_MSG is 0, and yields 0.
        bus.vertx.eventBus().<JsonObject>consumer("persistence.hmip", m -> m.reply(new JsonObject(configurations.poll())));
        new CyclicTimeoutUpdateCommand(bus.vertx, device.getID(), 0, cyclic(1)).executeCommand();
        awaitTimeout(1104000);
        new DirectCyclicTimeoutUpdate(bus.vertx, device.getID()).calculateAndSetCyclicTimeoutInterval();
        awaitTimeout(0);
    }

    @Test
    public void overdueDeviceIsMarkedUnreachableOnce() throws Exception {
        ShareableHMIPAccessPoint ap = new ShareableHMIPAccessPoint("3014F711A0000000000000AB", "ABCD02");
        // an overdue device without channel 0, checked before the other one, is skipped alone
        HMIPDevice noChannels = new HMIPDevice("3014F711A000000000000003", "000001", null, null, null, 0, Collections.emptyList());
        noChannels.setInclusionState(InclusionState.INCLUDED);
        noChannels.setCyclicTimeoutInterval(1000);
        noChannels.setLastCyclicInfoTelegramTimestamp(System.currentTimeMillis() - 5000);
        ap.addDevice(noChannels);
        ap.addDevice(device);
        // Confirms that the device without channels comes first in the map, so the test shows that
        // skipping it does not stop the check of the next device.
        assertEquals(noChannels, ap.getDeviceMap().values().iterator().next());
        ap.setConnected(true);
        device.setCyclicTimeoutInterval(1000);
        device.setLastCyclicInfoTelegramTimestamp(System.currentTimeMillis() - 5000);
        CyclicListenerPeriodicTimerHandler handler = new CyclicListenerPeriodicTimerHandler(bus.vertx, ap);
        handler.handle(1L);
        List<JsonObject> sent = bus.flush();
        // Only the device with a channel 0 is reported, by two messages: a value notification with
        // UNREACH set to true, then an UNREACH notification.
        assertEquals(2, sent.size());
        assertEquals(true, ((DeviceChannelValuesNotificationDTO) TestBus.notification(sent.get(0))).getDeviceParameter("UNREACH"));
        assertEquals("UNREACH", TestBus.notification(sent.get(1)).getNotificationType().name());
        handler.handle(2L);
        // The second tick sends nothing, so a device already marked as unreachable is not reported
        // again.
        assertEquals(Collections.emptyList(), bus.flush());
    }
}
