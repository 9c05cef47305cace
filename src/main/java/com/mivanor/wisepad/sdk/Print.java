/*
 * Static helpers that send text or a bitmap to the device printer through the shared Printer2
 * instance. Each print method appends its content as entities, calls startPrint and returns its
 * PrintRespCode; init only initialises DeviceMaster with the given context.
 */
package com.mivanor.wisepad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.evretec.smartposapi.DeviceMaster;
import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.FontLattice;
import com.evretec.smartposapi.printer.PrintRespCode;
import com.evretec.smartposapi.printer.Printer2;
import com.evretec.smartposapi.printer.TextEntity;

public abstract class Print {
    private static Printer2 printer;
    public static void init(final Context context)
    {
        DeviceMaster.getInstance().init(context);
    }

    /**
     * Splits on the literal "<br>" and appends each piece as its own entity with the same font,
     * weight, alignment and line-break settings; "a<br>b" gives two entities, "a" and "b".
     */
    public static PrintRespCode StartPrinting(String PrintData, FontLattice FontSize, Boolean isBold,  Align FontAlign, Boolean isLineBreak )
    {
        printer = Printer2.getInstance();
        String[] strPrn = PrintData.split("<br>");
        for(int i=0; i< strPrn.length; i+=1)
        {
            printer.appendTextEntity2(new TextEntity(strPrn[i], FontSize,isBold,FontAlign,isLineBreak));
        }
        return printer.startPrint();

    }


    public static PrintRespCode StartPrintingImage(Bitmap bitmap, Align FontAlign)
    {
        printer = Printer2.getInstance();
        printer.appendImage(bitmap, FontAlign);
        return printer.startPrint();

    }

    /**
     * Same split, with fixed settings: size twenty-four, not bold, left-aligned, line break on.
     */
    public static PrintRespCode StartPrinting(String PrintData)
    {
        printer = Printer2.getInstance();
        String[] strPrn = PrintData.split("<br>");
        for(int i=0; i< strPrn.length; i+=1)
        {
            printer.appendTextEntity2(new TextEntity(strPrn[i], FontLattice.TWENTY_FOUR,false,Align.LEFT,true));
        }
        return printer.startPrint();

    }

    /**
     * Appends one empty left-aligned entity at size sixteen with a line break, then prints it.
     */
    public static PrintRespCode StartPrinting( )
    {
        printer = Printer2.getInstance();

        Printer2.getInstance().appendTextEntity2(new TextEntity("", FontLattice.SIXTEEN,false,Align.LEFT,true));

        return printer.startPrint();

    }



}
