/*
 * Reads a TcpTransport's socket on its own thread and appends each chunk it receives to the
 * transport's received list, which read and readWithTimeout drain under the same lock. It also
 * writes to the socket for the transport and closes the socket on cancel.
 */
package rego.printlib.printdeviceorganizer.interacion;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

final class ReaderThread extends Thread
{
  private final Socket socket;
  private final InputStream input;
  private final OutputStream output;
  private TcpTransport transport;
  
  public ReaderThread(TcpTransport transport, Socket socket)
  {
	this.transport = transport;
    this.socket = socket;
    OutputStream socketOutput = null;
    InputStream socketInput = null;

    try
    {
      socketInput = socket.getInputStream();
      socketOutput = socket.getOutputStream();
    }
    catch (IOException e)
    {
      Log.e("REGOLIB", "temp sockets not created", e);
    }
    // Both streams stay null if getting them failed.
    this.input = socketInput;
    this.output = socketOutput;
  }

  public final void cancel()
  {
    try
    {
      // Closing the socket also ends run: its blocked read throws, and the exception is logged as
      // a disconnect.
      this.socket.close();
    }
    catch (IOException e)
    {
        Log.e("REGOLIB", "close() of connect socket failed", e);
    }
  }

  public final boolean send(byte[] buffer, int offset, int count)
  {
    boolean sent = false;
    try
    {
      // TcpTransport.write turns the result into count or 0.
      this.output.write(buffer, offset, count);
      sent = true;
    }
    catch (IOException e)
    {
      Log.e("REGOLIB", "Exception during write", e);
      sent = false;
    }


    return sent;
  }

  // Copies every received chunk into the transport's list
  @Override
  public final void run()
  {
    // One buffer is reused for every read, so no chunk exceeds 1024 bytes.
    byte[] readBuffer = new byte[1024];
    try
    {
      int count = 0;
      while (true) {
        // Skips zero-length reads; the thread ends at the end of the stream.
        do {
          count = this.input.read(readBuffer);
        }
        while (count == 0);
        if (count < 0)
          return;

        // Copies exactly count bytes because readBuffer is reused on the next read.
        synchronized (transport.received) {
          byte[] chunk = new byte[count];
          for (int j = 0; j < count; j++) {
            chunk[j] = readBuffer[j];
          }
          transport.received.add(chunk);
        }
      }
    }
    catch (IOException e)
    {
        Log.e("REGOLIB", "disconnected", e);
    }
  }
}
