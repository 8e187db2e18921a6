/*
 * Builds a single log text for a backend notification: a fixed prefix and the current thread id,
 * then sections chosen by instanceof checks against the notification's runtime type. The checks
 * are independent ifs, not else-ifs, so a DTO matching several types gets every matching section,
 * in the order the checks appear. When withLineFeed is set, a newline follows each section and
 * each list entry, giving multi-line output; otherwise all parts stay on one line, separated only
 * by the leading spaces of each label.
 */
package de.eq3.cbcs.vertx.eventbus.dto;

import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDevicesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDutyCycleNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointExchangeNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointListNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelLinksNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelParameterNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceConfigurationPendingNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceInclusionRequestedNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceUpdateStateNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.INotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.AccessPointDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.DeviceDTO;
import de.eq3.cbcs.vertx.eventbus.dto.objects.LinkPartnerDTO;

public class BackendNotificationLogWriter {

    /**
     * Set once by a constructor and never changed afterwards, so one instance formats every
     * notification the same way.
     */
    private boolean withLineFeed = false;

    private static final String NEWLINE = "\n";

    public BackendNotificationLogWriter() {
        withLineFeed = false;
    }

    public BackendNotificationLogWriter(boolean withLineFeed) {
        this.withLineFeed = withLineFeed;
    }

