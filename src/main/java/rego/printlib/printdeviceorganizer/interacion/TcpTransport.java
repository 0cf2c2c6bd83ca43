/*
 * Connects to a TCP printer on a ConnectThread and receives on a ReaderThread. openPort starts the
 * connect and polls the shared opened flag; once it is set, openPort creates the received list and
 * starts the reader, which keeps adding chunks that read and readWithTimeout drain under a lock on
 * the list. Writes go through the reader's send.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public final class TcpTransport extends PrinterDevice
{
  private ConnectThread connectThread;
  private ReaderThread readerThread;
  Socket socket;
  // "host:port"
  public String address;
  // Chunks received by the reader thread
  ArrayList received;

  public TcpTransport()
  {
    opened = false;
  }

  @Override
  public final int openPort(String portName) {
    address = portName;

    connectThread = new ConnectThread(this);
    connectThread.start();
    // 100 polls at 50 ms give the connect about 5 s, the same as its connect timeout, before
    // openPort returns 0.
    for (int i = 0; i < 100; i++) {
      try {
        Thread.sleep(50L);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (opened)
      {
        // Exists only after a successful connect, so read and readWithTimeout require openPort to
        // have returned 1.
        received = new ArrayList();
        readerThread = new ReaderThread(this, socket);
        readerThread.start();
        return 1;
      }
    }
    return 0;
  }

  @Override
  public final int read(byte[] buffer)
  {
    byte[] chunk = null;
    int count = 0;
    // Locks the same list the reader thread adds to and takes every chunk in order.
    synchronized (received) {
      if (received.isEmpty())
        return 0;
      // remove(k--) steps back after each removal, so each chunk in turn is taken from index 0;
      // buffer must hold everything queued.
      for (int k = 0; k < received.size(); k++) {
        chunk = (byte[])received.get(k);
        for (int m = 0; m < chunk.length; m++) {
          buffer[count] = chunk[m];
          count++;
        }
        received.remove(k--);
      }
    }
    return count;
  }

  @Override
  public final int readWithTimeout(byte[] buffer, int size) {
    int count = 0;

    // Checks every 100 ms for up to 50 rounds, about 5 s; whole chunks are copied, so it can
    // return more than size.
    for (int i = 0; i < 50; i++) {
      try {
        Thread.sleep(100L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      synchronized (received) {
        if (received.isEmpty()) {
          continue;
        }

        for (int k = 0; k < received.size(); k++) {
          byte[] chunk = (byte[])received.get(k);
          for (int m = 0; m < chunk.length; m++)
          {
            buffer[count] = chunk[m];
            count++;
          }

          received.remove(k--);
        }
      }
      if (count >= size) {
        return count;
      }
    }
    return count;
  }

  @Override
  public final int write(byte[] buffer, int offset, int count)
  {
    // count when send succeeds, otherwise 0.
    return readerThread.send(buffer, offset, count) ? count :0;
  }

  @Override
  public final boolean isOpen() {
    return opened;
  }

  @Override
  public final int closePort() {
    try {
      // cancel closes the socket, which also ends the reader thread.
      outputStream.close();
      inputStream.close();
      readerThread.cancel();
      address = null;
      opened = false;
    }
    catch (IOException e) {
      return 0;
    }
    return 1;
  }
}
