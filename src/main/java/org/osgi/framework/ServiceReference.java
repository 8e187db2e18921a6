package org.osgi.framework;

/**
 * Reference to a registered service; the mock hands services on directly, so it carries nothing.
 */
public interface ServiceReference<S> {
}
