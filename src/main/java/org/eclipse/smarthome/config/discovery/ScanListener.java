package org.eclipse.smarthome.config.discovery;

/**
 * Is told when a scan has ended.
 * 
 */
public interface ScanListener {

    void onFinished();

    /**
     * The registry passes on only the first error among the scans it runs.
     */
    void onErrorOccurred(Exception exception);
}
