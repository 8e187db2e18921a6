/*
 * Provides a Vert.x instance that records every message sent to given addresses, along with
 * builders for a test device and for notification DTOs. flush sends a message to test.marker and
 * collects the recorded messages until it meets the marker's entry. Because all consumers share
 * one context, that entry follows everything sent before the flush, so flush needs no fixed wait.
 */
package de.eq3.cbcs.server.core.devicemanagement;

import de.eq3.cbcs.devicedescription.*;
import de.eq3.cbcs.devicedescription.typeconversion.converter.DoubleToInteger;
import de.eq3.cbcs.devicemanagement.*;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.vertx.eventbus.dto.notification.*;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.util.*;
import java.util.concurrent.*;

/** Records the messages sent to the given addresses; their consumers share one context, so a marker keeps the order. */
public class TestBus {
    public final Vertx vertx = Vertx.vertx();
    private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    public TestBus(String... addresses) throws Exception {
        CountDownLatch registered = new CountDownLatch(1);
        // All consumers are registered inside one runOnContext, which puts them on the same
        // context. The constructor waits up to five seconds for that and ignores a timeout.
        vertx.runOnContext(v -> {
            for (String address : addresses) {
                // Records a copy tagged with its address under "@", leaving the sent body
                // unchanged and letting callers tell the addresses apart.
                vertx.eventBus().<JsonObject>consumer(address, m -> received.add(m.body().copy().put("@", address)));
            }
            // The marker's entry is an empty object. It has no "@" key, and that is what ends the
            // flush loop.
            vertx.eventBus().consumer("test.marker", m -> received.add(new JsonObject()));
            registered.countDown();
        });
        registered.await(5, TimeUnit.SECONDS);
    }

    public List<JsonObject> flush() throws InterruptedException {
        vertx.eventBus().send("test.marker", "");
        List<JsonObject> messages = new ArrayList<>();
        // Also stops, returning what it has so far, if nothing arrives for five seconds.
        for (JsonObject m; (m = received.poll(5, TimeUnit.SECONDS)) != null && m.containsKey("@");) {
            messages.add(m);
        }
        return messages;
    }

    /** Rebuilds a notification the way its receivers do. */
    public static INotificationDTO notification(JsonObject json) {
        // The base DTO is read first only to learn the notification type. The type-specific DTO is
        // then filled from the same JSON.
        INotificationDTO dto = new BaseNotificationDTO();
        dto.init(json);
        dto = dto.getNotificationType().getNotificationDTO();
        dto.init(json);
        return dto;
    }

    private static HMIPChannel channel(int index, String... names) throws Exception {
        List<StateParameter> parameters = new ArrayList<>();
        for (String name : names) {
            // LEVEL is a float with a DoubleToInteger converter; every other name is a boolean
            // with no converter.
            parameters.add(new StateParameter(name, name.equals("LEVEL") ? LogicalType.FLOAT : LogicalType.BOOLEAN, PhysicalType.INTEGER,
                    new IOOperations(IOOperations.READ), name.equals("LEVEL") ? new DoubleToInteger(200, 0) : null));
        }
        // Every channel uses the MAINTENANCE type, whatever its index.
        return new HMIPChannel(new ChannelDescription(index, new ChannelTypeDescription(ChannelType.MAINTENANCE, parameters)));
    }

    public static HMIPDevice newDevice(String id, String address, InclusionState state) throws Exception {
        HMIPDevice device = new HMIPDevice(id, address, new DeviceType("HmIP-TEST", 7, 1, true),
                new HMIPDeviceDescription(7, "HmIP-TEST", "test", 1, new ConfigurationDescription(new ArrayList<>())),
                ListenerMode.CYCLIC_LISTENER, 0x010203, Arrays.asList(channel(0, "UNREACH", "LOW_BAT"), channel(1, "LEVEL")));
        device.setInclusionState(state);
        return device;
    }
}
