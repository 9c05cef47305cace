/*
 * Turns a card-sale result from the card-reader SDK into a JSONObject, copying each value under a
 * fixed key. The public method builds the outer object from the result's getters. When the result
 * carries a structured receipt, it calls the private method to build a nested object from that
 * receipt's public fields and attaches it. Neither method keeps any state, so each call returns a
 * new, independent object. Any JSONException raised by a put is passed back to the caller, and
 * nothing is caught here.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper;

import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;

import org.json.JSONException;
import org.json.JSONObject;

public class CardSaleResponseHelper {

    /**
     * The argument must not be null, because the first getter call would throw a
     * NullPointerException. The result always has the scalar keys below, and it has "receiptData"
     * only when a receipt object exists.
     */
    public static JSONObject getCardSaleResponseDataJson(CardSaleResponseData cardSaleResponseData) throws JSONException
    {
        JSONObject cardDataJson = new JSONObject();

        // With Android's org.json, put with a null value removes the key instead of storing JSON
        // null. So any getter that returns null leaves its key out of the output, and readers must
        // handle a missing key.
        cardDataJson.put("cardSaleApprovedMessage",cardSaleResponseData.getCardSaleApprovedMessage());
        cardDataJson.put("emvCardExpdate",cardSaleResponseData.getEmvCardExpdate());
        cardDataJson.put("switchCardType",cardSaleResponseData.getSwitchCardType());
        cardDataJson.put("standId",cardSaleResponseData.getStandId());
        cardDataJson.put("authCode",cardSaleResponseData.getAuthCode());
        cardDataJson.put("RRNO",cardSaleResponseData.getRRNO());
        cardDataJson.put("date",cardSaleResponseData.getDate());
        cardDataJson.put("TID",cardSaleResponseData.getTID());
        cardDataJson.put("MID",cardSaleResponseData.getMID());
        cardDataJson.put("batchNo",cardSaleResponseData.getBatchNo());
        cardDataJson.put("voucherNo",cardSaleResponseData.getVoucherNo());
        cardDataJson.put("cardType",cardSaleResponseData.getCardType());
        cardDataJson.put("cardBalance",cardSaleResponseData.getCardBalance());
        cardDataJson.put("FO39Tag",cardSaleResponseData.getFO39Tag());
        cardDataJson.put("receiptEnabledForAutoVoid",cardSaleResponseData.getReceiptEnabledForAutoVoid());
        cardDataJson.put("trxAmount",cardSaleResponseData.getTrxAmount());
        cardDataJson.put("isAutoVoid",cardSaleResponseData.getIsAutoVoid());
        cardDataJson.put("isPreAuthSale",cardSaleResponseData.getIsPreAuthSale());
        cardDataJson.put("trxVerified",cardSaleResponseData.isTrxVerified());
        // Some keys differ from the getter names, for example getmCardTicketNo is stored as
        // "cardTicketNo". The key strings form the output format, so renaming one changes what a
        // reader of this JSON must look for.
        cardDataJson.put("cardTicketNo",cardSaleResponseData.getmCardTicketNo());
        cardDataJson.put("cardBalanceAmount",cardSaleResponseData.getmCardBalanceAmount());
        cardDataJson.put("strReceiptData",cardSaleResponseData.getStrReceiptData());
        if(cardSaleResponseData.getReceiptData() != null)
        {
            cardDataJson.put("receiptData",getReceiptDataJson(cardSaleResponseData.getReceiptData()));
        }
        return cardDataJson;
    }

    /**
     * Reads the receipt's public fields directly instead of calling getters. It builds a flat
     * object with one key per field, again dropping any key whose value is null.
     */
    private static JSONObject getReceiptDataJson(ReceiptData receiptData) throws JSONException
    {
        JSONObject receiptDataJson = new JSONObject();

        receiptDataJson.put("bankName",receiptData.bankName);
        receiptDataJson.put("merchantName",receiptData.merchantName);
        receiptDataJson.put("merchantAdd",receiptData.merchantAdd);
        receiptDataJson.put("dateTime",receiptData.dateTime);
        receiptDataJson.put("mId",receiptData.mId);
        receiptDataJson.put("tId",receiptData.tId);
        receiptDataJson.put("batchNo",receiptData.batchNo);
        receiptDataJson.put("trxBatchNo",receiptData.trxBatchNo);
        receiptDataJson.put("voucherNo",receiptData.voucherNo);
        receiptDataJson.put("refNo",receiptData.refNo);
        receiptDataJson.put("saleType",receiptData.saleType);
        receiptDataJson.put("cardNo",receiptData.cardNo);
        receiptDataJson.put("trxType",receiptData.trxType);
        receiptDataJson.put("cardType",receiptData.cardType);
        receiptDataJson.put("expDate",receiptData.expDate);
        receiptDataJson.put("emvSigExpDate",receiptData.emvSigExpDate);
        receiptDataJson.put("cardHolderName",receiptData.cardHolderName);
        receiptDataJson.put("currency",receiptData.currency);
        receiptDataJson.put("cashAmount",receiptData.cashAmount);
        receiptDataJson.put("baseAmount",receiptData.baseAmount);
        receiptDataJson.put("tipAmount",receiptData.tipAmount);
        receiptDataJson.put("totalAmount",receiptData.totalAmount);
        receiptDataJson.put("authCode",receiptData.authCode);
        receiptDataJson.put("rrNo",receiptData.rrNo);
        receiptDataJson.put("certif",receiptData.certif);
        receiptDataJson.put("appId",receiptData.appId);
        receiptDataJson.put("appName",receiptData.appName);
        receiptDataJson.put("tvr",receiptData.tvr);
        receiptDataJson.put("tsi",receiptData.tsi);
        receiptDataJson.put("appVersion",receiptData.appVersion);
        receiptDataJson.put("isPinVarifed",receiptData.isPinVarifed);
        receiptDataJson.put("instDiscPer",receiptData.instDiscPer);
        receiptDataJson.put("stan",receiptData.stan);
        receiptDataJson.put("cardIssuer",receiptData.cardIssuer);
        receiptDataJson.put("emiPerMonthAmount",receiptData.emiPerMonthAmount);
        // The key drops the underscores of the field name: total_Pay_Amount becomes
        // "totalPayAmount". This keeps the output in lower camel case like the other keys.
        receiptDataJson.put("totalPayAmount",receiptData.total_Pay_Amount);
        receiptDataJson.put("noOfEmi",receiptData.noOfEmi);
        receiptDataJson.put("interestRate",receiptData.interestRate);
        receiptDataJson.put("billNo",receiptData.billNo);
        receiptDataJson.put("firstDigitsOfCard",receiptData.firstDigitsOfCard);
        receiptDataJson.put("bankLogoName",receiptData.bankLogoName);
        receiptDataJson.put("bankLogoData",receiptData.bankLogoData);
        receiptDataJson.put("isConvenceFeeEnable",receiptData.isConvenceFeeEnable);
        receiptDataJson.put("invoiceNo",receiptData.invoiceNo);
        receiptDataJson.put("trxDate",receiptData.trxDate);
        receiptDataJson.put("trxImgDate",receiptData.trxImgDate);
        receiptDataJson.put("chequeDate",receiptData.chequeDate);
        receiptDataJson.put("chequeNo",receiptData.chequeNo);
        receiptDataJson.put("mfrName",receiptData.MfrName);
        receiptDataJson.put("prodCategory",receiptData.ProdCategory);
        receiptDataJson.put("prodDesc",receiptData.ProdDesc);
        receiptDataJson.put("prodSerial",receiptData.ProdSerial);
        receiptDataJson.put("mobile",receiptData.Mobile);
        receiptDataJson.put("offerTitle",receiptData.OfferTitle);
        receiptDataJson.put("offerType",receiptData.OfferType);
        receiptDataJson.put("offerName",receiptData.OfferName);
        receiptDataJson.put("termsConditionse",receiptData.TermsConditionse);
        receiptDataJson.put("loanAmount",receiptData.loanAmount);
        receiptDataJson.put("discount",receiptData.discount);
        receiptDataJson.put("emiRate",receiptData.emiRate);
        receiptDataJson.put("emiPer",receiptData.emiPer);
        receiptDataJson.put("cbTermsConditionse",receiptData.CBTermsConditionse);
        receiptDataJson.put("bankEmiTandC",receiptData.BankEmiTandC);
        receiptDataJson.put("extraNoteOne",receiptData.ExtraNoteOne);
        receiptDataJson.put("extraNoteTwo",receiptData.ExtraNoteTwo);
        receiptDataJson.put("extraNoteThree",receiptData.ExtraNoteThree);
        receiptDataJson.put("extraNoteFour",receiptData.ExtraNoteFour);
        receiptDataJson.put("extraNoteFive",receiptData.ExtraNoteFive);
        receiptDataJson.put("extraNoteSix",receiptData.ExtraNoteSix);
        receiptDataJson.put("extraNoteSeven",receiptData.ExtraNoteSeven);
        receiptDataJson.put("extraNoteEight",receiptData.ExtraNoteEight);
        receiptDataJson.put("extraNoteNine",receiptData.ExtraNoteNine);
        receiptDataJson.put("extraNoteTen",receiptData.ExtraNoteTen);
        receiptDataJson.put("loanAccountNo",receiptData.loanAccountNo);
        receiptDataJson.put("lender",receiptData.lender);
        receiptDataJson.put("platform",receiptData.platform);
        receiptDataJson.put("kbProcessingFee",receiptData.kbProcessingFee);
        receiptDataJson.put("kbLoanAgreementFee",receiptData.kbLoanAgreementFee);
        receiptDataJson.put("sellerId",receiptData.sellerId);

        return receiptDataJson;
    }
}
