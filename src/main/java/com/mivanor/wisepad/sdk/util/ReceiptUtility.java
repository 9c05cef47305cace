package com.mivanor.wisepad.sdk.util;

import BriraVel.mylibrary.PrintRasterImage;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivanor.wisepad.sdk.data.ReceiptData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a sale receipt as the printer data that the Bluetooth receipt printer (through
 * MSPrinterService) takes in one block: ESC/POS text lines, the signature as a raster image when
 * it is to be printed, and a paper feed. The receipt's lines are the same as ReceiptUtilityBlu's,
 * shared with ReceiptUtilityNeo and ReceiptUtilityWPP through {@link #receiptLines}.
 */
public class ReceiptUtility {

    public enum TYPE {
        CARD,
        EMI,
        CASH
    }

    /** Where the signature (or the space to sign) goes among the receipt's lines. */
    static final String SIGNATURE = "\u0000signature";

    public ReceiptUtility(Context context) {
    }

    public byte[] printReceipt(ReceiptData aReceiptDataModel, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired, ReceiptUtility.TYPE aCardData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ESC @ resets the printer
        out.write(0x1B);
        out.write(0x40);
        for (String line : receiptLines(aReceiptDataModel, aCardData == TYPE.CASH, aCardData == TYPE.EMI, false)) {
            if (line.equals(SIGNATURE)) {
                if (aIsPrintSignatureRequired && signatureBitmap != null) {
                    PrintRasterImage image = new PrintRasterImage(signatureBitmap);
                    image.PrepareImage(PrintRasterImage.dither.threshold, 128);
                    out.write(image.getPrintImageData(), 0, image.getPrintImageData().length);
                    out.write('\n');
                } else {
                    byte[] text = "\n\n  signature\n".getBytes(StandardCharsets.ISO_8859_1);
                    out.write(text, 0, text.length);
                }
            } else {
                byte[] text = (line + "\n").getBytes(StandardCharsets.ISO_8859_1);
                out.write(text, 0, text.length);
            }
        }
        // ESC d 4 feeds four lines so the receipt clears the cutter
        out.write(0x1B);
        out.write(0x64);
        out.write(4);
        return out.toByteArray();
    }

    /**
     * The receipt's lines, as ReceiptUtilityBlu prints them: the merchant, the sale's numbers, the
     * amounts, the card's approval, the signature ({@link #SIGNATURE}, or the PIN line when the
     * PIN was verified), the agreement and the copy. A cash receipt has no card lines; an EMI
     * receipt adds the instalments.
     */
    static List<String> receiptLines(ReceiptData data, boolean cash, boolean emi, boolean isCustomerCopy) {
        List<String> lines = new ArrayList<>();
        lines.add(data.merchantName);
        for (String address : data.merchantAdd.contains("\n") ? data.merchantAdd.split("\n") : data.merchantAdd.split("<br />")) {
            lines.add(address);
        }
        lines.add("--------------------------------");
        lines.add("Date/Time: " + data.dateTime);
        lines.add("MID:" + data.mId + " TID:" + data.tId);
        if (cash) {
            lines.add("INVOICE NO:" + data.invoiceNo);
            lines.add("REF. NO.:" + data.voucherNo);
            lines.add(data.trxType);
        } else {
            lines.add("Batch no:" + data.trxBatchNo + " Inv. no:" + data.invoiceNo);
            lines.add(emi ? "EMI" : data.saleType.toUpperCase());
            lines.add("Card no.:" + data.cardNo + " " + data.trxType);
            lines.add("Card type: " + data.cardType + "    Exp dt: xx/xx");
            if (emi) {
                lines.add("Tenure: " + data.noOfEmi + " months");
                lines.add("EMI AMT: " + data.currency + " " + data.emiPerMonthAmount);
                lines.add("TOTAL PAYABLE AMT: " + data.currency + " " + data.total_Pay_Amount);
            }
        }
        lines.add("TOTAL AMOUNT: " + data.currency + " " + data.totalAmount);
        if (!cash) {
            lines.add("Appr cd:" + data.authCode + " RRN:" + data.rrNo);
        }
        if (!cash && data.isPinVarifed.equalsIgnoreCase("true")) {
            lines.add("Pin Verified Ok");
        } else {
            lines.add(SIGNATURE);
        }
        lines.add(data.cardHolderName);
        lines.add("I AGREE TO PAY THE ABOVE TOTAL AMOUNT");
        lines.add("ACCORDING TO THE CARD ISSUER AGREEMENT");
        lines.add(isCustomerCopy ? "*** CUSTOMER COPY ***" : "*** MERCHANT COPY ***");
        lines.add("Version No : " + data.appVersion);
        return lines;
    }
}
