package de.eq3.cbcs.hmipcommand;

import de.eq3.cbcs.protocol.hmip.IHomeMaticIPFrame;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

/**
 * A transaction task: send one frame to a device. The worker behind rf.out.hmip sends it and
 * marks when the radio module has confirmed sending. The device's answer can arrive before that
 * confirmation; the frame handler then only records it here, and the task is finished once the
 * confirmation comes.
 */
public class SendFrameCommand {

    private final IHomeMaticIPFrame frame;
    private final ListenerMode listenerMode;
    private final boolean responseExpected;
    /**
     * Both flags are volatile because the worker and the frame handler read and write them on
     * different threads, and no lock guards this object.
     */
    private volatile boolean coproSendSuccessful = false;
    /**
     * null means no answer has been recorded before the send confirmation. true stands for ACK.
     */
    private volatile Boolean applicationReceived;

    /**
     * @param listenerMode how the device listens, which decides how the frame is sent
     * @param responseExpected false for frames that are themselves answers (ACK, time): the task
     *            ends once the frame is sent
     */
    public SendFrameCommand(IHomeMaticIPFrame frame, ListenerMode listenerMode, boolean responseExpected) {
        this.frame = frame;
        this.listenerMode = listenerMode;
        this.responseExpected = responseExpected;
    }

    public IHomeMaticIPFrame getFrame() {
        return frame;
    }

    public ListenerMode getListenerMode() {
        return listenerMode;
    }

    public boolean isResponseExpected() {
        return responseExpected;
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
     * @return the device's answer (true for ACK) that came before the send confirmation, or null
     */
    public Boolean getApplicationReceived() {
        return applicationReceived;
    }

    /**
     * The setter takes a primitive, so once the flag is set it can never be null again.
     */
    public void setApplicationReceived(boolean applicationReceived) {
        this.applicationReceived = applicationReceived;
    }
}
