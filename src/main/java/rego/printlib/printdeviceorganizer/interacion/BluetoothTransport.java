/*
 * Connects to a paired Bluetooth printer over an RFCOMM serial-port socket and moves bytes through
 * that socket's streams. openPort must succeed before read, readWithTimeout or write, which use
 * the streams it stores and the opened flag it sets; closePort clears the flag. The default
 * adapter is cached in a static field on first use and shared by every instance.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public final class BluetoothTransport extends PrinterDevice {

  // Serial port profile
  private static final java.util.UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  /**
   * Stays null on a device without Bluetooth, and then openPort finds no address and returns 0.
   */
  private static BluetoothAdapter adapter = null;
  private BluetoothSocket socket;
  private BluetoothDevice device;

  public BluetoothTransport() {
    opened = false;
    isAdapterReady();
  }

  // Entries have the form "name,address;"
  public static ArrayList getPairedDevices()
  {
    // With no adapter the list is simply empty.
    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
    ArrayList list = new ArrayList();
    if (defaultAdapter != null)
      for (BluetoothDevice bondedDevice : defaultAdapter.getBondedDevices())
        list.add(bondedDevice.getName()+","+bondedDevice.getAddress()+";");
    return list;
  }

  private static boolean isAdapterReady()
  {
    if (adapter == null)
      adapter = BluetoothAdapter.getDefaultAdapter();
    return (adapter != null) && (adapter.isEnabled());
  }

  @Override
  public final int openPort(String printerName)
  {
    // Opening again while connected returns success without reconnecting.
    if (opened)
      return 1;

    // Stays 0 on every failure path; only a completed connect sets it to 1.
    String address = null;
    int result = 0;
    try
    {
      if (adapter != null) {
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices.size() > 0) {
          for (BluetoothDevice bondedDevice : bondedDevices) {
            // printerName may be a paired device's name or its MAC address, compared ignoring
            // case; a device whose name is not known matches by its address alone.
            if ((printerName.equalsIgnoreCase(bondedDevice.getName())) || (bondedDevice.getAddress().equalsIgnoreCase(printerName))) {
              address = bondedDevice.getAddress();
              break;
            }
          }
        }
      }
      // No paired device matched, or there was no adapter; both end in the catch and return 0.
      if (address == null)
        throw new IOException();
      if (!isAdapterReady())
        throw new IOException();
      device = adapter.getRemoteDevice(address);
      socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
    }
    catch (IllegalArgumentException e) {
      return result;
    }
    catch (IOException e) {
      return result;
    }
    finally {
      // Runs on every path through the block, including the early returns in the catches.
      if (adapter != null)
        adapter.cancelDiscovery();
    }

    try
    {
      // A failed connect leaves opened false and returns 0.
      socket.connect();
      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();
      opened = true;
      result = 1;
    } catch (IOException e) {
    }
    return result;
  }

  @Override
  public final int read(byte[] buffer) {
    try {
      // Polls available() up to 10 times, 100 ms apart, so it waits about 1 s for the first byte
      // before returning 0.
      int polls = 0;
      int available;
      while (true) {
        available = inputStream.available();
        if ((available != 0) || (polls >= 10))
          break;
        polls++;
        Thread.sleep(100L);
      }
      if (available == 0) {
        return 0;
      }
      // Returns whatever one read delivers, which can be fewer than buffer.length bytes.
      return inputStream.read(buffer, 0, buffer.length);
    }
    catch (IOException e)
    {
      return 0;
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }return 0;
  }

  @Override
  public final int readWithTimeout(byte[] buffer, int size)
  {
    // polls is never reset once data arrives, so the roughly 1 s wait is a total for the call, not
    // per read.
    int polls = 0;
    int count = 0;
    try {
      while (true)
      {
        int available = inputStream.available();
        if ((available == 0) && (polls < 10))
        {
          polls++;
          Thread.sleep(100L);
        }
        else
        {
          if (available == 0) {
            return count;
          }
          // Asks only for the bytes still missing, so nothing is written past size.
          int read = inputStream.read(buffer, count, size - count);
          count += read;
          // Returns once size bytes have been read, over as many reads as it takes, or with the
          // bytes read so far once about 1 s has passed with nothing available.
          if (count == size) {
            return count;
          }
        }
      }
    }
    catch (IOException e)
    {
      return 0;
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return 0;
  }

  @Override
  public final int write(byte[] buffer, int offset, int count) {
    try {
      // Success returns the full count; any IOException returns 0.
      outputStream.write(buffer, offset, count);
    }
    catch (IOException e) {
      e.printStackTrace();
      return 0;
    }
    return count;
  }

  @Override
  public final boolean isOpen() {
    return opened;
  }

  @Override
  public final int closePort() {
    try {
      // Closing an unopened transport returns 1 without touching the socket.
      if (opened) {
        socket.close();
        opened = false;
      }
    } catch (IOException e) {
      // A failed close returns 0 and leaves opened true.
      return 0;
    }
    return 1;
  }
}
