package com.belnerel.newproductdytt.utils;

/**
 * The code passes a hidden string through here. This build decodes no hidden strings, so the
 * text is handed back as it came.
 */
public class ZipUtils {
    public static String decompressForGzip(String compressed) {
        return compressed;
    }
}
