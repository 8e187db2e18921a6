/*
 * Acts as the single link between the ESH light runtime and the CCU virtual device layer, and
 * initialize must run before any other method because it sets the runtime and device holder that
 * the other calls use. initialize registers one ThingDeviceListener on both the device holder and
 * the Rega handler, adds the lightify binding with its handler factory and gateway discovery,
 * starts the runtime with a ThingEventPublisher, and then creates a virtual device for each thing
 * the runtime already holds. Later calls pass through to the runtime or to ThingDeviceService, and
 * gateway scans and registrations run on threads of their own.
 */
package de.eq3.ccu.eshbridge;

import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;
import de.eq3.esh.binding.lightify.LightifyBindingConstants;
import de.eq3.esh.binding.lightify.internal.LightifyHandlerFactory;
import de.eq3.esh.binding.lightify.internal.discovery.LightifyGatewayDiscovery;
import de.eq3.eshlight.runtime.ESHLightRuntime;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.smarthome.core.thing.ChannelUID;
import org.eclipse.smarthome.core.thing.Thing;
import org.eclipse.smarthome.core.types.Command;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.m7n.lightify.Connection;

/**
 * This is the main class for bridging the homematic, ccu virtual devices,
 * services and ESH independent runtime system. 
 * 
 * It is a singular used class and must be created via 
 * getInstance-method.
 * 
 * Before using this class
 * "initialize" method must be called. 
 */
public class HmESHBridge
{
  private Logger logger = LoggerFactory.getLogger(HmESHBridge.class);
  private ESHLightRuntime runtime;
  private VirtualDeviceHolder virtualDeviceHolder;

  private HmESHBridge()
  {
  }

  /**
   * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
   * initialization ensures that only one instance is created, even across threads.
   */
  private static class SingletonHolder
  {
    private static final HmESHBridge instance = new HmESHBridge();
  }

  /**
   * Get the unique Instance.
   * 
   * @return The unique instance of this class.
   */
  public static HmESHBridge getInstance()
  {
    return SingletonHolder.instance;
  }

  /**
   * Just before using this class, it must be initialized with this method.
   * 
   * @param componentContext
   * @param virtualDeviceHolder
   * @param virtualDeviceHandlerRega
   */
  @SuppressWarnings("unused")
  public void initialize(ComponentContext componentContext, VirtualDeviceHolder virtualDeviceHolder,
      VirtualDeviceHandlerRega virtualDeviceHandlerRega)
  {
    this.runtime = ESHLightRuntime.getInstance();
    this.virtualDeviceHolder = virtualDeviceHolder;
    ThingDeviceListener deviceListener = new ThingDeviceListener(this);
    virtualDeviceHolder.addEventListener(deviceListener);
    virtualDeviceHandlerRega.addVirtualDeviceListener(deviceListener);
    ThingEventPublisher thingEventPublisher = new ThingEventPublisher(this.runtime);
    
    LightifyHandlerFactory lightifyHandlerFactory = new LightifyHandlerFactory();
    // The factory is activated with the component context before it is handed to the runtime as
    // the lightify binding.
    lightifyHandlerFactory.activate(componentContext);
    this.runtime.addBinding("lightify", lightifyHandlerFactory, new LightifyGatewayDiscovery());
    // The runtime is started only after the binding is added, so lightify is already registered
    // when it initializes.
    this.runtime.initialize(thingEventPublisher);
    // ThingDeviceService must be initialized before the loop below, because createDevice relies on
    // the holder and handler passed here.
    ThingDeviceService.getInstance().init(virtualDeviceHolder, virtualDeviceHandlerRega);
    Collection<Thing> things = runtime.getThings();
    for (Thing thing : things)
    {
      ThingDeviceService.getInstance().createDevice(thing);
    }
  }

  /**
   * Scan for a known gateway
   * 
   * @param bindingId
   */
  public void scanGateway(final String bindingId)
  {
    Runnable scanner = new Runnable()
    {
      @Override
      public void run()
      {
        runtime.scan(bindingId);
      }
    };
    // The scan runs on its own thread so the caller returns at once, and isScanning can be polled
    // for its progress.
    new Thread(scanner).start();
  }

  public boolean isScanning()
  {
    return runtime.isScanning();
  }

  public void scanDevices(String bindingId)
  {
    logger.debug("Scan Devices");
  }

  public String getLightifyGatewayIP()
  {
    String bridgeIP = null;
    List<Thing> bridges = runtime.getBridges("lightify");
    for (Thing thing : bridges)
    {
      bridgeIP = thing.getProperties().get("uRL");
      try
      {
        URL url = new URL(bridgeIP);
        bridgeIP = url.getHost();
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
      }
    }
    return bridgeIP;
  }

  public int getLightifyThingCount()
  {
    return runtime.getThings("lightify").size();
  }

  public void sendCommand(ChannelUID channelUID, Command command)
  {
    runtime.sendCommand(channelUID, command);
  }

  public VirtualDevice getDevice(String name)
  {
    return ThingDeviceService.getInstance().getDevice(name);
  }

  public List<Thing> getDevices(String bindingName)
  {
    return runtime.getThings(bindingName);
  }

  public boolean isDeviceAvailable(String name)
  {
    boolean ret = false;
    // A device counts as available exactly when ThingDeviceService finds one under that name.
    if (getDevice(name) != null)
    {
      ret = true;
    }
    return ret;
  }

  public void deleteThing(VirtualDevice virtualDevice)
  {
    // The argument must be a ThingDevice, because both casts here throw ClassCastException for any
    // other VirtualDevice.
    logger.debug("delete thing {}",((ThingDevice) virtualDevice).getThing());
    runtime.deleteThing(((ThingDevice)virtualDevice).getThing());
    // The thing is removed from the runtime first, and only then is its virtual device dropped
    // from the holder.
    virtualDeviceHolder.removeVirtualDevice(virtualDevice);
  }

  public void addLightifyGateway(String bindingId, String url)
  {
    final Map<String, Object> properties = new HashMap<String, Object>(2);
    properties.put("uRL", "http://" + url + ":80");
    properties.put("serialNumber", "OL-BRG-0001");
    try
    {
      // open and close a connection to check that the gateway is reachable
      URL checkURL = new URL((String) properties.get("uRL"));
      // Resolving the host and opening a Connection checks that the gateway is reachable. If
      // either step throws, the matching catch below logs the URL and no registration thread is
      // started.
      Connection connection = new Connection(InetAddress.getByName(checkURL.getHost()));
      connection.close();
      Runnable gatewayRegistration = new Runnable()
      {
        @Override
        public void run()
        {
          // The thread registers the gateway with the runtime under the same fixed serial number
          // that is stored in the properties map it captures.
          runtime.findGateway(bindingId, LightifyBindingConstants.THING_TYPE_BRIDGE, "OL-BRG-0001", properties);
        }
      };
      new Thread(gatewayRegistration).start();
    }
    catch (MalformedURLException e)
    {
      logger.error("MalformedURLException: {} ", properties.get("uRL"));
    }
    catch (UnknownHostException e)
    {
      logger.error("UnknownHostException: {} ", properties.get("uRL"));
    }
    catch (IOException e)
    {
      logger.error("IOException: {} ", properties.get("uRL"));
    }
  }
}
