package org.eclipse.smarthome.core.types;

/**
 * Base interface of all values that states and commands carry.
 * 
 */
public interface Type {
}
