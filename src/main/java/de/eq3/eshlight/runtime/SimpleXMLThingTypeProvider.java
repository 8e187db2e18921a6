/*
 * Reads the "thing-type" elements of one binding's description file into a concurrent map keyed by
 * thing type UID. Each thing type gets its label, its description and a bridge flag. It also gets
 * an ordered map from channel id to channel type UID and an optional configuration description
 * URI. Lookups return null until readThingTypeDescriptions has run for the binding.
 */
package de.eq3.eshlight.runtime;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.eclipse.smarthome.core.thing.type.ChannelTypeUID;
import org.eclipse.smarthome.core.thing.type.ThingType;
import org.eclipse.smarthome.core.thing.type.ThingTypeProvider;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Provides the thing types read from the description files of the bindings.
 */
public class SimpleXMLThingTypeProvider implements ThingTypeProvider
{
  private final Map<ThingTypeUID, ThingType> thingTypes = new ConcurrentHashMap<ThingTypeUID, ThingType>();

  /**
   * Reads the "thing-type" elements of the binding's description file.
   */
  public void readThingTypeDescriptions(String bindingId)
  {
    NodeList elements = BindingDescriptionReader.read(bindingId).getElementsByTagName("thing-type");
    for (int i = 0; i < elements.getLength(); i++)
    {
      Element element = (Element) elements.item(i);
      ThingTypeUID uid = new ThingTypeUID(bindingId, element.getAttribute("id"));
      // The LinkedHashMap keeps the channels in document order. A repeated channel id overwrites
      // the value but keeps its first position.
      Map<String, ChannelTypeUID> channels = new LinkedHashMap<String, ChannelTypeUID>();
      NodeList channelElements = element.getElementsByTagName("channel");
      for (int j = 0; j < channelElements.getLength(); j++)
      {
        Element channel = (Element) channelElements.item(j);
        // The channel type UID is built with this binding's id, so a channel refers to a channel
        // type of the same binding.
        channels.put(channel.getAttribute("id"), new ChannelTypeUID(bindingId, channel.getAttribute("typeId")));
      }
      // A null value here gives the thing type no configuration description URI.
      String configDescription = BindingDescriptionReader.attribute(element, "config-description");
      thingTypes.put(uid, new ThingType(uid, BindingDescriptionReader.childText(element, "label"),
          BindingDescriptionReader.childText(element, "description"), "true".equals(element.getAttribute("bridge")),
          channels, configDescription == null ? null : URI.create(configDescription)));
    }
  }

  @Override
  public ThingType getThingType(ThingTypeUID thingTypeUID)
  {
    return thingTypes.get(thingTypeUID);
  }
}
