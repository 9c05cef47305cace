package com.obronex.medusa.sdk;

/**
 * An image handed to the SDK: its format, size in pixels and bytes.
 */
public class EzeImage {

    private EzeImageType type;
    private int width;
    private int height;
    private EzeBlob dataBlob;

    public EzeImageType getType() {
        return type;
    }

    public void setType(EzeImageType type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public EzeBlob getDataBlob() {
        return dataBlob;
    }

    public void setDataBlob(EzeBlob dataBlob) {
        this.dataBlob = dataBlob;
    }
}
