/*
 * Talks, through Android's USB host API, to the first attached device that
 * SupportedUsbDevices.isSupported accepts. openPort finds that device, records IN and OUT
 * endpoints from an interface, opens a connection and claims that interface. read and
 * readWithTimeout send a control request and then collect bulk IN data, write sends bulk OUT
 * chunks, and closePort releases every interface and closes the connection. Each I/O method relies
 * on the connection and endpoints from a successful openPort.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;

import rego.printlib.printdeviceorganizer.cipher.DeviceManager;

public final class UsbTransport extends PrinterDevice {

  private UsbManager usbManager = null;
  private UsbDevice usbDevice = null;
  private UsbDeviceConnection usbDeviceConnection;
  private UsbEndpoint inEndPoint;
  private UsbEndpoint outEndPoint;
  /**
   * Passed to claimInterface so the interface is claimed even if a kernel driver holds it.
   */
  private boolean forceClaim = true;

  @Override
  public final int openPort(String arg) {
    // Uses DeviceManager's static context, which must be set before openPort runs.
    usbManager = (UsbManager)DeviceManager.context.getSystemService(Context.USB_SERVICE);
    if (usbManager == null) {
      return 0;
    }
    HashMap deviceList = usbManager.getDeviceList();
    boolean found = false;
    if (!deviceList.isEmpty())
    {
      Iterator iterator = deviceList.values().iterator();
      while (iterator.hasNext()) {
        UsbDevice device = (UsbDevice)iterator.next();
        if (SupportedUsbDevices.isSupported(device.getVendorId(), device.getProductId())) {
          usbDevice = device;
          found = true;
          break;
        }
      }
    }
    // Without USB permission for the found device openPort returns 0, so permission must be
    // granted beforehand.
    if ((found) && (usbManager.hasPermission(usbDevice)))
    {
      if (usbDevice != null) {
        // Normally only the first interface is used: its endpoints are recorded, the device
        // opened, that interface claimed and 1 returned; if opening fails, the next interface is
        // tried and overrides the endpoints.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
          UsbInterface usbInterface = usbDevice.getInterface(i);
          for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(j);
            // When there are several, the last endpoint found in each direction is kept.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
              inEndPoint = endpoint;
            else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
              outEndPoint = endpoint;
            }
          }
          usbDeviceConnection = usbManager.openDevice(usbDevice);

          if (usbDeviceConnection != null)
          {
            usbDeviceConnection.claimInterface(usbInterface, forceClaim);
            opened = true;
            return 1;
          }
        }
      }
      opened = true;
    } else {
      return 0;
    }
    return 0;
  }

  @Override
  public final int read(byte[] buffer)
  {
    byte[] received = new byte[buffer.length];

    // Its reply goes into buffer, and the bulk read below then overwrites the first count bytes.
    usbDeviceConnection.controlTransfer(192, 3, buffer.length, 0, 
      buffer, buffer.length, 1000);
    try
    {
      // Pauses 100 ms between the control request and the bulk read.
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }

    // bulkTransfer returns -1 on failure or timeout, which then becomes the result and leaves
    // nothing copied.
    int count = usbDeviceConnection.bulkTransfer(inEndPoint, received, received.length, 1000);
    for (int k = 0; k < count; k++)
    {
      buffer[k] = received[k];
    }
    return count;
  }

  @Override
  public final int readWithTimeout(byte[] buffer, int len)
  {
    byte[] chunk = new byte[len];

    int read = 0;
    int j = 0;
    int count = 0;

    usbDeviceConnection.controlTransfer(192, 3, len, 0, 
      buffer, len, 1000);
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    // Loops until count equals len or bulkTransfer returns -1, asking each time for the bytes still
    // missing; the caller's buffer must fit len bytes.
    while ((read = usbDeviceConnection.bulkTransfer(inEndPoint, chunk, len - count, 1000)) != -1)
    {
      j = 0;
      // Appends the new bytes at count. Example: len 10 and a first read of 6 leave count at 6, so
      // the next transfer asks for 4.
      for (int l = count + read; count < l; count++)
      {
        buffer[count] = chunk[j];
        j++;
      }

      if (count == len) {
        break;
      }
    }
    // On -1, the bytes gathered before it are returned.
    return count;
  }

  // Sends in chunks of at most 50 bytes; returns the count of bytes sent
  @Override
  public final int write(byte[] buffer, int offset, int count)
  {
    int start = offset;
    do
    {
      byte[] chunk = null;
      
        // Example: count 120 from offset 10 sends 50, 50, 20 and returns 120, or the count sent
        // before the first failed transfer.
        int length = 50;
        if (count <= 50)
          length = count;
         chunk = new byte[length];
        for (int k = offset; k < offset + length; k++)
        {
          chunk[(k - offset)] = buffer[k];
        }
 
      length = usbDeviceConnection.bulkTransfer(outEndPoint, chunk, chunk.length, 1000);
      // A failed or empty transfer ends the write early, returning the bytes already sent.
      if (length <= 0) {
        return offset - start;
      }
      offset += length;
      count -= length;
    }
    while (count != 0);
    return offset - start;
  }

  @Override
  public final boolean isOpen() {
    return opened;
  }

  @Override
  public final int closePort() {
    boolean wasOpen = opened;
    opened = false;
    // If not open or never connected, opened is cleared and 1 returned with nothing else done.
    if ((usbDeviceConnection == null) || (!wasOpen)) {
      return 1;
    }
    // Every interface is released, not only the one claimed.
    for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
      UsbInterface usbInterface = usbDevice.getInterface(i);
      usbDeviceConnection.releaseInterface(usbInterface);
    }
    usbDeviceConnection.close();
    opened = false;
    return 1;
  }
}
