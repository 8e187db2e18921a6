/*
 * Reads the "channel-type" elements of one binding's description file into a concurrent map keyed
 * by channel type UID, and answers lookups from that map. readChannelTypeDescriptions must have
 * run for a binding before any of its channel types can be found.
 */
package de.eq3.eshlight.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.smarthome.core.thing.type.ChannelType;
import org.eclipse.smarthome.core.thing.type.ChannelTypeProvider;
import org.eclipse.smarthome.core.thing.type.ChannelTypeUID;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Provides the channel types read from the description files of the bindings.
 */
public class SimpleXMLChannelTypeProvider implements ChannelTypeProvider
{
  private final Map<ChannelTypeUID, ChannelType> channelTypes = new ConcurrentHashMap<ChannelTypeUID, ChannelType>();

  /**
   * Reads the "channel-type" elements of the binding's description file.
   */
  public void readChannelTypeDescriptions(String bindingId)
  {
    NodeList elements = BindingDescriptionReader.read(bindingId).getElementsByTagName("channel-type");
    for (int i = 0; i < elements.getLength(); i++)
    {
      Element element = (Element) elements.item(i);
      // The UID pairs the binding id with the element's id attribute, so an element repeating an
      // id replaces the earlier entry.
      ChannelTypeUID uid = new ChannelTypeUID(bindingId, element.getAttribute("id"));
      channelTypes.put(uid, new ChannelType(uid, BindingDescriptionReader.childText(element, "label"),
          BindingDescriptionReader.childText(element, "description"), element.getAttribute("itemType")));
    }
  }

  @Override
  public ChannelType getChannelType(ChannelTypeUID channelTypeUID)
  {
    // Null for a UID whose binding was not read or whose file has no such element.
    return channelTypes.get(channelTypeUID);
  }
}
