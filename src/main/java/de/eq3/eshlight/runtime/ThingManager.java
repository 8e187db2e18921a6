package de.eq3.eshlight.runtime;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.smarthome.config.core.ConfigDescriptionRegistry;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.ThingStatus;
import org.eclipse.smarthome.core.thing.ThingTracker;
import org.eclipse.smarthome.core.thing.ThingUID;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandlerFactory;
import org.eclipse.smarthome.core.thing.binding.ThingHandler;
import org.eclipse.smarthome.core.thing.binding.ThingHandlerCallback;
import org.eclipse.smarthome.core.thing.internal.ThingRegistryImpl;
import org.eclipse.smarthome.core.thing.type.ThingTypeRegistry;
import org.eclipse.smarthome.core.types.State;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the things of a registry and gives each the handler of the first handler factory that
 * supports its thing type. Handlers are initialized and disposed one after another on a thread of
 * the manager; the manager is their callback.
 */
public class ThingManager implements ThingTracker
{
  private Logger logger = LoggerFactory.getLogger(ThingManager.class);
  private final ThingTypeRegistry thingTypeRegistry;
  private final ConfigDescriptionRegistry configDescriptionRegistry;
  private final List<BaseThingHandlerFactory> factories = new CopyOnWriteArrayList<BaseThingHandlerFactory>();
  /**
   * A concurrent map, because the callback reads it from handler threads while trackers update it.
   */
  private final Map<ThingUID, Thing> things = new ConcurrentHashMap<ThingUID, Thing>();
  /**
   * One thread, so initialize and dispose calls run one at a time in submission order. It is a
   * daemon so it never keeps the JVM alive.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "thing-manager");
    thread.setDaemon(true);
    return thread;
  });
  private ThingRegistryImpl thingRegistry;
  private ThingEventListener eventListener;

  public ThingManager(ThingTypeRegistry thingTypeRegistry, ConfigDescriptionRegistry configDescriptionRegistry)
  {
    this.thingTypeRegistry = thingTypeRegistry;
    this.configDescriptionRegistry = configDescriptionRegistry;
  }

  /**
   * Things tracked before the factory was added get their handlers now.
   */
  public void addThingHandlerFactory(BaseThingHandlerFactory factory)
  {
    factories.add(factory);
    // registerHandler skips things that already have a handler, so only unhandled things get one
    // from the new factory.
    for (Thing thing : things.values())
    {
      registerHandler(thing);
    }
  }

  /**
   * Things whose handlers change them are stored again through this registry; without one the
   * change stays in memory.
   */
  public void setThingRegistry(ThingRegistryImpl thingRegistry)
  {
    this.thingRegistry = thingRegistry;
  }

  /**
   * The listener is told the states the handlers report and every status change.
   */
  public void setEventListener(ThingEventListener eventListener)
  {
    this.eventListener = eventListener;
  }

  @Override
  public void thingAdded(Thing thing)
  {
    logger.info("Thing added: {}", thing);
    things.put(thing.getUID(), thing);
    registerHandler(thing);
  }

  @Override
  public void thingRemoved(Thing thing)
  {
    logger.info("Thing removed: {}", thing);
    things.remove(thing.getUID());
    final ThingHandler handler = thing.getHandler();
    if (handler != null)
    {
      // The handler is cleared first so commands are dropped from now on. Dispose runs after any
      // initialize already queued for it.
      thing.setHandler(null);
      executor.execute(handler::dispose);
    }
  }

  @Override
  public void thingUpdated(Thing thing)
  {
    // This only replaces the tracked instance. It neither registers nor replaces a handler.
    things.put(thing.getUID(), thing);
  }

  /**
   * Synchronized so the handler check and the registration of one thing don't interleave when a
   * factory and a thing are added from different threads.
   */
  private synchronized void registerHandler(Thing thing)
  {
    if (thing.getHandler() != null)
    {
      return;
    }
    // The first supporting factory, in the order added, wins.
    for (BaseThingHandlerFactory factory : factories)
    {
      if (factory.supportsThingType(thing.getThingTypeUID()))
      {
        // Initialization is queued, not run on the caller's thread.
        initialize(factory.registerHandler(thing, callback));
        return;
      }
    }
  }

  private void initialize(final ThingHandler handler)
  {
    executor.execute(() -> {
      try
      {
        handler.initialize();
      }
      catch (RuntimeException e)
      {
        // The failure is logged with the thing UID, and later queued tasks still run.
        logger.error("Initializing the handler of {} failed", handler.getThing().getUID(), e);
      }
    });
  }

  private final ThingHandlerCallback callback = new ThingHandlerCallback()
  {
    @Override
    public void stateUpdated(ChannelUID channelUID, State state)
    {
      logger.info("State of {}: {}", channelUID, state);
      if (eventListener != null)
      {
        eventListener.stateUpdated(channelUID, state);
      }
    }

    /**
     * A bridge that comes online initializes again the things behind it that went offline, as they
     * may have been initialized before it.
     */
    @Override
    public void statusUpdated(Thing thing, ThingStatus status)
    {
      logger.info("Status of {}: {}", thing.getUID(), status);
      if (eventListener != null)
      {
        eventListener.thingUpdated(thing);
      }
      // Children are re-initialized only if they are tracked, have a handler and are OFFLINE. The
      // work is queued behind the tasks already waiting.
      if (status == ThingStatus.ONLINE)
      {
        for (Thing child : things.values())
        {
          if (thing.getUID().equals(child.getBridgeUID()) && child.getHandler() != null
              && child.getStatus() == ThingStatus.OFFLINE)
          {
            initialize(child.getHandler());
          }
        }
      }
    }

    @Override
    public void thingUpdated(Thing thing)
    {
      if (thingRegistry != null)
      {
        thingRegistry.update(thing);
      }
    }

    @Override
    public Thing getBridge(ThingUID bridgeUID)
    {
      // Only tracked things are returned. An unknown bridge UID gives null.
      return things.get(bridgeUID);
    }
  };
}
