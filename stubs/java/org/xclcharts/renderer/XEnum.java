// Stand-in for XCL-Charts' XEnum (chart renderer library, not served by any registry): the line styles the app sets.
package org.xclcharts.renderer;

public class XEnum {
    public enum LineStyle { SOLID, DOT, DASH }
}
