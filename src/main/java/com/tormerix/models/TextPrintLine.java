package com.tormerix.models;

/**
 * A text block of a receipt: its content, font size and style.
 */
public class TextPrintLine extends PrintLine {
    private String content;
    private int size;
    private boolean bold;
    private boolean italic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }
}
