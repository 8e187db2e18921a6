package de.eq3.cbcs.protocol.hmip.application;

/**
 * Result carried by an answer frame, and the status of an OTAU answer. Values from 0x80 on are
 * refusals.
 */
public enum AnswerType {
    ACK(0x00),
    ACK_DEPRECATED_WITH_STATUS_INFO(0x01),
    /**
     * The refusal values set the top bit, so they are negative as signed bytes.
     */
    NAK(0x80),
    NAK_BUSY(0x81),
    NAK_INVALID_CHANNEL(0x82),
    NAK_OUT_OF_MEMORY(0x83),
    NAK_PEER_UNKNOWN(0x84),
    NAK_BAD_SIGNATURE(0x85);

    private final byte value;

    private AnswerType (final int value) {
        this.value = (byte) value;
    }

    public byte getValue () {
        return this.value;
    }
}
