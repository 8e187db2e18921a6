package de.eq3.cbcs.protocol.hmip.application.otau;

import de.eq3.cbcs.protocol.hmip.application.AnswerType;

/**
 * The answer an OTAU update status carries: to which update step and with which result.
 */
public class OTAUAnswer {

    private final OTAUFrameType answerToFrameType;

    private final AnswerType statusType;

    /**
     * Both values must be non-null, because OTAUFrame reads their bytes when it encodes the frame.
     */
    public OTAUAnswer (
        final OTAUFrameType answerToFrameType,
        final AnswerType statusType) {
        this.answerToFrameType = answerToFrameType;
        this.statusType = statusType;
    }

    public OTAUFrameType getAnswerToFrameType () {
        return this.answerToFrameType;
    }

    public AnswerType getStatusType () {
        return this.statusType;
    }
}
