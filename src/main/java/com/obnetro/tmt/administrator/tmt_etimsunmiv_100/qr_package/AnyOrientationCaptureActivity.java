package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.qr_package;

import com.journeyapps.barcodescanner.CaptureActivity;

public class AnyOrientationCaptureActivity extends CaptureActivity
{
    // Uses all of the base CaptureActivity functionality unchanged.
}
