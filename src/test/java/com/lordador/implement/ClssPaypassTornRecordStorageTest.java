package com.lordador.implement;

import static org.junit.Assert.assertEquals;

import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClssPaypassTornRecordStorageTest {

    /** A torn record made at the given BCD time (9F21) that may be recovered for 30 seconds (DF811C). */
    private static byte[] torn(int hh, int mm, int ss) {
        Tlv tlv = new Tlv();
        tlv.add(new TlvUnit(0x9F21, 3, new byte[]{(byte) hh, (byte) mm, (byte) ss}));
        tlv.add(new TlvUnit(0xDF811C, 2, new byte[]{0x00, 0x1E}));
        return tlv.packet();
    }

    @Test
    public void recordsOlderThanTheirLifetimeAreCleanedAcrossMinutesAndMidnight() {
        ClssPaypassTornRecordStorage storage = ClssPaypassTornRecordStorage.getInstance();
        storage.clearAll();
        storage.add(torn(0x10, 0x00, 0x50), 5);
        storage.clean(new byte[]{0x10, 0x01, 0x30}, null);
        assertEquals(0, storage.getNum());

        storage.add(torn(0x23, 0x59, 0x50), 5);
        storage.add(torn(0x00, 0x00, 0x20), 5);
        storage.clean(new byte[]{0x00, 0x00, 0x30}, null);
        assertEquals(1, storage.getNum());
    }

    @Test
    public void cleanSendsAnEightByteOutcomeParameterSet() {
        ClssPaypassTornRecordStorage storage = ClssPaypassTornRecordStorage.getInstance();
        storage.clearAll();
        final Tlv outcome = new Tlv();
        storage.clean(new byte[]{0x10, 0x00, 0x00}, o -> outcome.parse(o));
        assertEquals(8, outcome.find(0xDF8129).getLen());
    }
}
