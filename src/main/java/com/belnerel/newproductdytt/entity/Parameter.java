package com.belnerel.newproductdytt.entity;

/**
 * The argument a page passes to a bridge method: {"key":"..."}.
 */
public class Parameter {
    /**
     * There is no setter, so Gson fills this from the page's JSON argument.
     */
    private String key;

    public String getKey() {
        return key;
    }
}