    /**
     * A null notification fails every instanceof check and then throws NullPointerException at
     * getNotificationType, so callers must pass a non-null DTO.
     */
    public String getText(INotificationDTO notificationDTO) {

        StringBuilder logInfo = new StringBuilder("Backend Notification: ");
        // The thread id follows the prefix directly, e.g. "Backend Notification: 17 ap: X n-type:
        // ..." on one line.
        logInfo.append(Thread.currentThread().getId());

        if (notificationDTO instanceof AccessPointNotificationDTO) {
            logInfo.append(" ap: ");
            logInfo.append(((AccessPointNotificationDTO) notificationDTO).getAccessPointId());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // Checked independently of the access point block, so a DTO that is both kinds prints the
        // old id after " ap: " and the new one after " ap2: ".
        if (notificationDTO instanceof AccessPointExchangeNotificationDTO) {
            logInfo.append(" ap2: ");
            logInfo.append(((AccessPointExchangeNotificationDTO) notificationDTO).getNewAccessPointId());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        logInfo.append(" n-type: ");
        logInfo.append(notificationDTO.getNotificationType());
        if (withLineFeed) {
            logInfo.append(BackendNotificationLogWriter.NEWLINE);
        }

        logInfo.append(" caller ID: ");
        logInfo.append(notificationDTO.getCallerId());
        if (withLineFeed) {
            logInfo.append(BackendNotificationLogWriter.NEWLINE);
        }

        // A request id of -1 means none was set; the section is then left out rather than printed
        // as -1.
        if (notificationDTO.getRequestId() != -1) {
            logInfo.append(" req. ID: ");
            logInfo.append(notificationDTO.getRequestId());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // Entries are numbered from 0 by a local counter, e.g. two access points give "
        // accesspoint 0:{ id:A MODE} accesspoint 1:{ id:B MODE}". An empty list appends nothing,
        // not even a newline.
        if (notificationDTO instanceof AccessPointListNotificationDTO) {
            int i = 0;
            for (AccessPointDTO accessPointDTO : ((AccessPointListNotificationDTO) notificationDTO).getAccessPointDTOs()) {
                logInfo.append(" accesspoint ");
                logInfo.append(i);
                logInfo.append(":{");
                logInfo.append(" id:");
                logInfo.append(accessPointDTO.getAccessPointId());
                logInfo.append(" ");
                logInfo.append(accessPointDTO.getInclusionMode());
                logInfo.append("}");
                i++;
                if (withLineFeed) {
                    logInfo.append(BackendNotificationLogWriter.NEWLINE);
                }
            }

        }

        if (notificationDTO instanceof AccessPointDevicesNotificationDTO) {
            int i = 0;
            for (DeviceDTO deviceDTO : ((AccessPointDevicesNotificationDTO) notificationDTO).getDeviceDTOs()) {
                logInfo.append(" device ");
                logInfo.append(i);
                logInfo.append(":{");
                logInfo.append(" id:");
                logInfo.append(deviceDTO.getDeviceId());
                logInfo.append(" type:");
                // toString is called directly on the type and description DTOs, so a device
                // missing either throws NullPointerException instead of printing null.
                logInfo.append(deviceDTO.getTypeDTO().toString());
                logInfo.append(" description:");
                logInfo.append(deviceDTO.getDescDTO().toString());
                logInfo.append(" version:");
                int firmwareVersion = deviceDTO.getFirmwareVersion();
                // The firmware int is read as three bytes: major from bits 16 to 23, minor from 8
                // to 15, patch from 0 to 7. For example, 0x010203 (66051) prints 1.2.3; bits above
                // 23 are masked away.
                logInfo.append(String.format("%d.%d.%d", firmwareVersion >> 16 & 0xFF, firmwareVersion >> 8 & 0xFF, firmwareVersion & 0xFF));

                logInfo.append(" availableversion:");
                // The available version is decoded with the same three-byte layout, reusing the
                // variable.
                firmwareVersion = deviceDTO.getAvailableFirmwareVersion();
                logInfo.append(String.format("%d.%d.%d", firmwareVersion >> 16 & 0xFF, firmwareVersion >> 8 & 0xFF, firmwareVersion & 0xFF));

                logInfo.append(" ");
                // Inclusion and update state follow without labels, each after a single space.
                logInfo.append(deviceDTO.getInclusionState());
                logInfo.append(" ");
                logInfo.append(deviceDTO.getUpdateState());
                logInfo.append("}");
                i++;
                if (withLineFeed) {
                    logInfo.append(BackendNotificationLogWriter.NEWLINE);
                }
            }

        }

        if (notificationDTO instanceof DeviceNotificationDTO) {
            logInfo.append(" device: ");
            logInfo.append(((DeviceNotificationDTO) notificationDTO).getDeviceId());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        if (notificationDTO instanceof DeviceConfigurationPendingNotificationDTO) {
            logInfo.append(" configuration pending: ");
            logInfo.append(((DeviceConfigurationPendingNotificationDTO) notificationDTO).getConfigurationPending());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // Type and description each get their own newline when withLineFeed is set, unlike the
        // single newline of most sections.
        if (notificationDTO instanceof DeviceInclusionRequestedNotificationDTO) {
            logInfo.append(" type:");
            logInfo.append(((DeviceInclusionRequestedNotificationDTO) notificationDTO).getTypeDTO().toString());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
            logInfo.append(" description:");
            logInfo.append(((DeviceInclusionRequestedNotificationDTO) notificationDTO).getDescDTO().toString());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }

        }

        if (notificationDTO instanceof DeviceChannelNotificationDTO) {
            logInfo.append(" channel: ");
            logInfo.append(((DeviceChannelNotificationDTO) notificationDTO).getChannelIndex());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // The update state is printed without a label, after one space.
        if (notificationDTO instanceof DeviceUpdateStateNotificationDTO) {
            logInfo.append(" ");
            logInfo.append(((DeviceUpdateStateNotificationDTO) notificationDTO).getUpdateState());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // Each key is followed by " : ", its value and ", ", so the last entry keeps a trailing
        // comma; keys a=1 and b=2 give " values:  a : 1,  b : 2, ". The newline comes once after
        // all values, not per entry.
        if (notificationDTO instanceof DeviceValuesNotificationDTO) {
            DeviceValuesNotificationDTO deviceValuesDTO = (DeviceValuesNotificationDTO) notificationDTO;
            logInfo.append(" values: ");
            for (String key : deviceValuesDTO.getDeviceParameterKeys()) {
                logInfo.append(" ");
                logInfo.append(key);
                logInfo.append(" : ");
                logInfo.append(deviceValuesDTO.getDeviceParameter(key));
                logInfo.append(", ");
            }
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // Same layout as the device values block, read from the channel values DTO.
        if (notificationDTO instanceof DeviceChannelValuesNotificationDTO) {
            DeviceChannelValuesNotificationDTO deviceChannelValuesDTO = (DeviceChannelValuesNotificationDTO) notificationDTO;
            logInfo.append(" values: ");
            for (String key : deviceChannelValuesDTO.getDeviceParameterKeys()) {
                logInfo.append(" ");
                logInfo.append(key);
                logInfo.append(" : ");
                logInfo.append(deviceChannelValuesDTO.getDeviceParameter(key));
                logInfo.append(", ");
            }
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }
        }

        // Appends the parameter name after the " value: " label.
        if (notificationDTO instanceof DeviceChannelParameterNotificationDTO) {
            logInfo.append(" value: ");
            logInfo.append(((DeviceChannelParameterNotificationDTO) notificationDTO).getParameterName());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }

        }

        if (notificationDTO instanceof AccessPointDutyCycleNotificationDTO) {
            logInfo.append(" duty cycle value: ");
            logInfo.append(((AccessPointDutyCycleNotificationDTO) notificationDTO).getDutyCycleValue());
            if (withLineFeed) {
                logInfo.append(BackendNotificationLogWriter.NEWLINE);
            }

        }

        // Link partners are numbered from 0 like the other lists, each showing the partner id and
        // channel index.
        if (notificationDTO instanceof DeviceChannelLinksNotificationDTO) {
            int i = 0;
            for (LinkPartnerDTO linkPartnerDTO : ((DeviceChannelLinksNotificationDTO) notificationDTO).getLinkPartnerDTOs()) {
                logInfo.append(" link ");
                logInfo.append(i);
                logInfo.append(":{");
                logInfo.append(" id:");
                logInfo.append(linkPartnerDTO.getLinkPartnerId());
                logInfo.append(" channel: ");
                logInfo.append(linkPartnerDTO.getChannelIndex());
                logInfo.append("}");
                i++;
                if (withLineFeed) {
                    logInfo.append(BackendNotificationLogWriter.NEWLINE);
                }
            }

        }

        // With withLineFeed the text always ends in a newline, because the caller ID section is
        // always present and every later section that appends anything ends with one.
        return logInfo.toString();
    }
}
