package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

/**
 * The receipt of one transaction as the gateway sent it, one text field per receipt line. Every
 * field starts as "" so receipt printing and the app can read any of them unset; flags such as
 * isPinVarifed hold "true" or "false".
 */
public class ReceiptData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bankName = "";
    public String merchantName = "";
    public String merchantAdd = "";
    public String dateTime = "";
    public String mId = "";
    public String tId = "";
    public String batchNo = "";
    public String trxBatchNo = "";
    public String voucherNo = "";
    public String refNo = "";
    public String saleType = "";
    public String cardNo = "";
    public String trxType = "";
    public String cardType = "";
    public String expDate = "";
    public String emvSigExpDate = "";
    public String cardHolderName = "";
    public String currency = "";
    public String cashAmount = "";
    public String baseAmount = "";
    public String tipAmount = "";
    public String totalAmount = "";
    public String authCode = "";
    public String rrNo = "";
    public String certif = "";
    public String appId = "";
    public String appName = "";
    public String tvr = "";
    public String tsi = "";
    public String appVersion = "";
    public String isPinVarifed = "";
    public String instDiscPer = "";
    public String stan = "";
    public String cardIssuer = "";
    public String emiPerMonthAmount = "";
    public String total_Pay_Amount = "";
    public String noOfEmi = "";
    public String interestRate = "";
    public String billNo = "";
    public String firstDigitsOfCard = "";
    public String bankLogoName = "";
    public String bankLogoData = "";
    public String isConvenceFeeEnable = "";
    public String invoiceNo = "";
    public String trxDate = "";
    public String trxImgDate = "";
    public String chequeDate = "";
    public String chequeNo = "";
    public String MfrName = "";
    public String ProdCategory = "";
    public String ProdDesc = "";
    public String ProdSerial = "";
    public String Mobile = "";
    public String OfferTitle = "";
    public String OfferType = "";
    public String OfferName = "";
    public String TermsConditionse = "";
    public String loanAmount = "";
    public String discount = "";
    public String emiRate = "";
    public String emiPer = "";
    public String CBTermsConditionse = "";
    public String BankEmiTandC = "";
    public String ExtraNoteOne = "";
    public String ExtraNoteTwo = "";
    public String ExtraNoteThree = "";
    public String ExtraNoteFour = "";
    public String ExtraNoteFive = "";
    public String ExtraNoteSix = "";
    public String ExtraNoteSeven = "";
    public String ExtraNoteEight = "";
    public String ExtraNoteNine = "";
    public String ExtraNoteTen = "";
    public String loanAccountNo = "";
    public String lender = "";
    public String platform = "";
    public String kbProcessingFee = "";
    public String kbLoanAgreementFee = "";
    public String sellerId = "";
}
