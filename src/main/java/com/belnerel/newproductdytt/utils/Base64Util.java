package com.belnerel.newproductdytt.utils;

/**
 * Holds the address of the page that HistoryActivity shows.
 */
public class Base64Util {
    public static String url;
}
