package de.eq3.ccu.eshbridge;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.smarthome.core.thing.Channel;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingStatus;

/**
 * Keeps the virtual devices of the things by name, the id of the thing's UID, and adds them to the
 * virtual device holder, so the logic layer sees them.
 * 
 * It is a singular used class and must be created via getInstance-method.
 */
public class ThingDeviceService
{
  /**
   * Keyed by the thing UID id, which is also the device address; deviceRemoved relies on that.
   */
  private final Map<String, ThingDevice> devices = new ConcurrentHashMap<String, ThingDevice>();
  private VirtualDeviceHolder virtualDeviceHolder;
  private VirtualDeviceHandlerRega virtualDeviceHandlerRega;

  private ThingDeviceService()
  {
  }

  /**
   * Holder class, so the instance is created on first use and class initialisation makes that
   * thread-safe.
   */
  private static class SingletonHolder
  {
    private static final ThingDeviceService instance = new ThingDeviceService();
  }

  public static ThingDeviceService getInstance()
  {
    return SingletonHolder.instance;
  }

  /**
   * Until this is called, createDevice only builds devices and setValue sends no events.
   */
  public void init(VirtualDeviceHolder virtualDeviceHolder, VirtualDeviceHandlerRega virtualDeviceHandlerRega)
  {
    this.virtualDeviceHolder = virtualDeviceHolder;
    this.virtualDeviceHandlerRega = virtualDeviceHandlerRega;
  }

  /**
   * Returns the device of the thing, built on the first call: channel 0 is the maintenance channel
   * (UNREACH); channel 1, for a thing with channels, the ThingChannel with a value (VALUES) per
   * thing channel and the decimal parameters of the thing's configuration (MASTER). Before init a
   * device is only built; it joins the holder on the first call after init.
   */
  public synchronized ThingDevice createDevice(Thing thing)
  {
    String name = thing.getUID().getId();
    // A device already built keeps the Thing it was first built from; later Thing objects with the
    // same id are not read here.
    ThingDevice device = devices.get(name);
    if (device == null)
    {
      device = new ThingDevice(thing);
      VirtualChannel maintenance = new VirtualChannel();
      maintenance.setType("MAINTENANCE");
      maintenance.setParamsetDescription("VALUES", struct("UNREACH", parameter("BOOL", 5)));
      // UNREACH is true for every status other than ONLINE.
      maintenance.putParamset("VALUES", struct("UNREACH", thing.getStatus() != ThingStatus.ONLINE));
      device.addChannel(maintenance);
      // A thing without channels gets only channel 0, and update and stateUpdated touch channel 1
      // only when it exists.
      if (!thing.getChannels().isEmpty())
      {
        ThingChannel channel = new ThingChannel(device);
        channel.setType(thing.getThingTypeUID().getId().toUpperCase());
        RpcStruct values = new RpcStruct();
        for (Channel thingChannel : thing.getChannels())
        {
          // Thing channels of other item types add nothing, and channels of the same item type
          // share one key.
          String key = valueKey(thingChannel.getAcceptedItemType());
          if (key != null)
          {
            // RGBW holds the "rgb(r,g,b)" string; the other values hold doubles.
            values.put(key, parameter("RGBW".equals(key) ? "STRING" : "FLOAT", 7));
          }
        }
        channel.setParamsetDescription("VALUES", values);
        RpcStruct master = new RpcStruct();
        for (String key : master(thing).keySet())
        {
          master.put(key, parameter("FLOAT", 3));
        }
        channel.setParamsetDescription("MASTER", master);
        // Each parameter gets a FLOAT description, and its current value is taken as the initial
        // MASTER value.
        channel.initParamset("MASTER", master(thing));
        device.addChannel(channel);
      }
      // The device is put only once it is fully built, so getDevice, which is unsynchronised,
      // never returns a half-built one.
      devices.put(name, device);
    }
    // This is an identity check. Repeated calls do not add the device again, a device built before
    // init joins on the first call after init, and the device is also added when the holder keeps
    // a different object under the name.
    if (virtualDeviceHolder != null && virtualDeviceHolder.getVirtualDevice(name) != device)
    {
      virtualDeviceHolder.addVirtualDevice(device);
    }
    return device;
  }

