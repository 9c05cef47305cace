/*
 * Collects response values as strings: auth code, RRN, voucher number, transaction type and date,
 * and STAN. It also holds a list of BQRTrxListData rows, a QR code string with its Bitmap, a UPI
 * id and a ReceiptData. Accessor names differ from the private field names, for example getStan_id
 * reads stanId and getVocherno reads voucherNo, so callers depend on the method spelling and not
 * on the field names.
 */
package com.mivanor.wisepad.sdk.data;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class BQRResponseData  extends MSDataStore implements Serializable {
    private String authcode = "";
    private String rrno = "";
    private String voucherNo = "";
    private String trnxType = "";
    private String trnxDate = "";
    private String stanId = "";

    public BQRResponseData() {
    }

    public String getAuthcode() {
        return authcode;
    }

    public ArrayList<BQRTrxListData> getQRTrxList() {
        return qrTrxList;
    }

    public String getRrno() {
        return rrno;
    }

    public String getStan_id() {
        return stanId;
    }

    public String getTrnx_date() {
        return trnxDate;
    }

    public String getTrnx_type() {
        return trnxType;
    }

    public String getVocherno() {
        return voucherNo;
    }
    /**
     * Java serialization skips transient fields. After an instance is serialized and read back,
     * mQrBitmap is null and the image is not restored.
     */
    public transient Bitmap mQrBitmap = null;
    public String mQrCode = "";
    public String mUPIId = "";



    public Bitmap getmQrBitmap() {
        return mQrBitmap;
    }

    public String getmQrCode() {
        return mQrCode;
    }

    public com.mivanor.wisepad.sdk.data.ReceiptData getmReceiptDataModel() {
        return mReceiptDataModel;
    }

    public String getmUPIId() {
        return mUPIId;
    }

    /**
     * These initializers run at construction, before the constructor body, wherever they sit among
     * the methods. A new instance therefore starts with an empty transaction list and its own
     * ReceiptData object.
     */
    private ArrayList<BQRTrxListData> qrTrxList = new ArrayList<>();
    public com.mivanor.wisepad.sdk.data.ReceiptData mReceiptDataModel = new com.mivanor.wisepad.sdk.data.ReceiptData();
    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    /**
     * Stores the given list by reference, null included, and getQRTrxList then returns that same
     * list.
     */
    public void setQRTrxList(ArrayList<BQRTrxListData> QRTrxList) {
        this.qrTrxList = QRTrxList;
    }

    public void setRrno(String rrno) {
        this.rrno = rrno;
    }

    public void setStan_id(String stan_id) {
        this.stanId = stan_id;
    }

    public void setTrnx_date(String trnx_date) {
        this.trnxDate = trnx_date;
    }

    public void setTrnx_type(String trnx_type) {
        this.trnxType = trnx_type;
    }

    public void setVocherno(String vocherno) {
        this.voucherNo = vocherno;
    }

    public void setmQrBitmap(Bitmap mQrBitmap) {
        this.mQrBitmap = mQrBitmap;
    }

    public void setmQrCode(String mQrCode) {
        this.mQrCode = mQrCode;
    }

    /**
     * Replaces the eagerly created ReceiptData. Passing null makes getmReceiptDataModel return
     * null.
     */
    public void setmReceiptDataModel(com.mivanor.wisepad.sdk.data.ReceiptData mReceiptDataModel) {
        this.mReceiptDataModel = mReceiptDataModel;
    }

    public void setmUPIId(String mUPIId) {
        this.mUPIId = mUPIId;
    }
}
