package com.belnerel.newproductdytt.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared state of the H5 pages.
 */
public class AppConfig {
    /** photos taken for the pages (each a map with key "url"), deleted when a page is left */
    public static List<Map> imageListDlt = new ArrayList<>();
}
