package com.welbera.smartposapi.emv2;

/**
 * How the EMV kernel reaches the card: power and APDU exchange on the contact slot and the
 * contactless field. APDU exchanges return the answer's length in the receive buffer, or a
 * negative error; the others return 0 on success.
 */
public interface NativeEmvDriverCallback {
    int ICCApduExchange(byte[] sendApduPkg, byte[] recvApduPkg);

    int ICCPowerDown();

    int ICCPowerOn();

    int RFApduExchange(byte[] sendApduPkg, byte[] recvApduPkg);

    int RFPowerUp();

    int RFPowerDown();
}
