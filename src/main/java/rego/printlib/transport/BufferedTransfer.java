package rego.printlib.transport;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PrinterDevice;

/**
 * Base class for jobs that serialize a list of pages into one flat byte[]
 * and then ship it to a PrinterDevice in some framing. Concrete subclasses
 * differ in wire framing (raw passthrough vs. a 16-byte-header frame) and
 * in polling behaviour.
 */
public abstract class BufferedTransfer {
	protected byte[] buf;
	protected int len;
	protected PrinterDevice device;
	
	// Concatenates every page's bytes into a single contiguous buffer.
	BufferedTransfer(PrinterDevice printerDevice,ArrayList<byte[]> pages) {
		device = printerDevice;
		len  = 0;
		for(byte[] page : pages) {
			len += page.length;
		}
		// Sized to the total of all pages, so an empty list gives a zero-length buffer and execute
		// sends no data.
		buf = new byte[len];
		int pos = 0;
		for(byte[] page : pages) {
			for(int i = 0; i < page.length; i++ ) {
				buf[pos++] = page[i];
			}
		}
		//Empties the caller's page list.
		pages.removeAll(pages);
		// The page list is emptied after copying, so callers must not reuse it; buf holds the only
		// copy.
		pages.clear();
	}
	
	//Sends the data to the printer.
	public abstract int execute(int resumePos);
}
