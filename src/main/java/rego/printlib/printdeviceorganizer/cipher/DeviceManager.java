/*
 * Keeps the open printer connections in a list and hands callers each connection's hashCode as an
 * integer handle. openConnection stores a PrinterConnection only when its open returns 1.
 * findConnection and getData map a handle back by scanning the list for the first equal hash, and
 * closeConnection drops an entry only after its close returns 1. The constructor also reloads the
 * static printList from the "print" config values, so every new manager replaces that shared list.
 */
package rego.printlib.printdeviceorganizer.cipher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import rego.printlib.barcode.PrintBitmap;
import rego.printlib.support.PrintType;
import rego.printlib.support.XmlConfigReader;

public final class DeviceManager {

	public static Context context;
    private ArrayList connections;
    private XmlConfigReader settings;
    public static ArrayList printList;

    public DeviceManager() {
        this.connections = new ArrayList();
        this.settings = new XmlConfigReader();
        this.settings.printType = PrintType.PT_CONFIG;
        printList = this.settings.readValues("print", 0);
    }

    /**
     * Returns the new handle, or 0 when the port could not be opened, in which case the connection
     * is discarded.
     */
    public final int openConnection(String printerName, String port) {
        PrinterConnection printer = new PrinterConnection(printerName);
        int result = 0;

        if((printer.open(port)) == 1) {
            this.connections.add(printer);
            result = printer.hashCode();
        }
        return result;
    }

    public final PrinterConnection findConnection(int printerHandle)
    {
        PrinterConnection result = null;
        Iterator itt = this.connections.iterator();
        while(itt.hasNext()) {
            PrinterConnection connect = (PrinterConnection)itt.next();
            if(connect.hashCode() == printerHandle) {
                result = connect;
                break;
            }
        }
        return result;
    }

    /**
     * Repeats the handle lookup and returns the bitmap that startLabel created in graphics mode,
     * or null when the handle is unknown or no bitmap exists.
     */
    public final PrintBitmap getData(int printerHandle)
    {
        PrintBitmap result = null;
        Iterator itt = this.connections.iterator();
        PrinterConnection connect = null;

        while(itt.hasNext()) {
            PrinterConnection next = (PrinterConnection)itt.next();
            if(next.hashCode() == printerHandle) {
                connect = next;
                break;
            }
        }
        if(connect != null) {
            result = connect.data;
        }
        return result;
    }

    public final int closeConnection(int printerHandle) {

        PrinterConnection printer = this.findConnection(printerHandle);
        int result = 0;

        if(printer != null) {
            // A failed close keeps the entry listed, but PrinterConnection.close has already
            // dropped its transport, so a retry returns 0.
            if((printer.close()) == 1) {
                result = 1;
                this.connections.remove(printer);
            }
        }

        return result;
    }
}
