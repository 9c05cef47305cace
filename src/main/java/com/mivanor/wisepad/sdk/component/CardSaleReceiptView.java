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

import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.util.Constants;

/**
 * The card sale receipt on the signature screen: the sale's amount, card and approval lines, with
 * the area below them taking the card holder's signature by touch.
 */
public class CardSaleReceiptView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path signature = new Path();
    private boolean signatureDrawn = false;
    private String[] lines = new String[0];

    public CardSaleReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32);
        signPaint.setColor(Color.BLUE);
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeWidth(4);
    }

    public void setCardSaleResponseData(CardSaleResponseData data, String currencyCode) {
        lines = new String[]{
                currencyCode.toUpperCase() + " " + Constants.getAmountWithComma(data.getTrxAmount()),
                "card **** " + data.getLast4Digits(),
                "date " + data.getDate(),
                "auth code " + data.getAuthCode() + "  rrn " + data.getRRNO()};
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

    public byte[] getCardSaleSignatureData() {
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
