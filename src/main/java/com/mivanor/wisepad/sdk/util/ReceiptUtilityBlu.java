/*
 * Turns a ReceiptData model into printed card, EMI, cash and UPI sale receipts by issuing text,
 * character-mode, alignment, image and feed calls on a BriraVelPrinter. printReceipt stores the
 * model, the signature choice and a cropped signature in fields, then picks a private generator by
 * TYPE; genEmiSaleReceipt may pass the job on to the NBFC layout. Each generator prints a fixed
 * sequence of header, transaction, amount, signing and banner lines, relying on printLine and the
 * two font-line helpers to return to small text. Each generator also catches every exception and
 * returns false, leaving whatever was already printed on paper. genUPISaleReceipt works from its
 * own argument instead of the stored model and shares the printer, the helpers and the duplicate
 * flag with the rest.
 */
package com.mivanor.wisepad.sdk.util;

import BriraVel.mylibrary.BriraVelPrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.data.ReceiptData;

import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Writes sale receipts line by line through the BriraVelPrinter text, font and image calls.
 * Per-receipt state sits in fields between printReceipt and the generator it calls, so one
 * instance serves one receipt at a time.
 */
public class ReceiptUtilityBlu {
    /**
     * Two forced fraction digits and no required integer digit: 1234.5 formats as 1234.50, and a
     * value under one such as 0.5 as .50. Used only for the EMI and total payable amounts in the
     * interest layouts of the two EMI receipts.
     */
    private DecimalFormat df = new DecimalFormat(".00");
    /**
     * Context from the constructor; getHeaderLogo reads the logo resource through it, even when
     * genUPISaleReceipt is handed a different context for its labels.
     */
    private Context context = null;
    /**
     * Model of the receipt being printed; the private card, cash and EMI generators dereference it
     * without a null check and are reached only through printReceipt, which assigns it first.
     */
    private ReceiptData mReceiptDataModel = null;
    /**
     * True only when the caller asked for a signature image and also supplied a bitmap;
     * printReceipt forces it false for a null bitmap, which is what guarantees croppedBitmap is
     * non-null wherever this flag is true.
     */
    private boolean isPrintSignatureRequired = false;
    /**
     * Width in pixels of the strip cut from the left edge of the signature bitmap; the source must
     * be at least this wide or Bitmap.createBitmap throws.
     */
    private final int mswipeTargetWidth = 380;
    /**
     * Signature cut to mswipeTargetWidth by printReceipt. It keeps the previous call's image when
     * no bitmap is passed, but isPrintSignatureRequired is then false, so the stale image is not
     * printed.
     */
    private Bitmap croppedBitmap = null;
    /**
     * Picks the CUSTOMER or MERCHANT banner in the card, cash and EMI receipts; genUPISaleReceipt
     * reads its parameter of the same name instead.
     */
    private boolean isCustomerCopy = false;
    /**
     * Adds DUPLICATE to the banner; printReceipt resets it to false and genUPISaleReceipt sets it
     * from its argument, so the last call decides.
     */
    private boolean isDuplicatePrint = false;
    private String mTotalAmount = "";
    private String mBatchNo = "";
    private String mStoreName = "";
    private String mOpendate = "";
    private String mClosedate = "";
    /**
     * Checked first by genEmiSaleReceipt to route an EMI receipt to generateNBFCEMiSaleReceipt.
     */
    private boolean isNbfcTrx = false;

    /**
     * Character modes passed to POS_Set_Char_Mode. Only the helpers switch to a larger mode, and
     * each of them switches back to FONT_SMALL, so small is the mode between lines.
     */
    private final byte FONT_SMALL = 0x01;
    private final byte FONT_MEDIUM = 0x02;
    private final byte FONT_LARGE = 0x00;
    private final byte FONT_BOLD = 0x08;

    /**
     * Alignment codes passed to POS_Set_Text_alingment. printLine always leaves ALIGN_LEFT behind,
     * so code after a rule that wants centred text has to set it again.
     */
    private final byte ALIGN_LEFT = 0x00;
    private final byte ALIGN_CENTER = 0x01;
    private final byte ALIGN_RIGHT = 0x02;

