package com.welbera.middleware.emvl2lib;

/**
 * What an EMV transaction starts with: process and transaction type, amounts, date and time,
 * channel (contact or contactless) and the terminal data for this transaction.
 */
public class EmvStartProcessParam {
    public int mProcType;
    public int mTransType;
    public int mSeqNo;
    public long mTransAmt;
    public long mCashbackAmt;
    /** yyMMdd or yyyyMMdd as BCD. */
    public byte[] mTransDate;
    /** HHmmss as BCD. */
    public byte[] mTransTime;
    public byte mTag9CValue;
    public boolean mIsSupportEC;
    public int mChannelType;
    public boolean mIsQpbocForceOnline;
    public boolean mQpbocExceptionT2;
    public boolean mIsPbocForceOnline;
    public byte[] mTransCurrCode;
    public byte[] mTermCountryCode;
    public byte[] mCap;
    public byte[] mAddCap;
    public byte mType;
    public boolean mSupportSM;
    public byte[] mIfdSerialNum;
}
