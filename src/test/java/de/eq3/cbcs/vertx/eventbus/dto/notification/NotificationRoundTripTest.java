package de.eq3.cbcs.vertx.eventbus.dto.notification;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

/**
 * Sends notifications over the event bus and rebuilds them the way the legacy backend notification
 * handler does: base DTO for the type, then the type's own DTO from the same JSON.
 */
public class NotificationRoundTripTest {

    private static final String ADDRESS = "backend.notification.hmip";

    private Vertx vertx;

    @Before
    public void setUp() {
        vertx = Vertx.vertx();
    }

    @After
    public void tearDown() throws Exception {
        CompletableFuture<Void> closed = new CompletableFuture<>();
        vertx.close(result -> closed.complete(null));
        closed.get(10, TimeUnit.SECONDS);
    }

    private INotificationDTO sendAndRebuild(INotificationDTO sent, Runnable afterSend) throws Exception {
        CompletableFuture<INotificationDTO> received = new CompletableFuture<>();
        vertx.eventBus().<JsonObject>consumer(ADDRESS, message -> {
            INotificationDTO dto = new BaseNotificationDTO();
            dto.init(message.body());
            dto = dto.getNotificationType().getNotificationDTO();
            dto.init(message.body());
            received.complete(dto);
        }).completionHandler(registered -> {
            vertx.eventBus().publish(ADDRESS, sent.toJson());
            afterSend.run();
        });
        return received.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void channelValuesNotificationComesBackWhole() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("UNREACH", false);
        values.put("LEVEL", 0.5);
        values.put("RSSI_DEVICE", -60);
        Map<String, Object> expected = new HashMap<>(values);
        DeviceChannelValuesNotificationDTO sent = new DeviceChannelValuesNotificationDTO("AP1", "DEV1", 2, "client", 5,
                BackendNotificationType.RECEIVED_STATUS_DATA, values);

        // the frame handler clears and reuses its map right after publishing
        INotificationDTO rebuilt = sendAndRebuild(sent, values::clear);

        assertEquals(DeviceChannelValuesNotificationDTO.class, rebuilt.getClass());
        DeviceChannelValuesNotificationDTO dto = (DeviceChannelValuesNotificationDTO) rebuilt;
        assertEquals("AP1", dto.getAccessPointId());
        assertEquals("DEV1", dto.getDeviceId());
        assertEquals(2, dto.getChannelIndex());
        assertEquals("client", dto.getCallerId());
        assertEquals(5, dto.getRequestId());
        Map<String, Object> rebuiltValues = new HashMap<>();
        for (String key : dto.getDeviceParameterKeys()) {
            rebuiltValues.put(key, dto.getDeviceParameter(key));
        }
        assertEquals(expected, rebuiltValues);
    }

    @Test
    public void centralDeviceCommandComesBackWithItsCommandType() throws Exception {
        CentralDeviceCommandNotificationDTO sent = new CentralDeviceCommandNotificationDTO();
        sent.setAccessPointId("AP1");
        sent.setDeviceId("DEV2");
        sent.setChannelIndex(4);
        sent.setCentralDeviceCommandType(CentralDeviceCommandType.LEVEL_COMMAND_LONG_PRESS);
        sent.putDeviceParameter("EVENT_COUNTER", 17);
        sent.putDeviceParameter("LEVEL", 200);

        INotificationDTO rebuilt = sendAndRebuild(sent, () -> { });

        assertEquals(BackendNotificationType.CENTRAL_DEVICE_COMMAND, rebuilt.getNotificationType());
        CentralDeviceCommandNotificationDTO dto = (CentralDeviceCommandNotificationDTO) rebuilt;
        assertEquals(CentralDeviceCommandType.LEVEL_COMMAND_LONG_PRESS, dto.getCentralDeviceCommandType());
        assertEquals("event", dto.getCallerId());
        assertEquals(-1, dto.getRequestId());
        assertEquals("DEV2", dto.getDeviceId());
        assertEquals(4, dto.getChannelIndex());
        assertEquals(17, dto.getDeviceParameter("EVENT_COUNTER"));
        assertEquals(200, dto.getDeviceParameter("LEVEL"));
    }
}
