/*
 * Stand-in for the older EMV kernel's binding (its native library can't be had): the same plain
 * kernel as com.welbera.middleware.emvl2lib.EmvKernel, with the older calls and result codes the
 * SDK's fallback path uses.
 */
package evretec.middleware.emvl2lib;

import com.welbera.middleware.emvl2lib.EmvDriverCallback;
import com.welbera.middleware.emvl2lib.EmvKernel;

public class EmvApi extends EmvKernel {

    public EmvApi(EmvDriverCallback driverCallBack) {
        super(null, driverCallBack);
    }

    public int init(byte[] pucType) {
        return init(pucType, pucType.length);
    }

    /**
     * Completes a transaction gone online: onlineResult 1 approved, 2 declined, 3 referral, 0
     * not answered; returns 13 approved, 14 declined.
     */
    public int onlineProcess(int onlineResult, byte[] field55) {
        String arc = onlineResult == 1 ? "00" : onlineResult == 0 ? "Z3" : "05";
        int r = onlineProcess(field55, arc.getBytes());
        return r == APPROVED ? 13 : r == DECLINED ? 14 : r;
    }
}
