package de.eq3.cbcs.hmipcommand;

import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

/**
 * A transaction task: send one frame to a device. The worker behind rf.out.hmip sends it and
 * marks when the radio module has confirmed sending. The device's answer can arrive before that
 * confirmation; the frame handler then leaves the task unfinished.
 */
public class SendFrameCommand {

    private final IHomeMaticIPFrame frame;
    private final ListenerMode listenerMode;
    private volatile boolean coproSendSuccessful = false;

    /**
     * @param listenerMode how the device listens, which decides how the frame is sent
     * @param responseExpected false for frames that are themselves answers (ACK, time); not kept
     */
    public SendFrameCommand(IHomeMaticIPFrame frame, ListenerMode listenerMode, boolean responseExpected) {
        this.frame = frame;
        this.listenerMode = listenerMode;
    }

    public IHomeMaticIPFrame getFrame() {
        return frame;
    }

    public ListenerMode getListenerMode() {
        return listenerMode;
    }

    /**
     * @return true once the radio module has confirmed sending the frame
     */
    public boolean isCoproSendSucessfull() {
        return coproSendSuccessful;
    }

    public void setCoproSendSucessfull(boolean coproSendSuccessful) {
        this.coproSendSuccessful = coproSendSuccessful;
    }

    /**
     * The device's answer (true for ACK) that came before the send confirmation is not kept:
     * nothing reads it.
     */
    public void setApplicationReceived(boolean applicationReceived) {
    }
}
