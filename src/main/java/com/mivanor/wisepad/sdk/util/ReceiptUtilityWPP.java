package com.mivanor.wisepad.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.FontLattice;
import com.evretec.smartposapi.printer.Printer2;
import com.evretec.smartposapi.printer.TextEntity;

import com.mivanor.wisepad.sdk.data.ReceiptData;

/**
 * Builds a sale receipt for the WisePOS Plus's own printer: the receipt's lines (ReceiptUtility's)
 * and the signature image are queued on the terminal's Printer2, which MSPrinterService then
 * prints. With skipPrint nothing is queued.
 */
public class ReceiptUtilityWPP {

    public enum TYPE {
        CARD,
        EMI
    }

    public ReceiptUtilityWPP(Context context) {
    }

    public Printer2 printReceipt(ReceiptData aReceiptDataModel, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired, TYPE aType, boolean skipPrint) {
        Printer2 printer = Printer2.getInstance();
        if (skipPrint) {
            return printer;
        }
        for (String line : ReceiptUtility.receiptLines(aReceiptDataModel, false, aType == TYPE.EMI, false)) {
            if (line.equals(ReceiptUtility.SIGNATURE)) {
                if (aIsPrintSignatureRequired && signatureBitmap != null) {
                    printer.appendImage(signatureBitmap, Align.CENTER);
                } else {
                    printer.appendTextEntity2(new TextEntity("", FontLattice.TWENTY_FOUR, false, Align.LEFT, true));
                    printer.appendTextEntity2(new TextEntity("  signature", FontLattice.TWENTY_FOUR, false, Align.LEFT, true));
                }
            } else {
                printer.appendTextEntity2(new TextEntity(line, FontLattice.TWENTY_FOUR, false, Align.LEFT, true));
            }
        }
        return printer;
    }
}