    /**
     * Printer that every method writes to; assigned once in the constructor.
     */
    BriraVelPrinter mBluPrinter= null;
    /**
     * Initialises the printer at construction. An IOException from Initialize_Printer is only
     * printed, so the object is still created and nothing records the failure; a null bluPrinter
     * gives a NullPointerException that the IOException catch does not stop.
     */
    public ReceiptUtilityBlu(Context context, BriraVelPrinter  bluPrinter) {
        this.context = context;
        mBluPrinter = bluPrinter;
        try {
            mBluPrinter.Initialize_Printer();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Prints the card sale receipt from mReceiptDataModel in a fixed order: logo and merchant
     * header, date and IDs, sale type, card lines, the amount block, approval and chip data, pin
     * or signature block, cardholder and agreement text, banner, version and bank, then a feed and
     * a wait. Any exception, such as a null field, lands in the outer catch and yields false; true
     * needs every step to finish.
     */
    private boolean genCardSaleReceipt() {
        boolean status = false;
        double tipAmount = 0;
        try {
            // Label for the optional extra amount line; the convenience-fee flag is compared with
            // the text true ignoring case, so TRUE or True also switch the label.
            String td = "TIP AMOUNT:    ";
            if (mReceiptDataModel.isConvenceFeeEnable.equalsIgnoreCase("true")) {
                td = "CONVENIENCE FEE:";
            }
            // An empty tip leaves tipAmount at 0, which the amount block treats as no tip. A
            // non-numeric tip throws here, before anything is sent to the printer, so the method
            // returns false with nothing printed.
            if (mReceiptDataModel.tipAmount.length() > 0) {
                tipAmount = Double.parseDouble(mReceiptDataModel.tipAmount);
            }
            // Spacing and centring are set before the logo so the image and merchant header come
            // out centred.
            mBluPrinter.POS_LineSpacing((byte) 2);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            // The logo is printed only if the drawable decodes; a null from getHeaderLogo skips
            // the image and the header starts with the merchant name.
            Bitmap icon = getHeaderLogo();
            if(icon!=null){
                // Forces the logo to 150 pixels wide while keeping its height, without filtering;
                // a 300 by 100 logo prints as 150 by 100, so the aspect ratio changes unless the
                // source is already 150 wide.
                Bitmap trimBmp =  Bitmap.createScaledBitmap(icon, 150, icon.getHeight(), false);
                mBluPrinter.printImage(trimBmp,0);
            }
            mBluPrinter.setLineFeed(1);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.print(mReceiptDataModel.merchantName + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            String[] merchantAdd = null;
            // Address lines are split on newlines when any are present, otherwise on the literal
            // <br /> tag; text with neither prints as one line. For example Shop 1<br />Main Road
            // prints two lines. String.split drops trailing empty pieces.
            if(mReceiptDataModel.merchantAdd.contains("\n")) {
                merchantAdd = mReceiptDataModel.merchantAdd.split("\n");
            }else{
                merchantAdd = mReceiptDataModel.merchantAdd.split("<br />");
            }
            for(String aAdd:merchantAdd){
                mBluPrinter.print(aAdd+"\n");
            }
            // The am/pm marker is stripped first so the text fits the 24-hour input pattern
            // dd-MMMM-yyyy HH:mm; Constants.getDateWithFormate is then asked for the 12-hour
            // pattern with its own marker, and the result is upper-cased below.
            String dateTime = Constants.getDateWithFormate(removeampm(mReceiptDataModel.dateTime), "dd-MMMM-yyyy HH:mm", "dd MMM yyyy hh:mm a");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            String data = "Date/Time:  " + dateTime.toUpperCase();
            printMediumFontLine(data + "\n");
            data = "";
            // MID and TID share one line, each part only when present; with only a TID the line
            // starts with a space, and with neither the line is skipped.
            if (mReceiptDataModel.mId != null && mReceiptDataModel.mId.length() > 0) {
                data = "MID:" + mReceiptDataModel.mId;
            }
            if (mReceiptDataModel.tId != null && mReceiptDataModel.tId.length() > 0) {
                data += " TID:" + mReceiptDataModel.tId;
            }
            if (data.length() > 0) {
                mBluPrinter.print(data + "\n");
            }
            data = "";
            // Batch and invoice numbers share a line by the same rule; newlines inside the invoice
            // number are removed so it cannot break onto a second line.
            if (mReceiptDataModel.trxBatchNo != null && mReceiptDataModel.trxBatchNo.length() > 0) {
                data = "Batch no:" + mReceiptDataModel.trxBatchNo + " ";
            }
            if (mReceiptDataModel.invoiceNo != null && mReceiptDataModel.invoiceNo.length() > 0) {
                data += "Inv. no:" + mReceiptDataModel.invoiceNo.replace("\n", "");
            }
            if (data.length() > 0) {
                mBluPrinter.print(data + "\n");
            }
            // data is reassigned, not appended to, so nothing from the batch line carries into the
            // reference line.
            if (mReceiptDataModel.refNo != null && mReceiptDataModel.refNo.length() > 0) {
                data = "Ref no.: " + mReceiptDataModel.refNo;
                mBluPrinter.print(data + "\n");
            }
            if (mReceiptDataModel.cashAmount.length() > 0 && mReceiptDataModel.tipAmount.length() <= 0 && mReceiptDataModel.baseAmount.length() <= 0) {
                // cash-only transaction: no sale type line
            } else {
                // Any sale with a base amount or a tip gets its sale type as a centred,
                // upper-cased heading.
                mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
                mBluPrinter.print(mReceiptDataModel.saleType.toUpperCase() + "\n");
            }
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            // Card number and entry type share the medium-font line; the same entry type also
            // decides whether the chip block is printed further down.
            data = mReceiptDataModel.cardNo + " " + mReceiptDataModel.trxType;
            printMediumFontLine("Card no.:" + data + "\n");
            // The expiry is never taken from the model; the literal xx/xx is always printed.
            data = "Card type: " + mReceiptDataModel.cardType + "    Exp dt: xx/xx";
            mBluPrinter.print(data + "\n");
            // Three amount layouts. Cash plus base: SALE AMT, CASH PAID, the tip line when it
            // parses above zero, a rule and TOTAL AMOUNT. Cash without base: the same lines with
            // SALE AMT fixed at 0.00 when the tip is positive, otherwise CASH PAID alone and no
            // total. No cash: BASE AMOUNT, tip, rule and TOTAL when the tip is positive, otherwise
            // TOTAL alone. A tip of 0.00 counts as no tip because both length and value are
            // tested. Amounts print as stored, unformatted.
            if (mReceiptDataModel.cashAmount.length() > 0 && mReceiptDataModel.baseAmount.length() > 0) {
                mBluPrinter.print("SALE AMT:   " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount + "\n");
                mBluPrinter.print("CASH PAID:    " + mReceiptDataModel.currency + " " + mReceiptDataModel.cashAmount + "\n");
                if (mReceiptDataModel.tipAmount.length() > 0 && tipAmount > 0) {
                    mBluPrinter.print(td + mReceiptDataModel.currency + " " + mReceiptDataModel.tipAmount + "\n");
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("TOTAL AMOUNT:   " + mReceiptDataModel.currency + " " + mReceiptDataModel.totalAmount + "\n");
            } else if (mReceiptDataModel.cashAmount.length() > 0 && mReceiptDataModel.baseAmount.length() <= 0) {
                if (mReceiptDataModel.tipAmount.length() > 0 && tipAmount > 0) {
                    mBluPrinter.print("SALE AMT:   " + mReceiptDataModel.currency + " 0.00" + "\n");
                    mBluPrinter.print("CASH PAID:    " + mReceiptDataModel.currency + " " + mReceiptDataModel.cashAmount + "\n");
                    mBluPrinter.print(td + mReceiptDataModel.currency + " " + mReceiptDataModel.tipAmount + "\n");
                    mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                    printLine();
                    mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                    mBluPrinter.print("TOTAL AMOUNT:   " + mReceiptDataModel.currency + " " + mReceiptDataModel.totalAmount + "\n");
                } else {
                    mBluPrinter.print("CASH PAID:    " + mReceiptDataModel.currency + " " + mReceiptDataModel.cashAmount + "\n");
                }
            } else {
                if (mReceiptDataModel.tipAmount.length() > 0 && tipAmount > 0) {
                    mBluPrinter.print("BASE AMOUNT:    " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount + "\n");
                    mBluPrinter.print(td + mReceiptDataModel.currency + " " + mReceiptDataModel.tipAmount + "\n");
                    mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                    printLine();
                    mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                    mBluPrinter.print("TOTAL AMOUNT:   " + mReceiptDataModel.currency + " " + mReceiptDataModel.totalAmount + "\n");
                } else {
                    mBluPrinter.print("TOTAL AMOUNT:   " + mReceiptDataModel.currency + " " + mReceiptDataModel.totalAmount + "\n");
                }
            }
            // Approval code and RRN are printed on every card receipt, whichever amount layout
            // ran.
            mBluPrinter.print("Appr cd:" + mReceiptDataModel.authCode + " RRN:" + mReceiptDataModel.rrNo + "\n");
            // EMV data follows only when the entry type equals Chip ignoring case; TVR and TSI are
            // trimmed, so a null in either ends the receipt through the outer catch.
            if (mReceiptDataModel.trxType.equalsIgnoreCase("Chip")) {
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("TC:" + mReceiptDataModel.certif + "\n");
                mBluPrinter.print("App id:" + mReceiptDataModel.appId + "\n");
                mBluPrinter.print("App name:" + mReceiptDataModel.appName + "\n");
                mBluPrinter.print("TVR:" + mReceiptDataModel.tvr.trim() + " TSI:" + mReceiptDataModel.tsi.trim() + "\n");
            }
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            // Pin-verified receipts get a framed Pin Verified Ok line and no signing area;
            // otherwise a captured signature image is printed, or two blank lines, a signature
            // caption and a rule leave room to sign by hand.
            if (mReceiptDataModel.isPinVarifed.equalsIgnoreCase("true")) {
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.print("Pin Verified Ok" + "\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            } else {
                if (isPrintSignatureRequired) {
                    // croppedBitmap is non-null here because printReceipt clears the flag whenever
                    // no signature bitmap was given.
                    mBluPrinter.printImage(croppedBitmap,0);
                } else {
                    mBluPrinter.print("               " + "\n");
                    mBluPrinter.print("               " + "\n");
                    mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
                    mBluPrinter.print("  signature" + "\n");
                    mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
                    mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                    printLine();
                    mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                }
            }
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            // The cardholder name follows the signing block on both the pin and the signature
            // paths.
            mBluPrinter.print(mReceiptDataModel.cardHolderName + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + "\n");
            mBluPrinter.print("ACCORDING TO THE CARD ISSUER AGREEMENT" + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            // Four banners come from the two flags; for example isCustomerCopy false with
            // isDuplicatePrint true gives *** DUPLICATE  MERCHANT COPY *** with two spaces, since
            // both joined pieces carry one.
            if (isCustomerCopy) {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " + " CUSTOMER COPY ***" + "\n");
                }else{
                    mBluPrinter.print("*** CUSTOMER COPY ***" + "\n");
                }
            } else {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " + " MERCHANT COPY ***" + "\n");
                }else{
                    mBluPrinter.print("*** MERCHANT COPY ***" + "\n");
                }
            }
            // The version comes from the model, not from this class.
            mBluPrinter.print("Version No : " + mReceiptDataModel.appVersion + "\n");
            // getSettlementBank turns null and empty names into null, so the bank line appears
            // only for a non-empty name.
            String bankName = getSettlementBank(mReceiptDataModel.bankName);
            if (bankName != null) {
                mBluPrinter.print("Settlement Bank :" + bankName + "\n");
            }
            mBluPrinter.setLineFeed(6);
            try {
                // The method does not return until at least four seconds after the feed, so the
                // caller's thread is held that long; an interrupt during the wait is only printed
                // and the receipt still counts as a success.
                Thread.sleep(4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false only says an exception stopped the receipt somewhere; it does not say how much had
        // already been printed.
        return status;
    }

    /**
     * Prints the cash sale receipt: logo, merchant header, date text, invoice and reference lines,
     * transaction type, total in large type, signing area, agreement, banner and version. Unlike
     * the card receipt it has no pin branch and no settlement bank line, and it waits five
     * seconds; an exception again ends in false after a partial print.
     */
    private boolean genCashSaleReceipt() {
        boolean status = false;
        try {
            mBluPrinter.POS_LineSpacing((byte) 2);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            Bitmap icon = getHeaderLogo();
            if(icon!=null){
                Bitmap trimBmp =  Bitmap.createScaledBitmap(icon, 150, icon.getHeight(), false);
                mBluPrinter.printImage(trimBmp,0);
            }
            try {
                String merchantAddress = Html.fromHtml(mReceiptDataModel.merchantAdd).toString();
            } catch (Exception e) {
                String merchantAddress = mReceiptDataModel.merchantAdd;
            }

            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.print(mReceiptDataModel.merchantName + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            String[] merchantAdd = null;
            // Merchant address lines are split exactly as in the card receipt.
            if(mReceiptDataModel.merchantAdd.contains("\n")) {
                merchantAdd = mReceiptDataModel.merchantAdd.split("\n");
            }else{
                merchantAdd = mReceiptDataModel.merchantAdd.split("<br />");
            }
            for(String aAdd:merchantAdd){
                mBluPrinter.print(aAdd+"\n");
            }

            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            // The date and time are printed exactly as stored, without the am/pm stripping and
            // reformatting used on the card receipt.
            mBluPrinter.print(mReceiptDataModel.dateTime+ "\n");
            mBluPrinter.print("INVOICE NO:" + mReceiptDataModel.invoiceNo + "\n");
            // The REF. NO. line shows voucherNo, not refNo.
            mBluPrinter.print("REF. NO.:" + mReceiptDataModel.voucherNo + "\n");
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            // The leading newline puts a blank line above the centred transaction type.
            mBluPrinter.print("\n" + mReceiptDataModel.trxType + "\n");
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            mBluPrinter.print("TOTAL AMOUNT:   " + "\n");
            // The TOTAL AMOUNT label sits on its own small line and the currency and amount follow
            // in the large mode; printLargeFontLine restores the small mode afterwards.
            printLargeFontLine(mReceiptDataModel.currency + " " + mReceiptDataModel.totalAmount +"\n");
            // There is no pin check here, so either the signature image or the signature caption
            // is always printed.
            if (isPrintSignatureRequired) {
                mBluPrinter.printImage(croppedBitmap,0);
            } else {
                mBluPrinter.print("               " + "\n");
                mBluPrinter.print("  signature" + "\n");
            }
            // printLine sets the medium mode itself and leaves small mode and left alignment
            // behind, so no mode calls are needed around it.
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + "\n");
            mBluPrinter.print("ACCORDING TO THE CARD ISSUER AGREEMENT" + "\n");
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            if (isCustomerCopy) {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " + " CUSTOMER COPY ***" + "\n");
                }else{
                    mBluPrinter.print("*** CUSTOMER COPY ***" + "\n");
                }

            } else {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " +" MERCHANT COPY ***" + "\n");
                }else{
                    mBluPrinter.print("*** MERCHANT COPY ***" + "\n");
                }
            }
            // Only this receipt right-aligns the version line.
            mBluPrinter.POS_Set_Text_alingment(ALIGN_RIGHT);
            mBluPrinter.print("Version No :" + mReceiptDataModel.appVersion + "\n");
            mBluPrinter.setLineFeed(6);
            try {
                // Five-second wait; an interrupt is printed and the receipt still returns true.
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Prints the bank EMI receipt, or hands the whole job to generateNBFCEMiSaleReceipt when
     * isNbfcTrx is set. It builds a partly masked card number, defaults empty EMI amounts, then
     * prints header, IDs, card and EMV lines, either a product-offer block or an interest block,
     * the pin or signing area, agreement, banner, version and bank, and waits seven seconds.
     */
    private boolean genEmiSaleReceipt() {
        if (isNbfcTrx) {
            return generateNBFCEMiSaleReceipt();
        }
        boolean status = false;
        try {
            StringBuilder cardbuilder = new StringBuilder();
            // With fewer than six leading digits the whole prefix is left out and only the cardNo
            // tail is shown.
            if (mReceiptDataModel.firstDigitsOfCard.length() >= 6) {
                cardbuilder.append(mReceiptDataModel.firstDigitsOfCard.substring(0, 4) + " "
                        + mReceiptDataModel.firstDigitsOfCard.substring(4, 6));
            }
            // Characters before index 8 of cardNo are dropped; a cardNo of exactly eight
            // characters adds nothing, and a shorter one is skipped.
            if (mReceiptDataModel.cardNo.length() >= 8) {
                cardbuilder.append(mReceiptDataModel.cardNo.substring(8, mReceiptDataModel.cardNo.length()));
            }
            // Kept local so cardNo on the caller's model stays as passed. Worked example:
            // firstDigitsOfCard "456789" and cardNo "XXXXXXXX1234" give "4567 89" + "1234" =
            // "4567 891234".
            String maskedCardNo = cardbuilder.toString();
            // Empty EMI and total amounts are written back to the caller's model as 0.00, so the
            // model differs after printing; non-empty non-numeric text throws in the parses below,
            // before any printing, and gives false.
            if (mReceiptDataModel.emiPerMonthAmount.length() <= 0) {
                mReceiptDataModel.emiPerMonthAmount = "0.00";
            }
            if (mReceiptDataModel.total_Pay_Amount.length() <= 0) {
                mReceiptDataModel.total_Pay_Amount = "0.00";
            }
            double emiPerMonthAmount = Double.parseDouble(mReceiptDataModel.emiPerMonthAmount.toString());
            double totalPayAmount = Double.parseDouble(mReceiptDataModel.total_Pay_Amount.toString());

            mBluPrinter.POS_LineSpacing((byte) 2);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            Bitmap icon = getHeaderLogo();
            if(icon!=null){
                Bitmap trimBmp =  Bitmap.createScaledBitmap(icon, 150, icon.getHeight(), false);
                mBluPrinter.printImage(trimBmp,0);
            }
            mBluPrinter.setLineFeed(1);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.print(mReceiptDataModel.merchantName + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            String[] merchantAdd = null;
            if(mReceiptDataModel.merchantAdd.contains("\n")) {
                merchantAdd = mReceiptDataModel.merchantAdd.split("\n");
            }else{
                merchantAdd = mReceiptDataModel.merchantAdd.split("<br />");
            }
            for(String aAdd:merchantAdd){
                mBluPrinter.print(aAdd+"\n");
            }

            String datetimedata = Constants.getDateWithFormate(removeampm(mReceiptDataModel.dateTime), "dd-MMMM-yyyy HH:mm", "dd MMM yyyy hh:mm a");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            printLine();
            printMediumFontLine("Date/Time: " + datetimedata + "\n");
            // Unlike the card receipt, MID and TID are printed even when empty, and Java string
            // concatenation turns a null into the text null.
            String data = "MID: " + mReceiptDataModel.mId + " TID: " + mReceiptDataModel.tId;
            mBluPrinter.print(data + "\n");
            data = "";
            if (mReceiptDataModel.trxBatchNo != null && mReceiptDataModel.trxBatchNo.length() > 0) {
                data = "Batch no:" + mReceiptDataModel.trxBatchNo + " ";
            }
            if (mReceiptDataModel.invoiceNo != null && mReceiptDataModel.invoiceNo.length() > 0) {
                data += "Inv. no:" + mReceiptDataModel.invoiceNo.replace("\n", "");
            }
            // Printed even when both parts are empty, which leaves a blank line.
            mBluPrinter.print(data + "\n");
            // The bill number is printed here and again as EMI Txn ID in both layouts below.
            mBluPrinter.print("Bill No.: " + mReceiptDataModel.billNo + "\n");
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("EMI" + "\n");
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            // Uses the local maskedCardNo rather than the model's cardNo.
            printMediumFontLine("Card no.:" +maskedCardNo + " " + mReceiptDataModel.trxType               + "\n");
            // The expiry is again the literal xx/xx, on its own line here.
            mBluPrinter.print("Exp dt:xx/xx" + "\n");
            mBluPrinter.print("Card type:" + mReceiptDataModel.cardType + "\n");
            mBluPrinter.print("Appr.Code: " + mReceiptDataModel.authCode + " RRN: " + mReceiptDataModel.rrNo + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            // Chip data appears only for Chip entry and is closed by its own rule.
            if (mReceiptDataModel.trxType.equalsIgnoreCase("Chip")) {
                mBluPrinter.print("TC: " + mReceiptDataModel.certif + "\n");
                mBluPrinter.print("APP. ID: " + mReceiptDataModel.appId + "\n");
                mBluPrinter.print("APP. Name: " + mReceiptDataModel.appName + "\n");
                mBluPrinter.print("TVR: " +mReceiptDataModel.tvr.trim() + " TSI: " + mReceiptDataModel.tsi.trim() + "\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            }
            // A non-empty manufacturer name selects the product layout with brand, offer, payback
            // and loan lines; otherwise the interest layout with rate and df-formatted EMI and
            // payable totals is printed.
            if (mReceiptDataModel.MfrName != null && mReceiptDataModel.MfrName.length() > 0) {
                mBluPrinter.print("Product Details"+"\n");
                mBluPrinter.print("Brand Name: " + mReceiptDataModel.MfrName+"\n");
                mBluPrinter.print("Prod Category: " + mReceiptDataModel.ProdCategory+"\n");
                mBluPrinter.print("Prod Name: " + mReceiptDataModel.ProdDesc+"\n");
                mBluPrinter.print("Prod Serial: " + mReceiptDataModel.ProdSerial+"\n");
                mBluPrinter.print("Offer Name: " + mReceiptDataModel.OfferTitle+"\n");
                mBluPrinter.print("Mobile: " + mReceiptDataModel.Mobile+"\n");
                // Commas are stripped before parsing, and the value shown as Inst Discount is
                // added to the base amount for Prod Amt. For instDiscPer 500 and baseAmount
                // 9,500.00 the lines are built from 10000.00 and 500.00, each passed to
                // Constants.getAmountWithComma. Zero or a negative value prints neither line.
                // String.format follows the device's default locale for the decimal separator.
                if (mReceiptDataModel.instDiscPer != null && mReceiptDataModel.instDiscPer.trim().length() > 0) {
                    double discP = Double.parseDouble(Constants.removeChar(mReceiptDataModel.instDiscPer,','));
                    if (discP > 0) {
                        String discAmtStr = Constants.getAmountWithComma(String.format("%.2f",discP));
                        double baseAmountNumeric = Double.parseDouble(Constants.removeChar(mReceiptDataModel.baseAmount,','));
                        String baseAmountDiscStr = Constants.getAmountWithComma(String.format("%.2f",baseAmountNumeric + discP));
                        mBluPrinter.print("Prod Amt: " + mReceiptDataModel.currency + " " + baseAmountDiscStr+"\n");
                        mBluPrinter.print("Inst Discount: " + mReceiptDataModel.currency + " " + discAmtStr+"\n");
                    }
                }
                // These four parses have no guard of their own, so an empty or non-numeric
                // loanAmount or discount throws and the receipt stops with false partway;
                // emiPerMonthAmount and total_Pay_Amount were already defaulted to 0.00 above.
                String priceString = Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.loanAmount)));
                String discPriceString =  Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.discount)));
                String emiPerMonthString = Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.emiPerMonthAmount)));
                String totalEmiString = Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.total_Pay_Amount)));
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("EMI Txn ID: " + mReceiptDataModel.billNo+"\n");
                mBluPrinter.print("Tenure: " + mReceiptDataModel.noOfEmi + " Months"+"\n");
                mBluPrinter.print("Card Issuer: " + mReceiptDataModel.cardIssuer+"\n");
                mBluPrinter.print("Trx Amt: " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount+"\n");
                mBluPrinter.print("Merch Payback: " + mReceiptDataModel.emiPer+"%"+"\n");
                mBluPrinter.print("Merch Payback Amt: " + discPriceString+"\n");
                mBluPrinter.print("Loan amount: " + priceString+"\n");
                mBluPrinter.print("Easy Emi Fin Charge: " + mReceiptDataModel.emiRate+"%"+"\n");
                mBluPrinter.print("EMI Amt: " + mReceiptDataModel.currency + " " + emiPerMonthString+"\n");
                mBluPrinter.print("Total Amount: "+" "+mReceiptDataModel.currency+" "+totalEmiString+"\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("CUSTOMER CONSENT FOR EMI"+"\n");
                // The offer title picks the terms: cashback prints only CBTermsConditionse, zero
                // emi only TermsConditionse, any other title both, each skipped when empty; the
                // comparison ignores case and a null title throws.
                if (mReceiptDataModel.OfferTitle.equalsIgnoreCase("cashback")) {
                    if (mReceiptDataModel.CBTermsConditionse != null && mReceiptDataModel.CBTermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.CBTermsConditionse+"\n");
                    }
                } else if (mReceiptDataModel.OfferTitle.equalsIgnoreCase("zero emi")) {
                    if (mReceiptDataModel.TermsConditionse != null && mReceiptDataModel.TermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.TermsConditionse+"\n");
                    }
                } else {
                    if (mReceiptDataModel.TermsConditionse != null && mReceiptDataModel.TermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.TermsConditionse+"\n");
                    }
                    if (mReceiptDataModel.CBTermsConditionse != null && mReceiptDataModel.CBTermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.CBTermsConditionse+"\n");
                    }
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            } else {
                // Interest layout; unlike the product layout it has no Merch Payback or loan
                // lines.
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("EMI Txn ID: " + mReceiptDataModel.billNo+"\n");
                mBluPrinter.print("Tenure: " + mReceiptDataModel.noOfEmi + " Months"+"\n");
                mBluPrinter.print("Card Issuer: " + mReceiptDataModel.cardIssuer+"\n");
                mBluPrinter.print("Base Amt: " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount+"\n");
                mBluPrinter.print("Applicable Intr. Rate (P.A.) : " + mReceiptDataModel.interestRate + "%"+"\n");
                // df pads the EMI and payable amounts to two decimals, so 2500 prints as 2500.00,
                // while Base Amt prints as stored.
                mBluPrinter.print("EMI Amt: " + mReceiptDataModel.currency + " " + df.format(emiPerMonthAmount).toString()+"\n");
                mBluPrinter.print("Total Amt Payable: " + mReceiptDataModel.currency + " " + df.format(totalPayAmount).toString()+"\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("CUSTOMER CONSENT FOR EMI"+"\n");
                // Terms are split into printed lines the same way as the merchant address.
                if (mReceiptDataModel.TermsConditionse != null && mReceiptDataModel.TermsConditionse.length() > 0) {
                    String[] regTerms= null;
                    if(mReceiptDataModel.TermsConditionse.contains("\n")){
                        regTerms = mReceiptDataModel.TermsConditionse.split("\n");
                    }else{
                        regTerms = mReceiptDataModel.TermsConditionse.split("<br />");
                    }
                    for(String aReg:regTerms){
                        mBluPrinter.print(aReg+"\n");
                    }
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("Base Amt: " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount+"\n");
                // The total payable is repeated in the large mode to close this layout.
                printLargeFontLine("Total Amt Payable (Incl. Interest): " + mReceiptDataModel.currency + " "+ df.format(totalPayAmount)+"\n");
            }
            // Pin-verified receipts print a centred Pin Verified Ok with no rule under it; the
            // other path ends its signing area with a rule.
            if (mReceiptDataModel.isPinVarifed.equalsIgnoreCase("true")) {
                mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
                mBluPrinter.print("Pin Verified Ok"+"\n");
                mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            } else {
                // Same null-safety for croppedBitmap as on the card receipt, through printReceipt
                // clearing the flag.
                if (isPrintSignatureRequired) {
                    mBluPrinter.printImage(croppedBitmap,0);
                } else {
                    mBluPrinter.print("               "+"\n");
                    mBluPrinter.print("               "+"\n");
                    mBluPrinter.print("  signature"+"\n");
                    mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
            }
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            mBluPrinter.print(mReceiptDataModel.cardHolderName+"\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("I AGREE TO PAY AS PER CARD ISSUER AGREEMENT"+"\n");
            mBluPrinter.print("ACCORDING TO THE CARD ISSUER AGREEMENT"+"\n");
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            if (isCustomerCopy) {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " + " CUSTOMER COPY ***"+"\n");
                }else{
                    mBluPrinter.print("*** CUSTOMER COPY ***"+"\n");
                }
            } else {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " +" MERCHANT COPY ***"+"\n");
                }else{
                    mBluPrinter.print("*** MERCHANT COPY ***"+"\n");
                }
            }

            mBluPrinter.print("Version No: " + mReceiptDataModel.appVersion+"\n");
            // The settlement bank line here has no trailing newline, unlike on the card and UPI
            // receipts.
            String bankName = getSettlementBank(mReceiptDataModel.bankName);
            if (bankName != null)
                mBluPrinter.print("Settlement Bank : " + bankName);

            mBluPrinter.setLineFeed(6);

            try {
                // Seven-second wait, the longest of the generators; an interrupt is printed and
                // the receipt still returns true.
                Thread.sleep(7000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Prints the NBFC EMI receipt. It shares the amount defaults and the product or interest
     * layouts with genEmiSaleReceipt but prints date and time on separate lines, shows RRN near
     * the top and leaves out all card details. Its product amounts are parsed one by one with
     * fallbacks. It ends with the feed and returns at once, with no version or settlement line and
     * no wait.
     */
    private boolean generateNBFCEMiSaleReceipt() {
        boolean status = false;
        try {
            // Same defaulting as genEmiSaleReceipt: empty amounts become 0.00 in the caller's
            // model before parsing.
            if (mReceiptDataModel.emiPerMonthAmount.length() <= 0) {
                mReceiptDataModel.emiPerMonthAmount = "0.00";
            }
            if (mReceiptDataModel.total_Pay_Amount.length() <= 0) {
                mReceiptDataModel.total_Pay_Amount = "0.00";
            }
            double emiPerMonthAmount = Double.parseDouble(mReceiptDataModel.emiPerMonthAmount.toString());
            double totalPayAmount = Double.parseDouble(mReceiptDataModel.total_Pay_Amount.toString());

            mBluPrinter.POS_LineSpacing((byte) 2);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            Bitmap icon = getHeaderLogo();
            if(icon!=null){
                Bitmap trimBmp =  Bitmap.createScaledBitmap(icon, 150, icon.getHeight(), false);
                mBluPrinter.printImage(trimBmp,0);
            }
            mBluPrinter.setLineFeed(1);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.print(mReceiptDataModel.merchantName + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            String[] merchantAdd = null;
            if(mReceiptDataModel.merchantAdd.contains("\n")) {
                merchantAdd = mReceiptDataModel.merchantAdd.split("\n");
            }else{
                merchantAdd = mReceiptDataModel.merchantAdd.split("<br />");
            }
            for(String aAdd:merchantAdd){
                mBluPrinter.print(aAdd+"\n");
            }

            // dateTime is split on single spaces: token 0 is the date, token 1 the time, token 2
            // an optional am/pm, so a time part of 10:15 pm prints as Time: 10:15 pm. A value with
            // no space makes index 1 throw, and the receipt stops with false after the header.
            String dateStr = mReceiptDataModel.dateTime.split(" ")[0];
            String timeStr = mReceiptDataModel.dateTime.split(" ")[1];
            try {
                // A missing third token throws ArrayIndexOutOfBoundsException, which the catch
                // below absorbs so the time prints without a marker.
                String amPm = mReceiptDataModel.dateTime.split(" ")[2];
                if (amPm.length() > 0) {
                    timeStr = timeStr + " " + amPm;
                }
            } catch (Exception e) {
                // the am/pm part is optional
            }
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            printMediumFontLine("Date: " +dateStr+"\n");
            printMediumFontLine("Time: " +timeStr+"\n");
            // MID and TID get separate lines and are printed even when empty.
            mBluPrinter.print("MID: " + mReceiptDataModel.mId+"\n");
            mBluPrinter.print("TID: " + mReceiptDataModel.tId+"\n");
            // This layout prints batchNo, where the card and bank EMI receipts use trxBatchNo.
            mBluPrinter.print("Batch No.: "+mReceiptDataModel.batchNo+"\n");
            // The EMI heading here stays left-aligned, unlike the centred heading of the bank EMI
            // receipt.
            mBluPrinter.print("EMI"+"\n");
            mBluPrinter.print("RRN: "+mReceiptDataModel.rrNo+"\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            // Same manufacturer-name switch between product and interest layouts as in the bank
            // EMI receipt.
            if (mReceiptDataModel.MfrName != null && mReceiptDataModel.MfrName.length() > 0) {
                mBluPrinter.print("Product Details"+"\n");
                mBluPrinter.print("Brand Name: " + mReceiptDataModel.MfrName+"\n");
                mBluPrinter.print("Prod Category: " + mReceiptDataModel.ProdCategory+"\n");
                mBluPrinter.print("Prod Name: " + mReceiptDataModel.ProdDesc+"\n");
                mBluPrinter.print("Prod Serial: " + mReceiptDataModel.ProdSerial+"\n");
                mBluPrinter.print("Offer Name: " + mReceiptDataModel.OfferTitle+"\n");
                mBluPrinter.print("Mobile: " + mReceiptDataModel.Mobile+"\n");
                if (mReceiptDataModel.instDiscPer != null && mReceiptDataModel.instDiscPer.trim().length() > 0) {
                    double discP = Double.parseDouble(Constants.removeChar(mReceiptDataModel.instDiscPer,','));
                    if (discP > 0) {
                        String discAmtStr = Constants.getAmountWithComma(String.format("%.2f",discP));
                        double baseAmountNumeric = Double.parseDouble(Constants.removeChar(mReceiptDataModel.baseAmount,','));
                        String baseAmountDiscStr = Constants.getAmountWithComma(String.format("%.2f",baseAmountNumeric + discP));
                        mBluPrinter.print("Prod Amt: " + mReceiptDataModel.currency + " " + baseAmountDiscStr+"\n");
                        mBluPrinter.print("Inst Discount: " + mReceiptDataModel.currency + " " + discAmtStr+"\n");
                    }
                }
                // Each amount starts as an empty string and is parsed in its own try, so one bad
                // value leaves only its line blank after the label instead of ending the receipt;
                // only NumberFormatException is caught, so a null field still reaches the outer
                // catch.
                String priceString = "";
                try {
                    priceString = Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.loanAmount)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String discPriceString = "";
                try {
                    discPriceString =  Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.discount)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String emiPerMonthString = "";
                try {
                    emiPerMonthString = Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.emiPerMonthAmount)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String totalEmiString = "";
                try {
                    totalEmiString = Constants.getAmountWithComma(String.format("%.2f",Double.parseDouble(mReceiptDataModel.total_Pay_Amount)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                // Unlike the bank EMI product block there is no EMI Txn ID or Card Issuer line.
                mBluPrinter.print("Tenure: " + mReceiptDataModel.noOfEmi + " Months"+"\n");
                mBluPrinter.print("Trx Amt: " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount+"\n");
                mBluPrinter.print("Merch Payback: " + mReceiptDataModel.emiPer+"%"+"\n");
                mBluPrinter.print("Merch Payback Amt: " + discPriceString+"\n");
                mBluPrinter.print("Loan amount: " + priceString+"\n");
                mBluPrinter.print("Easy Emi Fin Charge: " + mReceiptDataModel.emiRate+"%"+"\n");
                mBluPrinter.print("EMI Amt: " + mReceiptDataModel.currency + " " + emiPerMonthString+"\n");
                mBluPrinter.print("Total Amount: "+" "+mReceiptDataModel.currency+" "+totalEmiString+"\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("CUSTOMER CONSENT FOR EMI"+"\n");
                // Same offer-title choice of terms as in the bank EMI receipt.
                if (mReceiptDataModel.OfferTitle.equalsIgnoreCase("cashback")) {
                    if (mReceiptDataModel.CBTermsConditionse != null && mReceiptDataModel.CBTermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.CBTermsConditionse+"\n");
                    }
                } else if (mReceiptDataModel.OfferTitle.equalsIgnoreCase("zero emi")) {
                    if (mReceiptDataModel.TermsConditionse != null && mReceiptDataModel.TermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.TermsConditionse+"\n");
                    }
                } else {
                    if (mReceiptDataModel.TermsConditionse != null && mReceiptDataModel.TermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.TermsConditionse+"\n");
                    }
                    if (mReceiptDataModel.CBTermsConditionse != null && mReceiptDataModel.CBTermsConditionse.length() > 0) {
                        mBluPrinter.print(mReceiptDataModel.CBTermsConditionse+"\n");
                    }
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
            } else {
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("Tenure: " + mReceiptDataModel.noOfEmi + " Months"+"\n");
                // In this interest layout each label sits on its own line with the currency and
                // amount on the next.
                mBluPrinter.print("Base Amt: "+"\n");
                mBluPrinter.print(mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount+"\n");
                mBluPrinter.print("Applicable Intr. Rate (P.A.) : " + mReceiptDataModel.interestRate + "%"+"\n");
                mBluPrinter.print("EMI Amt: "+"\n");
                mBluPrinter.print(mReceiptDataModel.currency + " " + df.format(emiPerMonthAmount).toString()+"\n");
                mBluPrinter.print("Total Amt Payable: "+"\n");
                mBluPrinter.print(mReceiptDataModel.currency + " " + df.format(totalPayAmount).toString()+"\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("CUSTOMER CONSENT FOR EMI"+"\n");
                if (mReceiptDataModel.TermsConditionse != null && mReceiptDataModel.TermsConditionse.length() > 0) {
                    String[] regTerms= null;
                    if(mReceiptDataModel.TermsConditionse.contains("\n")){
                        regTerms = mReceiptDataModel.TermsConditionse.split("\n");
                    }else{
                        regTerms = mReceiptDataModel.TermsConditionse.split("<br />");
                    }
                    for(String aReg:regTerms){
                        mBluPrinter.print(aReg+"\n");
                    }
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                mBluPrinter.print("Base Amt: " + mReceiptDataModel.currency + " " + mReceiptDataModel.baseAmount+"\n");
                printLargeFontLine("Total Amt Payable (Incl. Interest): " + mReceiptDataModel.currency + " "+ df.format(totalPayAmount)+"\n");
            }
            // Pin or signing block; here the signature caption is right-aligned, and a rule
            // follows both the image and the caption.
            if (mReceiptDataModel.isPinVarifed.equalsIgnoreCase("true")) {
                mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
                mBluPrinter.print("Pin Verified Ok"+"\n");
                mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            } else {
                if (isPrintSignatureRequired) {
                    mBluPrinter.printImage(croppedBitmap,0);
                } else {
                    mBluPrinter.print("               "+"\n");
                    mBluPrinter.POS_Set_Text_alingment(ALIGN_RIGHT);
                    mBluPrinter.print("  signature"+"\n");

                    mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
                }
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            }
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            // The cardholder name is printed on both paths, followed by two rules in a row.
            mBluPrinter.print(mReceiptDataModel.cardHolderName+"\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("I AGREE TO PAY THE ABOVE TOTAL AMOUNT"+"\n");
            mBluPrinter.print("I AGREE TO PAY AS PER CARD ISSUER AGREEMENT"+"\n");
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            if (isCustomerCopy) {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " + " CUSTOMER COPY ***"+"\n");
                }else{
                    mBluPrinter.print("*** CUSTOMER COPY ***"+"\n");
                }

            } else {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " +" MERCHANT COPY ***"+"\n");
                }else{
                    mBluPrinter.print("*** MERCHANT COPY ***"+"\n");
                }
            }
            // No wait follows the feed, so this receipt returns right after the feed call.
            mBluPrinter.setLineFeed(6);
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Decodes the drawable through the constructor's context on every call, with no caching;
     * returns null when the resource cannot be decoded, and every caller then skips the logo.
     */
    private Bitmap getHeaderLogo(){
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ms_mswipe2);
        if(logoBitmap!= null){
            return logoBitmap;
        }
        return null;
    }

    /**
     * Returns the name for any non-empty string and null for null or empty, so callers only test
     * for null.
     */
    private String getSettlementBank(String bankName) {
        if (bankName != null && bankName.length() > 0) {
            return bankName;
        }
        return null;
    }

    /**
     * Prints data in FONT_LARGE and returns to FONT_SMALL, leaving alignment unchanged. An
     * IOException propagates to the generator's outer catch and ends the receipt with false.
     */
    private void printLargeFontLine(String data) throws IOException {
        mBluPrinter.POS_Set_Char_Mode(FONT_LARGE);
        mBluPrinter.print(data);
        mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
    }

    /**
     * Prints a 41-dash rule centred in the medium mode and always leaves small mode and left
     * alignment. It absorbs its own IOException, so a failed rule does not stop the receipt,
     * unlike the two font-line helpers.
     */
    private void printLine(){
        try {
            mBluPrinter.POS_Set_Char_Mode(FONT_MEDIUM);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("-----------------------------------------" + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Medium-mode counterpart of printLargeFontLine, used for the date and time lines and the card
     * number line.
     */
    private void printMediumFontLine(String data) throws IOException {
        mBluPrinter.POS_Set_Char_Mode(FONT_MEDIUM);
        mBluPrinter.print(data);
        mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
    }

    /**
     * Deletes every am, AM, pm and PM substring, then trims; 10:15 pm becomes 10:15. Mixed case
     * such as Pm is left in place.
     */
    private String removeampm(String aDate) {
        aDate = aDate.replaceAll("am", "");
        aDate = aDate.replaceAll("AM", "");
        aDate = aDate.replaceAll("pm", "");
        aDate = aDate.replaceAll("PM", "");
        return aDate.trim();
    }

    /**
     * Receipt kind handed to printReceipt to choose the card, EMI or cash generator; UPI receipts
     * use their own public method and have no constant here.
     */
    public enum TYPE {
        CARD,
        EMI,
        CASH
    }

    /**
     * Separate public path for UPI receipts. It reads the passed model, and its isCustomerCopy
     * parameter shadows the field. It does not touch mReceiptDataModel or the signature fields. It
     * does write the isDuplicatePrint field, which printReceipt clears again.
     */
    public boolean genUPISaleReceipt(Context context, ReceiptData aReceiptDataModel, boolean isCustomerCopy, boolean aIsDuplicatePrint) {
        isDuplicatePrint = aIsDuplicatePrint;
        boolean status = false;
        try {
            mBluPrinter.POS_LineSpacing((byte) 2);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            // The logo still comes through the constructor's context, while the label strings
            // below use the context parameter.
            Bitmap icon = getHeaderLogo();
            if(icon!=null){
                Bitmap trimBmp =  Bitmap.createScaledBitmap(icon, 150, icon.getHeight(), false);
                mBluPrinter.printImage(trimBmp,0);
            }
            mBluPrinter.setLineFeed(1);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.print(aReceiptDataModel.merchantName + "\n");
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            String[] merchantAdd = null;

            if (aReceiptDataModel.merchantAdd.contains("\n")) {
                merchantAdd = aReceiptDataModel.merchantAdd.split("\n");
            } else {
                merchantAdd = aReceiptDataModel.merchantAdd.split("<br />");
            }

            for (String aAddr : merchantAdd) {
                mBluPrinter.print(aAddr + "\n");
            }
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            printLine();
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            // Same am/pm stripping and date reformatting as on the card receipt.
            String dateTime = Constants.getDateWithFormate(removeampm(aReceiptDataModel.dateTime), "dd-MMMM-yyyy HH:mm", "dd MMM yyyy hh:mm a");
            String str = "";
            // Labels come from string resources, and each value is appended straight after its
            // label.
            str = context.getString(R.string.receipt_datetme) + dateTime.toUpperCase();
            mBluPrinter.print(str + "\n");
            str = "";
            // MID, TID, batch, invoice and reference lines follow the card receipt's rules, except
            // that the MID piece ends with a space and the invoice number keeps any newlines.
            if (aReceiptDataModel.mId != null && aReceiptDataModel.mId.length() > 0) {
                str = context.getString(R.string.receipt_mid) + aReceiptDataModel.mId + " ";
            }
            if (aReceiptDataModel.tId != null && aReceiptDataModel.tId.length() > 0) {
                str += context.getString(R.string.receipt_tid) + aReceiptDataModel.tId;
            }
            if (str.length() > 0) {
                mBluPrinter.print(str + "\n");
            }
            str = "";
            if (aReceiptDataModel.trxBatchNo != null && aReceiptDataModel.trxBatchNo.length() > 0) {
                str = context.getString(R.string.receipt_batch_no) + aReceiptDataModel.trxBatchNo + " ";
            }
            if (aReceiptDataModel.invoiceNo != null && aReceiptDataModel.invoiceNo.length() > 0) {
                str += context.getString(R.string.receipt_inv_no) + aReceiptDataModel.invoiceNo;
            }
            if (str.length() > 0) {
                mBluPrinter.print(str + "\n");
            }
            str = "";
            if (aReceiptDataModel.refNo != null && aReceiptDataModel.refNo.length() > 0) {
                str = context.getString(R.string.receipt_ref_no) + aReceiptDataModel.refNo;
            }
            if (str.length() > 0) {
                mBluPrinter.print(str + "\n");
            }
            // The sale type heading is always printed; there is no cash-only exception on this
            // path.
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print(aReceiptDataModel.saleType.toUpperCase() + "\n");
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            // cardHolderName fills the VPA line and is printed again below the signing area;
            // cardType fills the transaction type line.
            mBluPrinter.print(context.getString(R.string.receipt_vpa) + aReceiptDataModel.cardHolderName + "\n");
            mBluPrinter.print(context.getString(R.string.receipt_trx_type) + aReceiptDataModel.cardType + "\n");
            // The total is printed in the large mode directly after its resource label, and
            // printLargeFontLine restores the small mode.
            printLargeFontLine(context.getString(R.string.receipt_qr_tot_amt) + aReceiptDataModel.currency +" " + aReceiptDataModel.totalAmount +"\n");
            mBluPrinter.print(context.getString(R.string.receipt_qr_rrn) + aReceiptDataModel.rrNo + "\n");
            // No signature image is ever printed on this path; without pin verification only blank
            // lines, the caption and a rule appear.
            if (aReceiptDataModel.isPinVarifed.equalsIgnoreCase("true")) {
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.print("Pin Verified Ok" + "\n");
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            } else {
                mBluPrinter.print("               " + "\n");
                mBluPrinter.print("               " + "\n");
                mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
                mBluPrinter.print("  signature" + "\n");
                mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
                printLine();
                mBluPrinter.POS_Set_Char_Mode(FONT_SMALL);
            }
            mBluPrinter.POS_Set_Text_alingment(ALIGN_LEFT);
            mBluPrinter.print(aReceiptDataModel.cardHolderName + "\n");
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            mBluPrinter.print("I AGREE TO PAY THE ABOVE TOTAL AMOUNT" + "\n");
            mBluPrinter.print("ACCORDING TO THE CARD ISSUER AGREEMENT" + "\n");
            printLine();
            mBluPrinter.POS_Set_Text_alingment(ALIGN_CENTER);
            // Banner built as on the card receipt; isCustomerCopy true with no duplicate gives ***
            // CUSTOMER COPY ***.
            if (isCustomerCopy) {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " + " CUSTOMER COPY ***" + "\n");
                }else{
                    mBluPrinter.print("*** CUSTOMER COPY ***" + "\n");
                }

            } else {
                if (isDuplicatePrint){
                    mBluPrinter.print("*** DUPLICATE " +" MERCHANT COPY ***" + "\n");
                }else{
                    mBluPrinter.print("*** MERCHANT COPY ***" + "\n");
                }
            }
            mBluPrinter.print("Version No : " + aReceiptDataModel.appVersion + "\n");
            String bankName = getSettlementBank(aReceiptDataModel.bankName);
            if (bankName != null) {
                mBluPrinter.print("Settlement Bank :" + bankName + "\n");
            }
            mBluPrinter.setLineFeed(6);
            try {
                // Four-second wait, as on card receipts; an interrupt is printed and the receipt
                // still returns true.
                Thread.sleep(4000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Entry point for card, EMI and cash receipts. The model and the signature flag are stored in
     * fields that the private generators read, so calls on one instance must not overlap.
     * isCustomerCopy is not set here, and the copy banner uses whatever that field already holds.
     * isDuplicatePrint is cleared, so a duplicate flag left by genUPISaleReceipt does not carry over.
     */
    public boolean printReceipt(ReceiptData aReceiptDataModel, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired, ReceiptUtilityBlu.TYPE aCardData) {
        // The model is held by reference, not copied; the EMI generators write 0.00 defaults for
        // empty EMI amounts back into it.
        this.mReceiptDataModel = aReceiptDataModel;
        this.isPrintSignatureRequired = aIsPrintSignatureRequired;
        this.isDuplicatePrint = false;
        if (signatureBitmap != null) {
            // Keeps the left 380 columns at full height. A signature narrower than 380 pixels
            // makes createBitmap throw IllegalArgumentException, which this method does not catch,
            // so it reaches the caller before anything is printed.
            croppedBitmap = Bitmap.createBitmap(signatureBitmap, 0, 0, mswipeTargetWidth, signatureBitmap.getHeight());
        } else {
            // Without a bitmap the signature request is cancelled, so the generators fall back to
            // the blank signing area.
            this.isPrintSignatureRequired = false;
        }

        // The type is compared by identity; a null type matches no branch and falls through to
        // return false without printing.
        if (aCardData == TYPE.CARD) {
            return genCardSaleReceipt();
        } else if (aCardData == TYPE.EMI) {
            return genEmiSaleReceipt();
        } else if (aCardData == TYPE.CASH) {
            return genCashSaleReceipt();
        }
        return false;
    }
}
