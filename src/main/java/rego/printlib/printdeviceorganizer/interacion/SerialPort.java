/*
 * Opens a serial device through a native library and wraps the returned file descriptor in input
 * and output streams. openPort parses the port string, may make the device node readable and
 * writable through su, then calls the native open. readWithTimeout and write use those streams,
 * and closePort calls the native close; steps are logged through FileLogger.
 */
package rego.printlib.printdeviceorganizer.interacion;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rego.printlib.support.FileLogger;

public class SerialPort extends PrinterDevice {

  /**
   * A null result means the device could not be opened, and openPort then returns 0.
   */
  private static native FileDescriptor open(String devName, int baudrate, int doom, int flags);
  private static native void close();
  
  static {
    // Loaded once, when the class is initialised, before any native call.
    System.loadLibrary("serialportprinter");
  }

  // Wraps the argument in single quotes so the shell passes it on as one literal word
  private static String shellQuote(String arg) {
    // Example: a'b becomes 'a'\''b', which the shell reads back as a'b.
    return "'" + arg.replace("'", "'\\''") + "'";
  }

  // Expects "device:baudrate[:su[:flags]]"; with su set to 1 an unreadable device is made accessible through su
  @Override
  public final int openPort(String path) {
  	opened = false;
    // Example: "/dev/ttyS1:9600" gives baud rate 9600, su flag 1 and flags 0; a missing baud rate
    // throws ArrayIndexOutOfBoundsException and a non-numeric field throws NumberFormatException.
    String[] parts = path.split(":");
    if (parts == null)
      return 0;

    File file = new File(parts[0]);
    int baudrate = Integer.parseInt(parts[1].trim());


    // Defaults to 1, so su is tried unless a third field is given and differs from 1.
    int useSu = 1;
    if (parts.length >= 3)
      useSu = Integer.parseInt(parts[2].trim());

    int flags = 0;
    // Flags are read only with exactly four fields.
    if (parts.length == 4)
      flags = Integer.parseInt(parts[3].trim());

    // Only when the app cannot both read and write the device node.
    if ((useSu == 1) && ((!file.canRead()) || (!file.canWrite()))) {
      try {
        Process process = Runtime.getRuntime().exec("/system/bin/su");
        // The path is quoted before it reaches the shell; "exit" ends the su shell so waitFor can
        // return.
        String command = "chmod 777 " + shellQuote(file.getAbsolutePath()) + "\n" + "exit\n";
        process.getOutputStream().write(command.getBytes());
        // Access is checked again after chmod; a nonzero exit or a node that is still inaccessible
        // counts as failure.
        if ((process.waitFor() != 0) || (!file.canRead()) || (!file.canWrite())) {
          FileLogger.log("open", "open-------\' su \'-------SecurityException\r\n");
          throw new SecurityException();
        }
      } catch (Exception ex) {
        // This catch also receives the SecurityException thrown just above, so every su failure
        // reaches the caller as a SecurityException.
        ex.printStackTrace();
        FileLogger.log("open", "open-------\' su \'-------SecurityException\r\n");
        throw new SecurityException();
      }
    }
    FileDescriptor fd = open(file.getAbsolutePath(), baudrate, 0, flags);
    if (fd == null) {
      FileLogger.log("open", "open-------\' " + path+ " \'-------fail\r\n");
      return 0;
    }
    inputStream = new FileInputStream(fd);
    outputStream = new FileOutputStream(fd);
    opened = true;
    FileLogger.log("open", "open-------\' " +  path + " \'-------ok\r\n");
    return 1;
  }

  @Override
  public final int read(byte[] buffer) {
    // Always returns 0 without reading; readWithTimeout is this transport's read path.
    return 0;
  }
  
  
  /**
   * Waits at most about 5 s in total for data: the wait counter is never reset between reads, so a
   * long transfer returns with the part of the data received by then.
   */
  @Override
  public final int readWithTimeout(byte[] buffer, int len){
  	  int wait = 0;
  	  int actualRead = 0;
  	  try {
  	    while (true) {
				while (inputStream.available() == 0 && wait < 50) {
				  wait++;
				  Thread.sleep(100);
				}

		  	// Returns the bytes read so far, possibly 0, once the 50 waits are used up.
		  	if (wait >= 50)
		  	  return actualRead;
				actualRead += inputStream.read(buffer, actualRead, len - actualRead);
				if (actualRead == len) {
					FileLogger.log("read", "read-------\' " + actualRead +  " \'-------ok\r\n");
				  	return actualRead;
				}
  	    }
			} catch (IOException e) {
				return 0;
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
  	  	
  	  return 0;
  	
  }

  @Override
  public final int write(byte[] buffer, int offset, int count) {
  	// When not opened, nothing is written and 0 is returned.
  	if(opened){
		try {
	  		outputStream.write(buffer, offset, count);
	  		FileLogger.log("write", "length------\' " + count +  " \'-------ok\r\n");
	  		return count;
		} catch (IOException e) {
			FileLogger.log("write", "exception-------\' " + e.getMessage() +  " \'-------fail\r\n");
			e.printStackTrace();
			return 0;
		} 	
  	}
  	return 0;
  }

  @Override
  public final boolean isOpen() {
    return opened;
  }

  @Override
  public final int closePort() {
    // Always reports success.
    close();
    opened = false;
    FileLogger.log("close", "close-------\' " +  " \'-------ok\r\n\r\n");
    return 1;
  }
}
