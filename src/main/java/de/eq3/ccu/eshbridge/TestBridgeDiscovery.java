/*
 * Runs a standalone Lightify gateway discovery by wiring the ESH registries by hand. runTest reads
 * the lightify channel and thing types from XML, builds a thing registry backed by MapDB storage,
 * and connects a ThingManager and a TemporaryInBox to it, with one Lightify handler factory shared
 * by both. It then makes the inbox the discovery listener, starts a lightify scan with this object
 * as ScanListener, and sleeps so the process stays alive while results arrive. When the scan
 * finishes, onFinished approves each discovered bridge into the registry.
 */
package de.eq3.ccu.eshbridge;

import de.eq3.esh.binding.lightify.LightifyBindingConstants;
import de.eq3.esh.binding.lightify.handler.LightifyBridgeHandler;
import de.eq3.esh.binding.lightify.internal.LightifyHandlerFactory;
import de.eq3.esh.binding.lightify.internal.discovery.LightifyGatewayDiscovery;
import de.eq3.eshlight.runtime.SimpleXMLChannelTypeProvider;
import de.eq3.eshlight.runtime.SimpleXMLConfigurationDescriptionProvider;
import de.eq3.eshlight.runtime.SimpleXMLThingTypeProvider;
import de.eq3.eshlight.runtime.TemporaryInBox;
import de.eq3.eshlight.runtime.ThingManager;

import java.util.List;

import org.eclipse.smarthome.config.core.ConfigDescriptionProvider;
import org.eclipse.smarthome.config.core.ConfigDescriptionRegistry;
import org.eclipse.smarthome.config.discovery.DiscoveryResult;
import org.eclipse.smarthome.config.discovery.ScanListener;
import org.eclipse.smarthome.config.discovery.internal.DiscoveryServiceRegistryImpl;
import org.eclipse.smarthome.core.thing.ManagedThingProvider;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.thing.binding.BaseThingHandlerFactory;
import org.eclipse.smarthome.core.thing.internal.Activator;
import org.eclipse.smarthome.core.thing.internal.ThingRegistryImpl;
import org.eclipse.smarthome.core.thing.type.ChannelTypeRegistry;
import org.eclipse.smarthome.core.thing.type.ThingTypeRegistry;
import org.eclipse.smarthome.storage.mapdb.MapDbStorageService;

public class TestBridgeDiscovery implements ScanListener
{
  /**
   * Set in runTest and read in onFinished, so runTest must run before the scan can report that it
   * has finished.
   */
  private TemporaryInBox inbox;

  public TestBridgeDiscovery()
  {
  }

  public void runTest()
  {
    ChannelTypeRegistry channelTypeRegistry = new ChannelTypeRegistry();
    SimpleXMLChannelTypeProvider channelTypeProvider = new SimpleXMLChannelTypeProvider();
    channelTypeProvider.readChannelTypeDescriptions("lightify");
    channelTypeRegistry.addChannelTypeProvider(channelTypeProvider);

    ConfigDescriptionRegistry configDescriptionRegistry = new ConfigDescriptionRegistry();
    ConfigDescriptionProvider simpleXMLConfigurationDescriptionProvider = new SimpleXMLConfigurationDescriptionProvider();
    configDescriptionRegistry.addConfigDescriptionProvider(simpleXMLConfigurationDescriptionProvider);

    SimpleXMLThingTypeProvider thingTypeProvider = new SimpleXMLThingTypeProvider();
    thingTypeProvider.readThingTypeDescriptions("lightify");
    ThingTypeRegistry thingTypeRegistry = new ThingTypeRegistry();
    thingTypeRegistry.addThingTypeProvider(thingTypeProvider);

    ThingRegistryImpl thingRegistry = new ThingRegistryImpl();
    ManagedThingProvider managedThingProvider = new ManagedThingProvider();
    MapDbStorageService mapDbStorageService = new MapDbStorageService();
    // The storage service is activated before the managed thing provider receives it.
    mapDbStorageService.activate();
    managedThingProvider.setStorageService(mapDbStorageService);
    // The same managed provider is both set as the registry's managed provider and added as a
    // provider, so things approved from the inbox are stored in MapDB.
    thingRegistry.setManagedProvider(managedThingProvider);
    thingRegistry.addProvider(managedThingProvider);

    ThingManager manager = new ThingManager(thingTypeRegistry, configDescriptionRegistry);
    // The manager tracks the registry, so it hears about things added to it, such as approved
    // bridges.
    thingRegistry.addThingTracker(manager);
    inbox = new TemporaryInBox(thingTypeRegistry, thingRegistry, configDescriptionRegistry);

    BaseThingHandlerFactory handlerFactory = new LightifyHandlerFactory();
    inbox.addThingHandlerFactory(handlerFactory);
    // One factory instance is given to both the inbox and the manager, so both use the same
    // Lightify handler factory.
    manager.addThingHandlerFactory(handlerFactory);
    Activator.bindThingTypeRegistry(thingTypeRegistry);
    Activator.bindChannelTypeRegistry(channelTypeRegistry);

    DiscoveryServiceRegistryImpl discoveryServiceRegistry = new DiscoveryServiceRegistryImpl();
    // The inbox is registered as a listener before the discovery service is added and the scan
    // starts, so every result reaches it.
    discoveryServiceRegistry.addDiscoveryListener(inbox);

    LightifyGatewayDiscovery gatewayDiscovery = new LightifyGatewayDiscovery();
    discoveryServiceRegistry.addDiscoveryService(gatewayDiscovery);

    discoveryServiceRegistry.startScan("lightify", this);
    try
    {
      // Keeps runTest alive for 100 seconds (100000 ms) so that scan results and onFinished can
      // arrive before main prints its final line.
      Thread.sleep(100000);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  public static void main(String[] args)
  {
    System.out.println("Start TestBridgeDiscovery");
    TestBridgeDiscovery testBridgeDiscovery = new TestBridgeDiscovery();
    testBridgeDiscovery.runTest();
    System.out.println("Finished TestBridgeDiscovery");
  }

  @Override
  public void onFinished()
  {
    System.out.println("TestBridgeDiscovery: onFinished");
    List<DiscoveryResult> all = inbox.getAll();
    // A null or empty inbox leads to no approvals.
    if (all != null && all.size() > 0)
    {
      for (DiscoveryResult discoveryResult : all)
      {
        // Only results of the Lightify bridge thing type are approved, and all other results stay
        // in the inbox.
        if (discoveryResult.getThingTypeUID().equals(LightifyBindingConstants.THING_TYPE_BRIDGE))
        {
          // Approval with a null label turns the result into a thing in the registry, and its
          // handler is then read back from the approved thing.
          Thing bridge = inbox.approve(discoveryResult.getThingUID(), null);
          LightifyBridgeHandler handler = (LightifyBridgeHandler) bridge.getHandler();

          try
          {
            // Waits five seconds after each approved bridge before the next result is checked.
            Thread.sleep(5000);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public void onErrorOccurred(Exception exception)
  {
    System.out.println("TestBridgeDiscovery: onErrorOccurred");
  }
}
