package de.eq3.ccu.eshbridge;

import de.eq3.eshlight.runtime.ESHLightRuntime;
import de.eq3.eshlight.runtime.ThingEventListener;

import org.eclipse.smarthome.core.library.types.DecimalType;
import org.eclipse.smarthome.core.library.types.HSBType;
import org.eclipse.smarthome.core.thing.Channel;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.types.State;

/**
 * Carries what happens to the runtime's things over to their virtual devices: a thing added gets
 * its device, a thing removed loses it, a changed thing (status, configuration) and the states of
 * its channels change the device's values.
 */
public class ThingEventPublisher implements ThingEventListener
{
  private final ESHLightRuntime runtime;

  public ThingEventPublisher(ESHLightRuntime runtime)
  {
    this.runtime = runtime;
  }

  @Override
  public void thingAdded(Thing thing)
  {
    // A thing that already has a device keeps it; createDevice builds nothing twice.
    ThingDeviceService.getInstance().createDevice(thing);
  }

  @Override
  public void thingRemoved(Thing thing)
  {
    ThingDeviceService.getInstance().deleteDevice(thing);
  }

  @Override
  public void thingUpdated(Thing thing)
  {
    // A thing without a device is not built here. update reads the Thing the device holds, not
    // this argument.
    ThingDevice device = ThingDeviceService.getInstance().getDevice(thing.getUID().getId());
    if (device != null)
    {
      ThingDeviceService.getInstance().update(device);
    }
  }

  /**
   * The state becomes the value of the device's ThingChannel: brightness (percent) LEVEL (0..1), a
   * colour RGBW ("rgb(r,g,b)"), a number WHITE. The device is built if the state comes first.
   */
  @Override
  public void stateUpdated(ChannelUID channelUID, State state)
  {
    // A state for a thing the runtime does not know is dropped.
    Thing thing = runtime.getThing(channelUID.getThingUID());
    if (thing == null)
    {
      return;
    }
    // Builds the device if the state arrives before thingAdded.
    ThingDevice device = ThingDeviceService.getInstance().createDevice(thing);
    for (Channel channel : thing.getChannels())
    {
      String key = ThingDeviceService.valueKey(channel.getAcceptedItemType());
      // Only the channel with this UID and a known item type is written; the others are passed
      // over.
      if (channel.getUID().equals(channelUID) && key != null)
      {
        Object value;
        // Checked before the key, so any HSB state becomes the string, for example
        // "rgb(12,34,56)".
        if (state instanceof HSBType)
        {
          int[] rgb = ((HSBType) state).toRGB();
          value = "rgb(" + rgb[0] + "," + rgb[1] + "," + rgb[2] + ")";
        }
        else if ("LEVEL".equals(key))
        {
          // Percent becomes a fraction: 75 gives 0.75. A state that is not a DecimalType fails the
          // cast.
          value = ((DecimalType) state).doubleValue() / 100;
        }
        else
        {
          value = ((DecimalType) state).doubleValue();
        }
        // Channel 1 exists here, because the thing has at least this channel.
        ThingDeviceService.getInstance().setValue(device.getChannels().get(1), "VALUES", key, value);
      }
    }
  }
}
