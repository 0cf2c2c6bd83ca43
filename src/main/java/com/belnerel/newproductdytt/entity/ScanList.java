/*
 * Holds one list of work code strings; the setter stores the caller's list without copying it.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class ScanList {
    private List<String> workcode;

    public List<String> getWorkcode() {
        return workcode;
    }

    public void setWorkcode(List<String> workcode) {
        this.workcode = workcode;
    }
}
