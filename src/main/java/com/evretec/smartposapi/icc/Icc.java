package com.evretec.smartposapi.icc;

import com.evretec.command.AbsCommand;
import com.evretec.exception.SDKException;

/**
 * The terminal's IC card slots: slot 0 is the contact slot, slot 4 the contactless field.
 * Commands of group 2C; each answer starts with a slot status byte, 00 when the slot has a
 * card that did what was asked.
 */
public class Icc extends AbsCommand {
    private static final byte[] CMD_POWER_ON = {0x2C, 0x01};
    private static final byte[] CMD_APDU = {0x2C, 0x02};
    private static final byte[] CMD_POWER_OFF = {0x2C, 0x03};
    private static final byte[] CMD_CHECK_CARD = {0x2C, 0x04};

    private static Icc self;

    private Icc() {
    }

    public static synchronized Icc getInstance() {
        if (self == null) {
            self = new Icc();
        }
        return self;
    }

    /** Powers the card in the slot; its answer to reset, or null when there is no card. */
    public byte[] init(byte slot) throws SDKException {
        ResponseBuffer rsp = translate(CMD_POWER_ON, new byte[]{slot});
        if (fetchAsByte(rsp) != 0) {
            return null;
        }
        return fetchAsByteArray(rsp, rsp.data.length - rsp.offset);
    }

    /** Sends an APDU to the powered card; its answer with the status word, or null. */
    public byte[] IsoCommand(byte slot, byte[] apdu) throws SDKException {
        byte[] params = new byte[apdu.length + 3];
        params[0] = slot;
        appendLLVARBuffer(params, 1, apdu);
        ResponseBuffer rsp = translate(CMD_APDU, params, 10000);
        if (fetchAsByte(rsp) != 0) {
            return null;
        }
        return fetchAsByteArray(rsp, -1024);
    }

    public boolean close(byte slot) throws SDKException {
        return fetchAsByte(translate(CMD_POWER_OFF, new byte[]{slot})) == 0;
    }

    /**
     * Item 0: the contact slot's state (0 empty, 1 card in, 2 card powered). Item 1: where a
     * card is, 0x10 in the contact slot, 0x11 in the contactless field, 0 nowhere. A failed
     * query gives -1.
     */
    public byte checkCardOn(byte item) {
        try {
            ResponseBuffer rsp = translate(CMD_CHECK_CARD, new byte[]{item});
            fetchAsByte(rsp);
            return fetchAsByte(rsp);
        } catch (SDKException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
