/*
 * Reads one printer's settings from the config reader, keyed by the connection's address field,
 * and answers whether a setting contains a given token.
 */
package rego.printlib.printdeviceorganizer.cipher;

import rego.printlib.support.PrintType;
import rego.printlib.support.XmlConfigReader;

final class PrinterConfig {

    private String graphicSetting;
    private String interfaceSetting;
    public String stretchSetting;
    private String checkSetting;

    public PrinterConfig(PrinterConnection connection) {
        XmlConfigReader readMe = new XmlConfigReader();
        readMe.printType = PrintType.PT_CONFIG;
        // these three values are read but not kept
        readMe.readValue(connection.address, "pagewidth");
        readMe.readValue(connection.address, "pagemode");
        readMe.readValue(connection.address, "paper");

        this.interfaceSetting = readMe.readValue(connection.address, "interface");
        this.graphicSetting = readMe.readValue(connection.address, "praphic");
        this.checkSetting = readMe.readValue(connection.address, "check");
        // Held as raw text; PrinterConnection.startLabel splits it on a comma into horizontal and
        // vertical stretch.
        this.stretchSetting = readMe.readValue(connection.address, "stretch");
    }

    /**
     * All three checks are substring tests, so a token matches anywhere in the setting text; a
     * setting read as null makes them throw NullPointerException.
     */
    public final boolean hasInterface(String iface) {
        return this.interfaceSetting.contains(iface);
    }

    public final boolean hasGraphic(String algorithm) {
        return this.graphicSetting.contains(algorithm);
    }

    public final boolean hasCheck(String algorithm) {
        return this.checkSetting.contains(algorithm);
    }
}
