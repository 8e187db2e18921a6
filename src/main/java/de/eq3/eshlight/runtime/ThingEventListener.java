package de.eq3.eshlight.runtime;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.ThingTracker;
import org.eclipse.smarthome.core.types.State;

/**
 * Is told what happens to the runtime's things: added, removed, changed (configuration or status)
 * and the states their handlers report.
 */
public interface ThingEventListener extends ThingTracker
{
  /**
   * Called through the manager's handler callback, on whatever thread the handler reports from.
   */
  void stateUpdated(ChannelUID channelUID, State state);
}
