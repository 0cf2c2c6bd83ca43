package rego.printlib.printdeviceorganizer.interacion;

/** The USB printers the library opens, by vendor and product id. */
final class SupportedUsbDevices {
	// {vendor id, product id}
	private static final int[][] DEVICES = {
		{0x0483, 0x5720}, {0x0416, 0x5011},
	};

	static boolean isSupported(int vendorId, int productId) {
		for (int[] device : DEVICES) {
			if (device[0] == vendorId && device[1] == productId)
				return true;
		}
		return false;
	}
}
