package com.evretec.command.magcard;

import com.evretec.command.AbsCommand;
import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.magcard.CardInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Magnetic stripe reader commands, group 2D.
 */
public class CmdMagcard extends AbsCommand {
    private static final byte[] CMD_READ_TRACK_ENCRYPTED = {0x2D, 0x02};

    private static CmdMagcard self;

    private CmdMagcard() {
    }

    public static synchronized CmdMagcard getInstance() {
        if (self == null) {
            self = new CmdMagcard();
        }
        return self;
    }

    /**
     * Swipes a card and returns its track 2 encrypted under the DUKPT key. The answer is the
     * PIN pad's status byte, then the encrypted track 2 as a variable field.
     */
    public CardInfo readTrackDataWithEncrypted(byte mode, byte infoFlag, byte[] date, byte swipeType,
                                               byte keyId, byte[] random, byte[] serial, byte algorithmFlag,
                                               byte[] retryTimes, boolean isShoulder)
            throws SDKException, PINPADException {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(mode);
        p.write(infoFlag);
        appendLLVARBuffer(p, date);
        p.write(swipeType);
        p.write(keyId);
        appendLLVARBuffer(p, random);
        appendLLVARBuffer(p, serial);
        p.write(algorithmFlag);
        appendLLVARBuffer(p, retryTimes);
        p.write(isShoulder ? 1 : 0);
        ResponseBuffer rsp = translate(CMD_READ_TRACK_ENCRYPTED, p.toByteArray());
        String status = fetchAsHexStr(rsp, 1);
        if (!"00".equals(status)) {
            throw new PINPADException(status);
        }
        CardInfo card = new CardInfo();
        card.setEncryptedTk2(new String(fetchAsByteArray(rsp, -1024), StandardCharsets.ISO_8859_1));
        return card;
    }
}
