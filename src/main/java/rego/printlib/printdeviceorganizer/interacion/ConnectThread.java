/*
 * Runs the connect for TcpTransport on a background thread: it splits the transport's "host:port"
 * address, opens a TCP socket with a 5 s connect timeout, and stores the socket, its streams and
 * opened = true back on the transport. Every failure, including an address without a colon, ends
 * the thread with opened still false, which openPort sees while polling.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

final class ConnectThread extends Thread {
  private TcpTransport transport;

  ConnectThread(TcpTransport transport)
  {
    this.transport = transport;
  }

  @Override
  public final void run() {
    String address = transport.address;
    // Cleared first so openPort's polling cannot see a stale true from an earlier connection.
    transport.opened = false;
    try {
      if (address.indexOf(':') != -1)
      {
        // Splits at the first colon: "printer:9100" gives host "printer" and port 9100.
        String host = address.substring(0, address.indexOf(':'));
        String portText = address.substring(address.indexOf(':') + 1, address.length());
        // A non-numeric or out-of-range port ends the thread quietly too, and openPort returns 0.
        int port = Integer.parseInt(portText);
        if ((host != null) && (portText != null)) {
          InetSocketAddress socketAddress = new InetSocketAddress(host, port);
          transport.socket = new Socket();
          transport.socket.connect(socketAddress, 5000);
          transport.outputStream = transport.socket.getOutputStream();
          transport.inputStream = transport.socket.getInputStream();
          transport.address = address;
          // Set only after the streams, because openPort starts the reader as soon as it sees
          // true.
          transport.opened = true;
          return;
        }
      }
    }
    catch (SocketException e) {
      e.getMessage();
    }
    catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    catch (IllegalArgumentException e) {
      e.getMessage();
    } catch (UnknownHostException e) {
      e.getMessage();
    }
    catch (IOException e) {
      e.getMessage();
    }
  }
}
