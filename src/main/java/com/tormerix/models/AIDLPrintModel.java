package com.tormerix.models;

import com.tormerix.printService.PrintJsonBean;

import org.json.JSONObject;

/**
 * One item of the "spos" array of a JSON print job on the POS typesetting path. A barcode
 * ("one-dimension") or QR code ("two-dimension") item is drawn to an image file named after the
 * item's index, and its content is then that file's path, which is what the printer is given.
 */
public class AIDLPrintModel extends PrintJsonBean {
    private final String content;

    public AIDLPrintModel(JSONObject json, int index) {
        super(json);
        switch (getContentType()) {
            case CONTENTTYPE_YWM:
                content = getYWMUrlPath(super.getContent(), getSize(), getHeight(), index);
                break;
            case CONTENTTYPE_EWM:
                content = getEWMUrlPath(super.getContent(), getSize(), index);
                break;
            default:
                content = super.getContent();
                break;
        }
    }

    @Override
    public String getContent() {
        return content;
    }
}
