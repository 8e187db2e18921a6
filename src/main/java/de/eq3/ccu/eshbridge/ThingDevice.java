package de.eq3.ccu.eshbridge;

import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

import org.eclipse.smarthome.core.thing.Thing;

/**
 * Virtual device of a thing. Its address is the id of the thing's UID, its type binding and thing
 * type (for example "LIGHTIFY_LIGHT").
 */
public class ThingDevice extends VirtualDevice
{
  private final Thing thing;

  public ThingDevice(Thing thing)
  {
    // For binding "demo" and thing type "lamp", the type is "DEMO_LAMP".
    super(thing.getUID().getId(), (thing.getUID().getBindingId() + "_" + thing.getThingTypeUID().getId())
        .toUpperCase());
    // Kept because update reads status and configuration from this Thing.
    this.thing = thing;
  }

  public Thing getThing()
  {
    return thing;
  }
}
