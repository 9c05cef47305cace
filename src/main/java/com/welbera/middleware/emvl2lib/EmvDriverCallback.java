package com.welbera.middleware.emvl2lib;

import com.welbera.smartposapi.emv2.NativeEmvDriverCallback;

/**
 * The card driver the EMV kernel works through, under the name the kernel's older binding uses.
 */
public interface EmvDriverCallback extends NativeEmvDriverCallback {
}
