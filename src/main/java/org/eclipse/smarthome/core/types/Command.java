package org.eclipse.smarthome.core.types;

/**
 * Marker interface for types that can be sent to a channel as a command.
 * 
 */
public interface Command extends Type {
}
