package com.tormerix.packet8583.model;

import java.util.ArrayList;

/**
 * The subfields of a field, in the order they are packed.
 */
public class IsoPackageChild extends ArrayList<IsoField> {
    private static final long serialVersionUID = 1L;

    /** How many subfields hold a value. */
    public int getCheckedSize() {
        int n = 0;
        for (IsoField field : this) {
            if (field.isChecked()) {
                n++;
            }
        }
        return n;
    }
}
