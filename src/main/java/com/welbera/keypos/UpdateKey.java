/*
 * Builds the 80 15 key-update command with the key type in p2. Types 0xF0 and 0x00 send newKey
 * unchanged; other types prefix a mode byte (0x00 for ECB, else 0x01) and a length byte.
 */
package com.welbera.keypos;

import com.welbera.keypos.Util.Util;

public class UpdateKey extends Command {
    public UpdateKey(byte keyType, Util.EncryptedMode encryptedMode, byte[] newKey) {
        this.cla = (byte) 0x80;
        this.ins = (byte) 0x15;
        this.p1 = (byte) 0x00;
        this.p2 = keyType;
        if (keyType == (byte) 0xf0 || keyType == (byte) 0x00) {
            this.sendData = newKey;
        } else {
            byte[] mode = new byte[2];
            if (encryptedMode == Util.EncryptedMode.ECB) {
                mode[0] = (byte) 0x00;//解密算法  ECB
            } else {
                mode[0] = (byte) 0x01;//解密算法  CBC
            }

            // key types 0x01-0x04 carry an extra 4-byte check value
            if ((keyType >= (byte) 0x01) && (keyType <= (byte) 0x04))
                mode[1] = Util.getNumLow(newKey.length - 8 - 4);
            else
                mode[1] = Util.getNumLow(newKey.length - 8);

            // The length byte is the key length minus 8, minus 4 more for types 0x01-0x04, so a
            // 24-byte key of type 0x02 gives 12.
            this.sendData = Util.concat(mode, newKey);
        }
        this.le = 0x00;
    }
}
