/*
 * Starts the bridge by hand outside a component container. start initializes service properties,
 * sets smarthome.userdata to a local config path, and builds a bundle and component context, a
 * virtual device holder and a Rega handler backed by a Vert.x instance. It then initializes the
 * HmESHBridge singleton with them and passes the bridge to testHarmony.
 */
package de.eq3.ccu.eshbridge;

import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.management.VertxManager;
import de.eq3.ccu.virtualdevice.service.VirtualDeviceHolder;
import de.eq3.ccu.virtualdevice.service.internal.rega.VirtualDeviceHandlerRega;

import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;

public class HmESHBridgeTest
{

  public static void main(String[] args)
  {
    HmESHBridgeTest testBridge = new HmESHBridgeTest();
    testBridge.start();
  }

  private void start1()
  {
    System.out.println(true);
  }

  private void start()
  {
    ServiceProperties.init();
    // The property is set before the bridge is initialized.
    System.setProperty("smarthome.userdata", "/etc/config/eshlight");
    BundleContext bundleContext = new BundleContext();
    ComponentContext componentContext = new ComponentContext(bundleContext);
    VirtualDeviceHolder virtualDeviceHolder = new VirtualDeviceHolder();

    VertxManager vertxManager = new VertxManager();
    VirtualDeviceHandlerRega virtualDeviceHandlerRega = new VirtualDeviceHandlerRega(null, virtualDeviceHolder,
        vertxManager.getVertxInstance());

    HmESHBridge bridge = HmESHBridge.getInstance();
    bridge.initialize(componentContext, virtualDeviceHolder, virtualDeviceHandlerRega);

    testHarmony(bridge);
  }

  private void testHarmony(HmESHBridge bridge)
  {
  }

  /**
   * Prints the gateway IP, waits two seconds, and starts a lightify scan. The thing count is read
   * as soon as scanGateway returns, and because the scan runs on its own thread, the count may not
   * yet include things it finds.
   */
  private void testLightify(HmESHBridge bridge) throws InterruptedException
  {
    String bridgeIP = bridge.getLightifyGatewayIP();
    System.out.println("Lightify Bridge IP: " + bridgeIP);
    Thread.sleep(2000);
    System.out.println("Scan Lightify Gateway");
    bridge.scanGateway("lightify");
    System.out.println("Thing count: " + bridge.getLightifyThingCount());
  }
}
