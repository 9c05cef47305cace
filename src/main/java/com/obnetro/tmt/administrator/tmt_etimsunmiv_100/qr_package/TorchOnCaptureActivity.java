package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.qr_package;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The QR capture screen with the camera torch switched on, for scanning in a dark bus.
 */
public class TorchOnCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView barcodeView = super.initializeContent();
        barcodeView.setTorchOn();
        return barcodeView;
    }
}
