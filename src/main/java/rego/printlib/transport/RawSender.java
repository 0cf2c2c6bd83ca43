package rego.printlib.transport;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PrinterDevice;

/**
 * Writes the whole buffer to the device in one call, without any framing.
 * Returns the device's write result, or 2 when the device is not available.
 */
public final class RawSender extends BufferedTransfer {
	public RawSender(PrinterDevice printerDevice, ArrayList<byte[]> pages) {
		super(printerDevice, pages);
	}

	@Override
	public final int execute(int resumePos) {
		if(device.isOpen()) {
			// The result is whatever the device's write returns, with no check against buf.length.
			return device.write(buf, 0, buf.length);
		}
		
		// 2 here means the device was not open; no bytes were sent.
		return 2;
	}
}
