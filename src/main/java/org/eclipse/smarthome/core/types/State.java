package org.eclipse.smarthome.core.types;

/**
 * Marker interface for types that represent the current state of an item or channel.
 * 
 */
public interface State extends Type {
}
