package com.tormerix.printService;

/**
 * Layout of one block on the print-library path: format (0 small, 1 medium, 2 large; 10 to 12
 * the bold forms), alignment (0 left, 1 centre, 2 right), line space in dots and font type.
 */
public class PrintParams {
    private int format;
    private int align;
    private int linespace;
    private int fontType;

    public PrintParams(int format, int align, int linespace) {
        this.format = format;
        this.align = align;
        this.linespace = linespace;
    }

    public PrintParams DeepClone() {
        PrintParams p = new PrintParams(format, align, linespace);
        p.fontType = fontType;
        return p;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getLinespace() {
        return linespace;
    }

    public void setLinespace(int linespace) {
        this.linespace = linespace;
    }

    public int getFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }
}
