/*
 * Stand-in for the barcode scanner's fragment (see BarcodeRetriever.java): a plain view where the
 * camera preview would be, and the retriever that scans are delivered to.
 */
package com.google.android.gms.samples.vision.barcodereader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {
    private BarcodeRetriever retriever;

    public void setRetrieval(BarcodeRetriever retriever) {
        this.retriever = retriever;
    }

    public BarcodeRetriever getRetrieval() {
        return retriever;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }
}
