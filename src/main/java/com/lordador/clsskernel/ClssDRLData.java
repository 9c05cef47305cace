/*
 * Holds one DRL record's identifier and three amount limits, and packs yes/no flags about them
 * into a single int bit mask. The constructor sets a present bit and a check bit for each limit
 * that is not null. The status-check and zero-amount flags start cleared and change only through
 * their setters. Each flag getter tests its own bit, so the flags never affect one another.
 * ClssKernelApi reads and writes arrays of these records through DRLRead and DRLWrite.
 */
package com.lordador.clsskernel;

public class ClssDRLData {

    // 存储数据
    private byte[] drlID = null;
    private byte[] clssTransLimit = null;
    private byte[] clssFloorLimit = null;
    private byte[] cvmRequiredLimit = null;
    /**
     * Bit mask of the CLSS_EP_* flags below; each flag owns one distinct bit, so setting or
     * clearing one leaves the others as they were.
     */
    private int    configBits = 0;
	private static final int CLSS_EP_STATUS_CHECK_PRESENT_BIT					= 0x00000001;
	private static final int CLSS_EP_STATUS_CHECK_SUPPORT_BIT					= 0x00000002;
	private static final int CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT				= 0x00000004;
	private static final int CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT			= 0x00000008;
	private static final int CLSS_EP_READER_CLSS_TRANS_LIMIT_PRESENT_BIT			= 0x00000010;
	private static final int CLSS_EP_READER_CLSS_FLOOR_LIMIT_PRESENT_BIT			= 0x00000020;
	private static final int CLSS_EP_TERMINAL_FLOOR_LIMIT_PRESENT_BIT			= 0x00000040;
	private static final int CLSS_EP_READER_CVM_REQUIRED_LIMIT_BIT			= 0x00000080;
	private static final int CLSS_EP_TERMINAL_TRANS_QUALIFIERS_BIT			= 0x00000100;
	private static final int CLSS_EP_EXTENDED_SELECTION_PRESENT_BIT			= 0x00000200;
	private static final int CLSS_EP_EXTENDED_SELECTION_SUPPORT_BIT			= 0x00000400;
	private static final int CLSS_EP_CLSS_TRANS_LIMIT_CHECK_BIT				= 0x00002000;
	private static final int CLSS_EP_CLSS_FLOOR_LIMIT_CHECK_BIT				= 0x00004000;
	private static final int CLSS_EP_CLSS_CVM_REQUIRED_LIMIT_CHECK_BIT			= 0x00008000;

    /**
     * The argument order is floor limit before trans limit, which differs from the field order, so
     * swapped arguments would silently swap the limits. Arrays are kept by reference, not copied.
     * Example: with only a floor limit given, configBits becomes 0x00000020 | 0x00004000 =
     * 0x00004020, so getClssFloorLimitCheck is true while the trans and CVM checks are false.
     */
    public ClssDRLData( byte[] drlID, byte[] clssFloorLimit, byte[] clssTransLimit, byte[] cvmRequiredLimit ) {
        this.drlID = drlID;
        this.clssFloorLimit = clssFloorLimit;
        this.clssTransLimit = clssTransLimit;
        this.cvmRequiredLimit = cvmRequiredLimit;

        // 设置相应的标识位
        if (this.clssFloorLimit != null) {
            // 读写器支持Floor Limit
            this.configBits |= CLSS_EP_READER_CLSS_FLOOR_LIMIT_PRESENT_BIT;
            // 需要校验Clss Floor Limit
            this.configBits |= CLSS_EP_CLSS_FLOOR_LIMIT_CHECK_BIT;
        }
        if (this.clssTransLimit != null) {
            // 读写器支持Clss Trans Limit
            this.configBits |= CLSS_EP_READER_CLSS_TRANS_LIMIT_PRESENT_BIT;
            // 需要校验Trans Limit
            this.configBits |= CLSS_EP_CLSS_TRANS_LIMIT_CHECK_BIT;
        }
        if (this.cvmRequiredLimit != null) {
            // 读写器支持Cvm Required Limit
            this.configBits |= CLSS_EP_READER_CVM_REQUIRED_LIMIT_BIT;
            // 需要校验Cvm Requred Limit
            this.configBits |= CLSS_EP_CLSS_CVM_REQUIRED_LIMIT_CHECK_BIT;
        }
    }

    public boolean getClssCvmLimitCheck() {
        // True only when the constructor received a non-null cvmRequiredLimit; no setter changes
        // this bit, nor the trans or floor check bits.
        return (this.configBits&CLSS_EP_CLSS_CVM_REQUIRED_LIMIT_CHECK_BIT) != 0 ;
    }

    public byte[] getClssFloorLimit() {
        return this.clssFloorLimit;
    }

    public boolean getClssFloorLimitCheck() {
        return (this.configBits&CLSS_EP_CLSS_FLOOR_LIMIT_CHECK_BIT) != 0;
    }

    public byte[] getClssTransLimit() {
        return this.clssTransLimit;
    }

    public boolean getClssTransLimitCheck() {
        return (this.configBits&CLSS_EP_CLSS_TRANS_LIMIT_CHECK_BIT) != 0;
    }

    public byte[] getCvmRequiredLimit() {
        return this.cvmRequiredLimit;
    }

    public byte[] getDrlID() {
        return this.drlID;
    }

    public boolean getStatusCheckPresent() {
        return (this.configBits&CLSS_EP_STATUS_CHECK_PRESENT_BIT) != 0;
    }

    public boolean getStatusCheckSupport() {
        return (this.configBits&CLSS_EP_STATUS_CHECK_SUPPORT_BIT) != 0;
    }
    public boolean getZeroAmountAllowedPresent() {
        return (this.configBits&CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT) != 0;
    }

    public boolean getZeroAmountAllowedSupport() {
        return (this.configBits&CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT) != 0;
    }

    /**
     * Setting ORs the bit in; clearing ANDs with the bit's complement, so only this one bit drops
     * to zero and every other flag keeps its value.
     */
    public void setStatusCheckPresent( boolean set ) {
        if (set) this.configBits |= CLSS_EP_STATUS_CHECK_PRESENT_BIT;
        else this.configBits &= ~CLSS_EP_STATUS_CHECK_PRESENT_BIT;
    }
    public void setStatusCheckSupport( boolean set ) {
        if (set) this.configBits |= CLSS_EP_STATUS_CHECK_SUPPORT_BIT;
        else this.configBits &= ~CLSS_EP_STATUS_CHECK_SUPPORT_BIT;
    }

    public void setZeroAmountAllowedPresent( boolean set ) {
        if (set) this.configBits |= CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT;
        else this.configBits &= ~CLSS_EP_ZERO_AMOUNT_ALLOWED_PRESENT_BIT;
    }
    public void setZeroAmountAllowedSupport( boolean set ) {
        if (set) this.configBits |= CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT;
        else this.configBits &= ~CLSS_EP_ZERO_AMOUNT_ALLOWED_SUPPORT_BIT;
    }
}
