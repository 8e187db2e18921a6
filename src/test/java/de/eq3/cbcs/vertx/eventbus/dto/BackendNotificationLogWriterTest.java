/*
 * Checks the text that BackendNotificationLogWriter.getText builds for three notification types.
 * The prefix carries the id of the calling thread. A writer built with true puts each field on its
 * own line, while one built with false separates fields with spaces.
 */
package de.eq3.cbcs.vertx.eventbus.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDutyCycleNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDescDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceTypeDTO;

public class BackendNotificationLogWriterTest {

    /**
     * getText runs on the test thread, so its id is the one that appears in the expected prefix.
     */
    private static String prefix() {
        return "Backend Notification: " + Thread.currentThread().getId();
    }

    @Test
    public void channelValuesNotificationGetsOneLinePerBlockAndNoRequestId() {
        // A request id of -1 leaves out the "req. ID" field, as the expected text shows.
        DeviceChannelValuesNotificationDTO dto = new DeviceChannelValuesNotificationDTO("AP1", "DEV1", 3, "event", -1,
                BackendNotificationType.RECEIVED_STATUS_DATA, Collections.singletonMap("LEVEL", 0.5));

        String text = new BackendNotificationLogWriter(true).getText(dto);

        // Each entry in the values block is printed as " key : value" followed by ", ".
        assertEquals(prefix() + " ap: AP1\n n-type: RECEIVED_STATUS_DATA\n caller ID: event\n device: DEV1\n channel: 3\n"
                + " values:  LEVEL : 0.5, \n", text);
    }

    @Test
    public void accessPointDevicesNotificationPrintsVersionsAsMajorMinorPatch() {
        DeviceTypeDTO type = new DeviceTypeDTO("Switch", 12, 1, true, "HMIP");
        DeviceDescDTO desc = new DeviceDescDTO(11, "HMIP", "switch actuator", 2);
        // bits above bit 23 are not part of the version
        DeviceDTO device = new DeviceDTO("DEV1", type, desc, 0x7F010203, 0x010A00, "INCLUDED", "UP_TO_DATE");
        AccessPointDevicesNotificationDTO dto = new AccessPointDevicesNotificationDTO("AP1", "client", 7,
                BackendNotificationType.DEVICE_INCLUDED, device);

        String text = new BackendNotificationLogWriter(false).getText(dto);

        assertEquals(prefix() + " ap: AP1 n-type: DEVICE_INCLUDED caller ID: client req. ID: 7 device 0:{ id:DEV1 type:" + type
                + " description:" + desc + " version:1.2.3 availableversion:1.10.0 INCLUDED UP_TO_DATE}", text);
    }

    @Test
    public void dutyCycleValueIsSeparatedFromTheFieldBeforeIt() {
        AccessPointDutyCycleNotificationDTO dto = new AccessPointDutyCycleNotificationDTO("AP1", "event", -1, null, 40);

        String text = new BackendNotificationLogWriter(false).getText(dto);

        // Only the end of the text is checked, so the prefix and the earlier fields do not matter
        // here.
        assertTrue(text, text.endsWith(" caller ID: event duty cycle value: 40"));
    }
}
