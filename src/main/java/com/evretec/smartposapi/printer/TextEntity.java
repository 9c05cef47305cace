package com.evretec.smartposapi.printer;

/**
 * One piece of text for {@link Printer2}: its font, weight, alignment and whether the paper moves
 * to a new line after it.
 */
public class TextEntity {
    private final String text;
    private final FontLattice font;
    private final boolean bold;
    private final Align align;
    private final boolean lineBreak;

    public TextEntity(String text, FontLattice font, Boolean bold, Align align, Boolean lineBreak) {
        this.text = text;
        this.font = font;
        this.bold = bold;
        this.align = align;
        this.lineBreak = lineBreak;
    }

    public String getText() {
        return text;
    }

    public FontLattice getFont() {
        return font;
    }

    public boolean isBold() {
        return bold;
    }

    public Align getAlign() {
        return align;
    }

    public boolean isLineBreak() {
        return lineBreak;
    }
}
