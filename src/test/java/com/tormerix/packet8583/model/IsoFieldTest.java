package com.tormerix.packet8583.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IsoFieldTest {

    private static IsoField field(String id, String type, int length) {
        IsoField f = new IsoField();
        f.setId(id);
        f.setType(type);
        f.setLength(length);
        return f;
    }

    @Test
    public void subfieldsPackBehindTheirBitmapAndUnpackToTheSameValues() throws Exception {
        IsoField parent = field("60", "BITMAPCHILD", 1);
        IsoField amount = field("1", "NUMERIC", 3);
        IsoField name = field("2", "LLVAR", 0);
        IsoField pan = field("3", "LLVAR_NUMERIC", 0);
        IsoField unused = field("4", "CHAR", 4);
        parent.addChild(amount);
        parent.addChild(name);
        parent.addChild(pan);
        parent.addChild(unused);
        amount.setValue("123");
        name.setValue("HELLO");
        pan.setValue("12345");

        byte[] packed = parent.packChild();

        assertArrayEquals(new byte[]{(byte) 0xE0, 0x00, 0x01, 0x23, 0x05, 'H', 'E', 'L', 'L', 'O', 0x05, 0x01, 0x23, 0x45},
                packed);
        parent.clear();
        assertEquals(packed.length, parent.unpackChild(packed, 0));
        assertEquals("000123", amount.getValue());
        assertEquals("HELLO", name.getValue());
        assertEquals("12345", pan.getValue());
        assertEquals(false, unused.isChecked());
    }

    @Test
    public void hexPrefixedDigitsUnpackToTheSameValue() throws Exception {
        IsoField parent = field("60", "BITMAPCHILD", 1);
        IsoField pan = field("1", "LLVAR_NUMERIC", 0);
        pan.setLengthType("hex");
        parent.addChild(pan);
        pan.setValue("12345678901");

        byte[] packed = parent.packChild();

        parent.clear();
        assertEquals(packed.length, parent.unpackChild(packed, 0));
        assertEquals("12345678901", pan.getValue());
    }

    @Test
    public void aFixedCharFieldWithMultiByteTextKeepsItsConfiguredLength() throws Exception {
        IsoField name = field("1", "CHAR", 4);
        name.setValue("\u4e2d\u6587\u4e2d");
        assertEquals(4, name.getByteValue().length);
        assertEquals(4, name.getLength());
    }
}
