/*
 * Turns parameter writes on a virtual channel into ESH commands for the thing behind its parent
 * ThingDevice. putParamset stores the set through the parent class first. For the VALUES key it
 * sends LEVEL, RGBW, RGB and WHITE entries as commands through the HmESHBridge singleton, and for
 * any other key it copies SOFTONOFF into the thing's configuration and passes that configuration
 * to the thing's handler.
 */
package de.eq3.ccu.eshbridge;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;

import java.math.BigDecimal;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.library.types.DecimalType;
import org.eclipse.smarthome.core.library.types.HSBType;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThingChannel extends VirtualChannel
{
  private Logger logger = LoggerFactory.getLogger(ThingChannel.class);
  /**
   * Supplies the thing whose UID forms every channel UID and whose configuration and handler are
   * used.
   */
  private ThingDevice device;

  /**
   * Create a new channel instance with a thing device as parent.
   * 
   * @param device
   *          The parent thing device.
   */
  public ThingChannel(ThingDevice device)
  {
    super();
    this.device = device;
  }

  /**
   * Stores a paramset through the parent class without sending any command or configuration
   * update.
   */
  public void initParamset(String paramset_key, RpcStruct set)
  {
    super.putParamset(paramset_key, set);
  }

  @Override
  public void putParamset(String paramset_key, RpcStruct set)
  {
    logger.debug("call putParamset: Key {}", paramset_key);
    super.putParamset(paramset_key, set);
    if (paramset_key.equals("VALUES"))
    {
      if (set.containsKey("LEVEL"))
      {
        // LEVEL must be a Double and is scaled by 100, so 0.75 is sent as 75 on the brightness
        // channel.
        double level = (Double) set.get("LEVEL") * 100;
        DecimalType command = new DecimalType(level);
        ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "brightness");
        HmESHBridge.getInstance().sendCommand(channelUID, command);
      }
      if (set.containsKey("RGBW"))
      {
        String rgbw = (String) set.get("RGBW");
        if (rgbw != null && rgbw.startsWith("rgb("))
        {
          // Strips "rgb(" and the last character, so "rgb(255,128,0)" gives "255,128,0", which is
          // split into red, green and blue for HSBType.fromRGB. Fewer than three parts throw
          // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
          String rgbValues = rgbw.substring(4, rgbw.length() - 1);
          String[] split = rgbValues.split(",");
          HSBType hsbType = HSBType.fromRGB(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()),
              Integer.parseInt(split[2].trim()));
          ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "color");
          HmESHBridge.getInstance().sendCommand(channelUID, hsbType);
        }
      }
      // RGB is parsed the same way as RGBW, so a set holding both sends two color commands, with
      // RGB last.
      if (set.containsKey("RGB"))
      {
        String rgb = (String) set.get("RGB");
        if (rgb != null && rgb.startsWith("rgb("))
        {
          String rgbValues = rgb.substring(4, rgb.length() - 1);
          String[] split = rgbValues.split(",");
          HSBType hsbType = HSBType.fromRGB(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()),
              Integer.parseInt(split[2].trim()));
          ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "color");
          HmESHBridge.getInstance().sendCommand(channelUID, hsbType);
        }
      }
      if (set.containsKey("WHITE"))
      {
        // WHITE is sent unscaled as a DecimalType on the temperature channel, and it must be a
        // Double.
        Double white = (Double) set.get("WHITE");
        DecimalType command = new DecimalType(white.doubleValue());
        ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "temperature");
        HmESHBridge.getInstance().sendCommand(channelUID, command);
      }
    }
    else
    {
      logger.debug("set configuration value: {}", set.get("SOFTONOFF"));
      logger.debug("set configuration value: {}",
          set.get("SOFTONOFF") == null ? null : set.get("SOFTONOFF").getClass().getName());
      Configuration configuration = device.getThing().getConfiguration();
      if (set.containsKey("SOFTONOFF"))
      {
        Double softonoff = (Double) set.get("SOFTONOFF");
        logger.debug("set SOFTONOFF to {}", softonoff);
        // The double is stored as a BigDecimal, so 1.0 becomes BigDecimal 1.0 in the thing's
        // configuration.
        configuration.put("SOFTONOFF", BigDecimal.valueOf(softonoff.doubleValue()));
      }
      // The handler is called for every non-VALUES set, even one without SOFTONOFF, and receives
      // all configuration properties.
      device.getThing().getHandler().handleConfigurationUpdate(configuration.getProperties());
    }
  }
}
