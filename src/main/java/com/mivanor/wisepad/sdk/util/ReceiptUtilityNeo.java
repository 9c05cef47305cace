package com.mivanor.wisepad.sdk.util;

import BriraVel.mylibrary.PrintRasterImage;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivanor.wisepad.sdk.data.ReceiptData;

import java.util.List;

/**
 * Builds a sale receipt for the WisePOS Neo's own printer, which the card reader service prints
 * page by page: the receipt's lines (ReceiptUtility's) are drawn on a 384-dot-wide page with
 * ReceiptRenderer, with the signature where it is to be printed, and the page is sent as one
 * raster image.
 */
public class ReceiptUtilityNeo {

    public enum TYPE {
        CARD,
        EMI,
        CASH
    }

    public ReceiptUtilityNeo(Context context) {
    }

    public byte[] genReceipt4(ReceiptData aReceiptDataModel, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired, TYPE aType, boolean isCustomerCopy) {
        return render(ReceiptUtility.receiptLines(aReceiptDataModel, false, false, isCustomerCopy), signatureBitmap, aIsPrintSignatureRequired);
    }

    public byte[] genEMIReceipt4(ReceiptData aReceiptDataModel, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired, TYPE aType, boolean isCustomerCopy) {
        return render(ReceiptUtility.receiptLines(aReceiptDataModel, false, true, isCustomerCopy), signatureBitmap, aIsPrintSignatureRequired);
    }

    public byte[] genCashReceipt4(ReceiptData aReceiptDataModel, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired, TYPE aType, boolean isCustomerCopy) {
        return render(ReceiptUtility.receiptLines(aReceiptDataModel, true, false, isCustomerCopy), signatureBitmap, aIsPrintSignatureRequired);
    }

    private byte[] render(List<String> lines, Bitmap signatureBitmap, boolean aIsPrintSignatureRequired) {
        boolean withSignature = aIsPrintSignatureRequired && signatureBitmap != null;
        ReceiptRenderer renderer = new ReceiptRenderer();
        renderer.initCanvas(lines.size() * 40 + 300);
        renderer.setTextSize(22);
        for (String line : lines) {
            if (line.equals(ReceiptUtility.SIGNATURE)) {
                if (withSignature) {
                    renderer.drawScaledBitmap(Bitmap.createScaledBitmap(signatureBitmap, 400, 200, false));
                } else {
                    renderer.drawLeftText(" ");
                    renderer.drawLeftText("  signature");
                }
            } else {
                renderer.drawLeftText(line.isEmpty() ? " " : line);
            }
        }
        Bitmap page = Bitmap.createBitmap(renderer.getBitmap(), 0, 0, 384,
                Math.min(renderer.getBitmap().getHeight(), renderer.getCursorY() + 40));
        PrintRasterImage image = new PrintRasterImage(page);
        image.PrepareImage(PrintRasterImage.dither.threshold, 128);
        return image.getPrintImageData();
    }
}
