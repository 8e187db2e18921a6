package de.eq3.eshlight.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.smarthome.config.core.ConfigDescriptionRegistry;
import org.eclipse.smarthome.config.discovery.DiscoveryResult;
import org.eclipse.smarthome.config.discovery.DiscoveryService;
import org.eclipse.smarthome.config.discovery.ScanListener;
import org.eclipse.smarthome.config.discovery.internal.DiscoveryServiceRegistryImpl;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.ManagedThingProvider;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingTypeUID;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandlerFactory;
import org.eclipse.smarthome.core.thing.internal.Activator;
import org.eclipse.smarthome.core.thing.internal.ThingRegistryImpl;
import org.eclipse.smarthome.core.thing.type.ChannelTypeRegistry;
import org.eclipse.smarthome.core.thing.type.ThingType;
import org.eclipse.smarthome.core.thing.type.ThingTypeRegistry;
import org.eclipse.smarthome.core.types.Command;
import org.eclipse.smarthome.storage.mapdb.MapDbStorageService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The thing runtime: the type, thing and discovery registries, the thing manager and the inbox,
 * wired once, with the bindings added before {@link #initialize(ThingEventListener)}. Things are
 * stored under the folder of the system property "smarthome.userdata".
 * 
 * It is a singular used class and must be created via getInstance-method.
 */
public class ESHLightRuntime
{
  private Logger logger = LoggerFactory.getLogger(ESHLightRuntime.class);
  private final ThingTypeRegistry thingTypeRegistry = new ThingTypeRegistry();
  private final SimpleXMLThingTypeProvider thingTypeProvider = new SimpleXMLThingTypeProvider();
  private final SimpleXMLChannelTypeProvider channelTypeProvider = new SimpleXMLChannelTypeProvider();
  private final ThingRegistryImpl thingRegistry = new ThingRegistryImpl();
  private final DiscoveryServiceRegistryImpl discoveryServiceRegistry = new DiscoveryServiceRegistryImpl();
  private final ThingManager manager;
  private final TemporaryInBox inbox;
  /**
   * Volatile because isScanning is read from other threads while scan runs on its own thread.
   */
  private volatile boolean scanning;

  private ESHLightRuntime()
  {
    ChannelTypeRegistry channelTypeRegistry = new ChannelTypeRegistry();
    channelTypeRegistry.addChannelTypeProvider(channelTypeProvider);
    thingTypeRegistry.addThingTypeProvider(thingTypeProvider);
    ConfigDescriptionRegistry configDescriptionRegistry = new ConfigDescriptionRegistry();
    configDescriptionRegistry.addConfigDescriptionProvider(new SimpleXMLConfigurationDescriptionProvider());
    // TemporaryInBox looks up channel types through Activator, so both registries are bound here,
    // before any result can be approved.
    Activator.bindThingTypeRegistry(thingTypeRegistry);
    Activator.bindChannelTypeRegistry(channelTypeRegistry);

    manager = new ThingManager(thingTypeRegistry, configDescriptionRegistry);
    manager.setThingRegistry(thingRegistry);
    inbox = new TemporaryInBox(thingTypeRegistry, thingRegistry, configDescriptionRegistry);
    discoveryServiceRegistry.addDiscoveryListener(inbox);
  }

  /**
   * The instance is created on the first getInstance call; class initialization makes this
   * thread-safe without locking.
   */
  private static class SingletonHolder
  {
    private static final ESHLightRuntime instance = new ESHLightRuntime();
  }

  public static ESHLightRuntime getInstance()
  {
    return SingletonHolder.instance;
  }

  /**
   * Reads the binding's thing and channel types and adds its handler factory and its discovery
   * service.
   */
  public void addBinding(String bindingId, BaseThingHandlerFactory handlerFactory, DiscoveryService discoveryService)
  {
    // Types are read before the factory is added, because approve drops results whose thing type
    // is unknown. Adding the factory to the manager gives already tracked things their handlers at
    // once.
    thingTypeProvider.readThingTypeDescriptions(bindingId);
    channelTypeProvider.readChannelTypeDescriptions(bindingId);
    inbox.addThingHandlerFactory(handlerFactory);
    manager.addThingHandlerFactory(handlerFactory);
    discoveryServiceRegistry.addDiscoveryService(discoveryService);
  }

  /**
   * Opens the thing storage and takes in the things of earlier runs. The listener is told about
   * these and about everything that happens to things from now on.
   */
  public void initialize(ThingEventListener listener)
  {
    // Call once, after the bindings are added.
    MapDbStorageService storageService = new MapDbStorageService();
    storageService.activate();
    ManagedThingProvider managedThingProvider = new ManagedThingProvider();
    managedThingProvider.setStorageService(storageService);
    thingRegistry.setManagedProvider(managedThingProvider);
    manager.setEventListener(listener);
    // The trackers are added before the provider, so the things the provider brings from storage
    // reach the listener and the manager as added things.
    thingRegistry.addThingTracker(listener);
    thingRegistry.addThingTracker(manager);
    thingRegistry.addProvider(managedThingProvider);
  }

  public Collection<Thing> getThings()
  {
    return thingRegistry.getAll();
  }

  /**
   * @return the thing, or null if it is not known
   */
  public Thing getThing(ThingUID thingUID)
  {
    return thingRegistry.get(thingUID);
  }

  /**
   * Exact, case-sensitive match on the binding id of the thing UID. Returns a new list, which is
   * empty if nothing matches.
   */
  public List<Thing> getThings(String bindingId)
  {
    List<Thing> things = new ArrayList<Thing>();
    for (Thing thing : thingRegistry.getAll())
    {
      if (thing.getUID().getBindingId().equals(bindingId))
      {
        things.add(thing);
      }
    }
    return things;
  }

  /**
   * The things of the binding whose thing type is a bridge.
   */
  public List<Thing> getBridges(String bindingId)
  {
    List<Thing> bridges = new ArrayList<Thing>();
    for (Thing thing : getThings(bindingId))
    {
      ThingType thingType = thingTypeRegistry.getThingType(thing.getThingTypeUID());
      if (thingType != null && thingType.isBridge())
      {
        bridges.add(thing);
      }
    }
    return bridges;
  }

  /**
   * Hands the command to the handler of the channel's thing; a command to an unknown thing is
   * dropped.
   */
  public void sendCommand(ChannelUID channelUID, Command command)
  {
    Thing thing = thingRegistry.get(channelUID.getThingUID());
    // A known thing without a handler, because no factory supports its type or it is being
    // removed, drops the command too.
    if (thing == null || thing.getHandler() == null)
    {
      logger.warn("No handler for {}, command {} dropped", channelUID, command);
      return;
    }
    thing.getHandler().handleCommand(channelUID, command);
  }

  public void deleteThing(Thing thing)
  {
    // The manager, as a tracker, then disposes the thing's handler on its own thread.
    thingRegistry.remove(thing.getUID());
  }

  /**
   * Scans for things of the binding and approves every bridge found; what is found behind an
   * approved bridge follows. Returns when the scan has ended.
   */
  public void scan(final String bindingId)
  {
    // Set before the scan starts and reset in finally, so isScanning is true for exactly the
    // duration of this call.
    scanning = true;
    try
    {
      final CountDownLatch finished = new CountDownLatch(1);
      boolean started = discoveryServiceRegistry.startScan(bindingId, new ScanListener()
      {
        @Override
        public void onFinished()
        {
          // Only bridges of this binding are approved. Results of other bindings and non-bridge
          // results stay in the inbox. Later results behind an approved bridge are approved by the
          // inbox when they arrive.
          for (DiscoveryResult result : inbox.getAll())
          {
            ThingType thingType = thingTypeRegistry.getThingType(result.getThingTypeUID());
            if (result.getThingUID().getBindingId().equals(bindingId) && thingType != null && thingType.isBridge())
            {
              inbox.approve(result.getThingUID(), null);
            }
          }
          // Both callbacks count down. The await below has no timeout and returns only on a
          // count-down or an interrupt.
          finished.countDown();
        }

        @Override
        public void onErrorOccurred(Exception exception)
        {
          logger.error("Scan of {} failed", bindingId, exception);
          finished.countDown();
        }
      });
      // If the scan did not start, no callback is awaited and the method returns at once.
      if (started)
      {
        finished.await();
      }
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is restored so the caller still sees it. The scan itself is not
      // stopped.
      Thread.currentThread().interrupt();
    }
    finally
    {
      scanning = false;
    }
  }

  public boolean isScanning()
  {
    return scanning;
  }

  /**
   * Adds the gateway with this id and these properties as a bridge thing, unless it is known.
   */
  public void findGateway(String bindingId, ThingTypeUID thingTypeUID, String id, Map<String, Object> properties)
  {
    // The UID is built from the thing type and the id. Binding x with id 42 gives the label "x
    // gateway 42".
    ThingUID thingUID = new ThingUID(thingTypeUID, id);
    inbox.thingDiscovered(null, new DiscoveryResult(thingUID, null, properties, bindingId + " gateway " + id));
    // Null when the thing already exists (thingDiscovered then drops the result) or when no
    // factory supports the type. Both are only logged.
    if (inbox.approve(thingUID, null) == null)
    {
      logger.info("Gateway {} not added", thingUID);
    }
  }
}
