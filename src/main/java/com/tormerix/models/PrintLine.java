package com.tormerix.models;

/**
 * One block of a receipt for PrinterBinder.addPrintLine: type 0 text (a TextPrintLine), type 1
 * image (a BitmapPrintLine); position 0 left, 1 centre, 2 right.
 */
public class PrintLine {
    private int type;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
