/*
 * Wraps a list of Barcode entries, each holding one worcode string.
 */
package com.belnerel.newproductdytt.entity;

import java.util.List;

public class BarcodeMessage {


    private List<Barcode> barcodelist;

    /**
     * Named workcodelist, yet reads and writes the barcodelist field, handing back the stored list
     * itself.
     */
    public List<Barcode> getWorkcodelist() {
        return barcodelist;
    }

    public void setWorkcodelist(List<Barcode> barcodelist) {
        this.barcodelist = barcodelist;
    }

    public static class Barcode {
        private String worcode;


        public String getWorcode() {
            return worcode;
        }

        public void setWorcode(String worcode) {
            this.worcode = worcode;
        }
    }

}
