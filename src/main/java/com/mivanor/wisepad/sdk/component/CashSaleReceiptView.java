package com.mivanor.wisepad.sdk.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.util.Constants;

/**
 * The cash sale receipt on the signature screen: the sale's amount, invoice and voucher lines, with
 * the area below them taking the customer's signature by touch.
 */
public class CashSaleReceiptView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path signature = new Path();
    private boolean signatureDrawn = false;
    private String[] lines = new String[0];

    public CashSaleReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32);
        signPaint.setColor(Color.BLUE);
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeWidth(4);
    }

    public void setCashSaleResponseData(CashSaleResponseData data, String currencyCode) {
        lines = new String[]{
                currencyCode.toUpperCase() + " " + Constants.getAmountWithComma(data.getTrxAmount()),
                "invoice " + data.getInvoiceNo(),
                "date " + data.getDate(),
                "voucher " + data.getVoucherNo()};
        invalidate();
    }

    public boolean isSignatureDrawn() {
        return signatureDrawn;
    }

    public void clearSignature() {
        signature.reset();
        signatureDrawn = false;
        invalidate();
    }

    public Bitmap getSignature() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(signature, signPaint);
        return bitmap;
    }

    public byte[] getCashSaleSignatureData() {
        return Constants.toByteArray(getSignature());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 16, 40 * (i + 1), textPaint);
        }
        canvas.drawPath(signature, signPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            signature.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            signature.lineTo(event.getX(), event.getY());
            signatureDrawn = true;
        }
        invalidate();
        return true;
    }
}
