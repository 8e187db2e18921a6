package de.eq3.cbcs.util.core;

/**
 * Thrown by a verticle's start when the whole startup has to be interrupted.
 */
public class FatalDeploymentException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so a start that can interrupt startup must declare or catch it.
     */
    public FatalDeploymentException(String message) {
        super(message);
    }

    public FatalDeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
