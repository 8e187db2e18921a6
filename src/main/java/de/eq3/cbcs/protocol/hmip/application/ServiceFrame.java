/*
 * Carries device info and statistics requests and reports. The frame keeps the service type and
 * the caller's data array without copying it. Each raw build copies both into one payload for the
 * MacFrame overload, so changes made to the array later show up in the next build.
 */
package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.mac.MacFrame;
import de.eq3.cbcs.util.core.InvalidParameterLengthException;

import java.nio.ByteBuffer;

/**
 * Service request or report of a device. Payload: [service type][service data].
 */
public class ServiceFrame extends MacFrame {

    private final ServiceType serviceType;

    private final byte[] serviceData;

    public ServiceFrame (
        final ApplicationHeader header,
        final ServiceType serviceType,
        final byte[] serviceData) {
        super(header);
        this.serviceType = serviceType;
        this.serviceData = serviceData;
    }

    public ServiceType getServiceType () {
        return this.serviceType;
    }

    public byte[] getServiceData () {
        return this.serviceData;
    }

    @Override
    public ByteBuffer getRawFrameData () throws InvalidParameterLengthException {
        // serviceData must not be null. An empty array with REQUEST_DEVICE_INFO gives the one-byte
        // payload {0x01}, and data {0xAA, 0xBB} with REQUEST_STATISTICS gives {0x03, 0xAA, 0xBB}.
        final byte[] payload = new byte[1 + this.serviceData.length];
        payload[0] = this.serviceType.getValue();
        System.arraycopy(this.serviceData, 0, payload, 1, this.serviceData.length);
        return this.getRawFrameData(payload);
    }

    @Override
    public HomeMaticIPFrameType getFrameType () {
        return HomeMaticIPFrameType.HMIP_APP_SERVICE;
    }

    @Override
    public String toString () {
        return String.format("ServiceFrame %s : %s", this.serviceType, this.getHeader());
    }
}
