package rego.printlib.printdeviceorganizer.interacion;

import java.io.InputStream;
import java.io.OutputStream;

/** A port that a printer is reached through: Bluetooth, TCP, USB or serial. */
public abstract class PrinterDevice {
	protected boolean opened;
	protected InputStream inputStream;
	protected OutputStream outputStream;

	/** Opens the port; 1 on success, 0 on failure. */
	public abstract int openPort(String portName);

	/** Reads what is available now into buffer; returns the count. */
	public abstract int read(byte[] buffer);

	/** Waits a while for size bytes; returns the count read. */
	public abstract int readWithTimeout(byte[] buffer, int size);

	/** Writes count bytes from offset; returns the count written. */
	public abstract int write(byte[] buffer, int offset, int count);

	public abstract boolean isOpen();

	/** Closes the port; 1 on success. */
	public abstract int closePort();

	/** Reads size bytes, as readWithTimeout does. */
	public int read(byte[] buffer, int size) {
		return readWithTimeout(buffer, size);
	}
}
