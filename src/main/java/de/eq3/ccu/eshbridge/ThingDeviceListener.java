package de.eq3.ccu.eshbridge;

import de.eq3.ccu.virtualdevice.service.IVirtualDeviceEventListener;
import de.eq3.ccu.virtualdevice.service.IVirtualDeviceListener;
import de.eq3.ccu.virtualdevice.service.internal.VirtualDevice;

/**
 * Listener of the virtual device holder and of the logic-layer handler for the thing devices: a
 * thing device the logic layer deletes is deleted with its thing from the runtime; a thing device
 * the holder drops is dropped by the thing device service. Other devices are left alone.
 */
public class ThingDeviceListener implements IVirtualDeviceEventListener, IVirtualDeviceListener
{
  private final HmESHBridge bridge;

  public ThingDeviceListener(HmESHBridge bridge)
  {
    this.bridge = bridge;
  }

  @Override
  public void virtualDeviceDeleted(VirtualDevice device)
  {
    // Only thing devices pass; other virtual devices are left untouched.
    if (device instanceof ThingDevice)
    {
      bridge.deleteThing(device);
    }
  }

  @Override
  public void virtualDeviceRemoved(VirtualDevice device)
  {
    if (device instanceof ThingDevice)
    {
      // The service forgets the device only if its map still holds this very object.
      ThingDeviceService.getInstance().deviceRemoved((ThingDevice) device);
    }
  }
}
