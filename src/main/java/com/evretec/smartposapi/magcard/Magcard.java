package com.evretec.smartposapi.magcard;

import com.evretec.command.AbsCommand;
import com.evretec.exception.SDKException;

/**
 * The terminal's card search (command 2D 01): waits for a card on the readers the mode names
 * (4: the contactless field).
 */
public class Magcard extends AbsCommand {
    private static final byte[] CMD_SEARCH = {0x2D, 0x01};

    private static Magcard self;

    private Magcard() {
    }

    public static synchronized Magcard getInstance() {
        if (self == null) {
            self = new Magcard();
        }
        return self;
    }

    public SearchResult searchCard(byte mode, int timeout) throws SDKException {
        byte[] params = {mode, (byte) (timeout >> 24), (byte) (timeout >> 16), (byte) (timeout >> 8), (byte) timeout};
        ResponseBuffer rsp = translate(CMD_SEARCH, params, timeout);
        return new SearchResult(fetchAsByte(rsp) & 0xFF);
    }
}
