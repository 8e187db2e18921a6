package de.eq3.eshlight.runtime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.smarthome.config.core.ConfigDescription;
import org.eclipse.smarthome.config.core.ConfigDescriptionParameter;
import org.eclipse.smarthome.config.core.ConfigDescriptionRegistry;
import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.config.discovery.DiscoveryListener;
import org.eclipse.smarthome.config.discovery.DiscoveryResult;
import org.eclipse.smarthome.config.discovery.DiscoveryService;
import org.eclipse.smarthome.core.thing.Channel;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandlerFactory;
import org.eclipse.smarthome.core.thing.internal.Activator;
import org.eclipse.smarthome.core.thing.internal.ThingRegistryImpl;
import org.eclipse.smarthome.core.thing.type.ChannelType;
import org.eclipse.smarthome.core.thing.type.ChannelTypeUID;
import org.eclipse.smarthome.core.thing.type.ThingType;
import org.eclipse.smarthome.core.thing.type.ThingTypeRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps in memory the discovery results that are not things yet, until they are approved. A result
 * behind a bridge that is already a thing (a light of a gateway in use) is approved at once.
 */
public class TemporaryInBox implements DiscoveryListener
{
  private Logger logger = LoggerFactory.getLogger(TemporaryInBox.class);
  private final ThingTypeRegistry thingTypeRegistry;
  private final ThingRegistryImpl thingRegistry;
  private final ConfigDescriptionRegistry configDescriptionRegistry;
  /**
   * Copy-on-write, so factories can be added while approvals iterate.
   */
  private final List<BaseThingHandlerFactory> factories = new CopyOnWriteArrayList<BaseThingHandlerFactory>();
  /**
   * Keeps discovery order for getAll. It is only touched inside synchronized methods.
   */
  private final Map<ThingUID, DiscoveryResult> results = new LinkedHashMap<ThingUID, DiscoveryResult>();

  public TemporaryInBox(ThingTypeRegistry thingTypeRegistry, ThingRegistryImpl thingRegistry,
      ConfigDescriptionRegistry configDescriptionRegistry)
  {
    this.thingTypeRegistry = thingTypeRegistry;
    this.thingRegistry = thingRegistry;
    this.configDescriptionRegistry = configDescriptionRegistry;
  }

  /**
   * Only results of thing types that a handler factory supports are approved.
   */
  public void addThingHandlerFactory(BaseThingHandlerFactory factory)
  {
    factories.add(factory);
  }

  /**
   * A result of a known thing is dropped; a new result replaces an earlier one with the same UID.
   */
  @Override
  public synchronized void thingDiscovered(DiscoveryService source, DiscoveryResult result)
  {
    ThingUID uid = result.getThingUID();
    // A result whose thing already exists is dropped, so rediscovery never replaces or duplicates
    // a thing.
    if (thingRegistry.get(uid) != null)
    {
      return;
    }
    results.put(uid, result);
    if (result.getBridgeUID() != null && thingRegistry.get(result.getBridgeUID()) != null)
    {
      // approve locks the same monitor, which Java locks allow re-entrantly. If approval fails,
      // the result stays in the inbox.
      approve(uid, null);
    }
  }

  public synchronized List<DiscoveryResult> getAll()
  {
    return new ArrayList<DiscoveryResult>(results.values());
  }

  /**
   * Makes the result a thing, with the channels of its thing type and the default configuration of
   * its configuration description, and adds it to the thing registry.
   * 
   * @param label
   *          the thing's label; null takes the label of the result
   * @return the new thing, or null if there is no such result or no handler factory supports its
   *         thing type
   */
  public synchronized Thing approve(ThingUID thingUID, String label)
  {
    DiscoveryResult result = results.get(thingUID);
    if (result == null)
    {
      return null;
    }
    ThingType thingType = thingTypeRegistry.getThingType(result.getThingTypeUID());
    if (thingType == null || !isSupported(thingType))
    {
      logger.warn("Cannot approve {}: no thing type or handler factory for it", thingUID);
      return null;
    }
    // The result is removed only after the checks, so an unsupported result stays and can be
    // approved once its factory is added.
    results.remove(thingUID);
    Map<String, String> properties = new HashMap<String, String>();
    for (Entry<String, Object> property : result.getProperties().entrySet())
    {
      // Values become strings: 42 gives "42", and a null value gives "null".
      properties.put(property.getKey(), String.valueOf(property.getValue()));
    }
    Thing thing = new Thing(thingUID, result.getBridgeUID(), label == null ? result.getLabel() : label,
        defaultConfiguration(thingType), properties, channels(thingUID, thingType));
    thingRegistry.add(thing);
    return thing;
  }

  private boolean isSupported(ThingType thingType)
  {
    for (BaseThingHandlerFactory factory : factories)
    {
      if (factory.supportsThingType(thingType.getUID()))
      {
        return true;
      }
    }
    return false;
  }

  private Configuration defaultConfiguration(ThingType thingType)
  {
    Configuration configuration = new Configuration();
    // The thing type's configuration URI may be null when its description has no
    // config-description attribute.
    ConfigDescription description = configDescriptionRegistry.getConfigDescription(thingType
        .getConfigDescriptionURI());
    if (description != null)
    {
      for (ConfigDescriptionParameter parameter : description.getParameters())
      {
        // A parameter without a default is left out of the configuration.
        String value = parameter.getDefault();
        if (value == null)
        {
          continue;
        }
        if ("decimal".equals(parameter.getType()))
        {
          // "1.5" becomes BigDecimal 1.5. A non-numeric default throws NumberFormatException and
          // fails the approval.
          configuration.put(parameter.getName(), new BigDecimal(value));
        }
        else if ("boolean".equals(parameter.getType()))
        {
          // Only "true", in any case, gives true. Every other value gives false.
          configuration.put(parameter.getName(), Boolean.valueOf(value));
        }
        else
        {
          configuration.put(parameter.getName(), value);
        }
      }
    }
    return configuration;
  }

  /**
   * The channels of the thing type, each with the item type of its channel type.
   */
  private List<Channel> channels(ThingUID thingUID, ThingType thingType)
  {
    List<Channel> channels = new ArrayList<Channel>();
    for (Entry<String, ChannelTypeUID> definition : thingType.getChannelDefinitions().entrySet())
    {
      // Uses the registry that ESHLightRuntime binds to Activator in its constructor.
      ChannelType channelType = Activator.getChannelTypeRegistry().getChannelType(definition.getValue());
      channels.add(new Channel(new ChannelUID(thingUID, definition.getKey()), channelType == null ? null
          : channelType.getItemType()));
    }
    return channels;
  }
}
