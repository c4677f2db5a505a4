/*
 * Stand-in for a barcode read by the scanner (see BarcodeRetriever.java): its text.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