  /**
   * @return the device, or null if there is none with this name
   */
  public ThingDevice getDevice(String name)
  {
    return devices.get(name);
  }

  /**
   * Removes the device of a thing that is gone from the holder and from this service.
   */
  public void deleteDevice(Thing thing)
  {
    ThingDevice device = devices.remove(thing.getUID().getId());
    if (device != null && virtualDeviceHolder != null)
    {
      virtualDeviceHolder.removeVirtualDevice(device);
    }
  }

  /**
   * The holder dropped the device.
   */
  void deviceRemoved(ThingDevice device)
  {
    // The two-argument remove leaves a newer device built under the same name in place.
    devices.remove(device.getAddress(), device);
  }

  /**
   * Takes the thing's status (UNREACH unless online) and configuration (MASTER) into the device.
   */
  void update(ThingDevice device)
  {
    Thing thing = device.getThing();
    // Channel 0 is always the maintenance channel.
    setValue(device.getChannels().get(0), "VALUES", "UNREACH", thing.getStatus() != ThingStatus.ONLINE);
    if (device.getChannels().size() > 1)
    {
      for (Map.Entry<String, Object> parameter : master(thing).entrySet())
      {
        setValue(device.getChannels().get(1), "MASTER", parameter.getKey(), parameter.getValue());
      }
    }
  }

  /**
   * Stores a value of a device channel, without a command to the thing, and sends a changed VALUES
   * value to the logic layer.
   */
  void setValue(VirtualChannel channel, String paramsetKey, String key, Object value)
  {
    // Values compare with equals, so 1 and 1.0 differ. Callers pass doubles, Booleans or the RGBW
    // string so that a repeated value counts as no change. The value must not be null.
    RpcStruct paramset = channel.getParamset(paramsetKey);
    if (paramset != null && value.equals(paramset.get(key)))
    {
      return;
    }
    if (channel instanceof ThingChannel)
    {
      ((ThingChannel) channel).initParamset(paramsetKey, struct(key, value));
    }
    else
    {
      channel.putParamset(paramsetKey, struct(key, value));
    }
    // Only VALUES changes reach the logic layer; MASTER changes are stored without an event.
    if ("VALUES".equals(paramsetKey) && virtualDeviceHandlerRega != null)
    {
      virtualDeviceHandlerRega.sendEvent(channel.getAddress(), key, value);
    }
  }

  /**
   * @return the value of the ThingChannel that carries a thing channel of this item type: LEVEL of a
   *         "Dimmer", RGBW of a "Color", WHITE of a "Number"; null for other item types
   */
  static String valueKey(String itemType)
  {
    // Matching is exact and case-sensitive; a null item type gives null.
    if ("Dimmer".equals(itemType))
    {
      return "LEVEL";
    }
    if ("Color".equals(itemType))
    {
      return "RGBW";
    }
    return "Number".equals(itemType) ? "WHITE" : null;
  }

  /**
   * The decimal parameters of the thing's configuration as doubles.
   */
  private static RpcStruct master(Thing thing)
  {
    // Builds a new struct on each call. Only Number values are taken, as doubles: an Integer 50
    // becomes 50.0. Strings and booleans are skipped.
    RpcStruct master = new RpcStruct();
    for (Map.Entry<String, Object> parameter : thing.getConfiguration().getProperties().entrySet())
    {
      if (parameter.getValue() instanceof Number)
      {
        master.put(parameter.getKey(), ((Number) parameter.getValue()).doubleValue());
      }
    }
    return master;
  }

  private static RpcStruct parameter(String type, int operations)
  {
    RpcStruct description = struct("TYPE", type);
    description.put("OPERATIONS", operations);
    return description;
  }

  private static RpcStruct struct(String key, Object value)
  {
    RpcStruct struct = new RpcStruct();
    struct.put(key, value);
    return struct;
  }
}
