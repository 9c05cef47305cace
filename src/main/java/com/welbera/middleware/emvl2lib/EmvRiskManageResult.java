/*
 * Immutable pair of a logged amount and a black-list indicator, the indicator being an int rather
 * than a boolean.
 */
package com.welbera.middleware.emvl2lib;

public class EmvRiskManageResult {
    public long getLogAmount() {
        return logAmount;
    }

    public int isInBlack() {
        return isInBlack;
    }

    private int isInBlack;
    private long logAmount;

    /**
     * Takes logAmount first, the reverse of the field declaration order.
     */
    public EmvRiskManageResult(long logAmount, int isInBlack){
        this.isInBlack = isInBlack;
        this.logAmount = logAmount;
    }
}
