/*
 * Converts a BQR payment response from the wisepad SDK into a JSONObject, with nested JSON for the
 * optional receipt and an array for the QR transaction list. The public entry point calls the two
 * private helpers, which copy each getter or public field into a fixed key. Readers of this JSON
 * depend on the key strings, so renaming a key changes the output format even when the SDK field
 * stays the same.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper;

import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.BQRTrxListData;
import com.mivanor.wisepad.sdk.data.ReceiptData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BQRResponseDataJsonHelper {

    /**
     * Null values from the SDK leave their keys out, since org.json's put with a null value
     * removes the mapping instead of storing null; for example, a null getAuthcode() gives a
     * result with no "authcode" key.
     */
    public static JSONObject getBQRResponseDataJson(BQRResponseData data) throws JSONException {

        JSONObject bqrDataJson = new JSONObject();
        bqrDataJson.put("stan_id", data.getStan_id());
        bqrDataJson.put("authcode", data.getAuthcode());
        bqrDataJson.put("rrno", data.getRrno());
        bqrDataJson.put("vocherno", data.getVocherno());
        bqrDataJson.put("trnx_type", data.getTrnx_type());
        bqrDataJson.put("trnx_date", data.getTrnx_date());
        bqrDataJson.put("mUPIId", data.getmUPIId());
        bqrDataJson.put("mQrCode", data.getmQrCode());

        // receiptData is present only when the SDK supplies a receipt model; otherwise the key is
        // absent rather than null.
        if (data.getmReceiptDataModel() != null) {
            bqrDataJson.put("receiptData", getReceiptDataJson(data.getmReceiptDataModel()));
        }

        // An empty transaction list still yields an empty qrTrxList array, because the array is
        // put even when nothing was added to it.
        JSONArray qrTrxListArray = new JSONArray();
        ArrayList<BQRTrxListData> qrTrxList =  data.getQRTrxList();

        // Entries keep their list order in the array.
        for (BQRTrxListData trxData : qrTrxList){
            // A JSONException from building any one element propagates out of this method, so no
            // partial result is returned.
            qrTrxListArray.put(getBQRTrxListDataJson(trxData));
        }

        bqrDataJson.put("qrTrxList", qrTrxListArray);

        return bqrDataJson;

    }

    /**
     * Copies the receipt's public fields one by one; a field added to ReceiptData appears in the
     * output only once a line is added here.
     */
    private static JSONObject getReceiptDataJson(ReceiptData receiptData) throws JSONException {

        JSONObject receiptDataJson = new JSONObject();

        // Keys in this object start with a lower-case letter, unlike the transaction objects built
        // below.
        receiptDataJson.put("bankName", receiptData.bankName);
        receiptDataJson.put("merchantName", receiptData.merchantName);
        receiptDataJson.put("merchantAdd", receiptData.merchantAdd);
        receiptDataJson.put("dateTime", receiptData.dateTime);
        receiptDataJson.put("mId", receiptData.mId);
        receiptDataJson.put("tId", receiptData.tId);
        receiptDataJson.put("batchNo", receiptData.batchNo);
        receiptDataJson.put("trxBatchNo", receiptData.trxBatchNo);
        receiptDataJson.put("voucherNo", receiptData.voucherNo);
        receiptDataJson.put("refNo", receiptData.refNo);
        receiptDataJson.put("saleType", receiptData.saleType);
        receiptDataJson.put("cardNo", receiptData.cardNo);

        receiptDataJson.put("trxType", receiptData.trxType);
        receiptDataJson.put("cardType", receiptData.cardType);
        receiptDataJson.put("expDate", receiptData.expDate);
        receiptDataJson.put("emvSigExpDate", receiptData.emvSigExpDate);
        receiptDataJson.put("cardHolderName", receiptData.cardHolderName);
        receiptDataJson.put("currency", receiptData.currency);
        receiptDataJson.put("cashAmount", receiptData.cashAmount);
        receiptDataJson.put("baseAmount", receiptData.baseAmount);
        receiptDataJson.put("tipAmount", receiptData.tipAmount);
        receiptDataJson.put("totalAmount", receiptData.totalAmount);
        receiptDataJson.put("authCode", receiptData.authCode);
        receiptDataJson.put("rrNo", receiptData.rrNo);
        receiptDataJson.put("certif", receiptData.certif);
        receiptDataJson.put("appId", receiptData.appId);
        receiptDataJson.put("appName", receiptData.appName);
        receiptDataJson.put("tvr", receiptData.tvr);
        receiptDataJson.put("tsi", receiptData.tsi);
        receiptDataJson.put("appVersion", receiptData.appVersion);
        // The key isPinVarifed keeps the field's spelling as it stands.
        receiptDataJson.put("isPinVarifed", receiptData.isPinVarifed);
        receiptDataJson.put("instDiscPer", receiptData.instDiscPer);
        receiptDataJson.put("stan", receiptData.stan);

        receiptDataJson.put("cardIssuer", receiptData.cardIssuer);
        receiptDataJson.put("emiPerMonthAmount", receiptData.emiPerMonthAmount);
        // Key and field names differ here: total_Pay_Amount is written as totalPayAmount.
        receiptDataJson.put("totalPayAmount", receiptData.total_Pay_Amount);
        receiptDataJson.put("noOfEmi", receiptData.noOfEmi);
        receiptDataJson.put("interestRate", receiptData.interestRate);

        receiptDataJson.put("billNo", receiptData.billNo);
        receiptDataJson.put("firstDigitsOfCard", receiptData.firstDigitsOfCard);

        receiptDataJson.put("bankLogoName", receiptData.bankLogoName);

        receiptDataJson.put("bankLogoData", receiptData.bankLogoData);

        receiptDataJson.put("isConvenceFeeEnable", receiptData.isConvenceFeeEnable);
        receiptDataJson.put("invoiceNo", receiptData.invoiceNo);
        receiptDataJson.put("trxDate", receiptData.trxDate);
        receiptDataJson.put("trxImgDate", receiptData.trxImgDate);
        receiptDataJson.put("chequeDate", receiptData.chequeDate);
        receiptDataJson.put("chequeNo", receiptData.chequeNo);

        // From here the SDK's capitalised fields are written under keys with a lower-case first
        // letter; for example, MfrName becomes mfrName and CBTermsConditionse becomes
        // cbTermsConditionse.
        receiptDataJson.put("mfrName", receiptData.MfrName);
        receiptDataJson.put("prodCategory", receiptData.ProdCategory);
        receiptDataJson.put("prodDesc", receiptData.ProdDesc);
        receiptDataJson.put("prodSerial", receiptData.ProdSerial);
        receiptDataJson.put("mobile", receiptData.Mobile);
        receiptDataJson.put("offerTitle", receiptData.OfferTitle);
        receiptDataJson.put("offerType", receiptData.OfferType);
        receiptDataJson.put("offerName", receiptData.OfferName);
        // The key keeps the field's spelling, termsConditionse, so readers must use that exact
        // key.
        receiptDataJson.put("termsConditionse", receiptData.TermsConditionse);
        receiptDataJson.put("loanAmount", receiptData.loanAmount);
        receiptDataJson.put("discount", receiptData.discount);
        receiptDataJson.put("emiRate", receiptData.emiRate);
        receiptDataJson.put("emiPer", receiptData.emiPer);
        receiptDataJson.put("cbTermsConditionse", receiptData.CBTermsConditionse);

        receiptDataJson.put("bankEmiTandC", receiptData.BankEmiTandC);

        // The ten extra notes map one to one to the keys extraNoteOne through extraNoteTen.
        receiptDataJson.put("extraNoteOne", receiptData.ExtraNoteOne);
        receiptDataJson.put("extraNoteTwo", receiptData.ExtraNoteTwo);
        receiptDataJson.put("extraNoteThree", receiptData.ExtraNoteThree);
        receiptDataJson.put("extraNoteFour", receiptData.ExtraNoteFour);
        receiptDataJson.put("extraNoteFive", receiptData.ExtraNoteFive);
        receiptDataJson.put("extraNoteSix", receiptData.ExtraNoteSix);
        receiptDataJson.put("extraNoteSeven", receiptData.ExtraNoteSeven);
        receiptDataJson.put("extraNoteEight", receiptData.ExtraNoteEight);
        receiptDataJson.put("extraNoteNine", receiptData.ExtraNoteNine);
        receiptDataJson.put("extraNoteTen", receiptData.ExtraNoteTen);

        receiptDataJson.put("loanAccountNo", receiptData.loanAccountNo);
        receiptDataJson.put("lender", receiptData.lender);
        receiptDataJson.put("platform", receiptData.platform);

        receiptDataJson.put("kbProcessingFee", receiptData.kbProcessingFee);
        receiptDataJson.put("kbLoanAgreementFee", receiptData.kbLoanAgreementFee);

        receiptDataJson.put("sellerId", receiptData.sellerId);

        return receiptDataJson;

    }

    /**
     * Unlike the receipt, transaction keys start with a capital letter and match the getter names;
     * for example, getUPIId() becomes "UPIId".
     */
    private static JSONObject getBQRTrxListDataJson(BQRTrxListData trxData) throws JSONException {

        JSONObject trxJson = new JSONObject();
        trxJson.put("UPIId", trxData.getUPIId());
        trxJson.put("CustCode", trxData.getCustCode());
        trxJson.put("UserId", trxData.getUserId());
        trxJson.put("Date", trxData.getDate());
        trxJson.put("Amount", trxData.getAmount());
        trxJson.put("TxnID", trxData.getTxnID());
        trxJson.put("UPITxnID", trxData.getUPITxnID());
        trxJson.put("RRNNo", trxData.getRRNNo());
        trxJson.put("TrxStatus", trxData.getTrxStatus());
        trxJson.put("PayerVPA", trxData.getPayerVPA());
        trxJson.put("PayerVerifiedName", trxData.getPayerVerifiedName());
        trxJson.put("PayerMobile", trxData.getPayerMobile());
        // The key is PayeeVPA although the getter is getPayeeVpa, so here the key casing does not
        // follow the getter.
        trxJson.put("PayeeVPA", trxData.getPayeeVpa());
        trxJson.put("PayeeVerifiedName", trxData.getPayeeVerifiedName());
        trxJson.put("PayeeMobile", trxData.getPayeeMobile());
        trxJson.put("MerchantID", trxData.getMerchantID());
        trxJson.put("AggregatorID", trxData.getAggregatorID());
        trxJson.put("RefID", trxData.getRefID());
        trxJson.put("TrxErrorCode", trxData.getTrxErrorCode());

        // These five keys sit beside similar ones above (TrxDate next to Date, TrxId next to
        // TxnID), but each is a separate key read from its own getter.
        trxJson.put("UPITrxType", trxData.getUPITrxType());
        trxJson.put("TrxAmount", trxData.getTrxAmount());
        trxJson.put("TrxDate", trxData.getTrxDate());
        trxJson.put("TrxId", trxData.getTrxId());
        trxJson.put("TrxType", trxData.getTrxType());

        return trxJson;

    }



}
