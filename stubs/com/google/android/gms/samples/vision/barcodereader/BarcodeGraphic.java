/*
 * Stand-in for the barcode scanner's overlay graphic (see BarcodeRetriever.java), a type its
 * callbacks name.
 */
package com.google.android.gms.samples.vision.barcodereader;

public class BarcodeGraphic {
}
