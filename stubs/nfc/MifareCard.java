package nfc;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a MIFARE Classic 1K pass card (a device that can't be had here), held to the reader:
 * 64 blocks of 16 bytes, one key A and key B for every sector. It answers the reader's
 * authentication, read and write commands as the card does, so the app's MifareClassic calls run
 * through Android's own tag classes.
 */
public final class MifareCard extends INfcTag.Stub {
    private final byte[] uid = {0x04, 0x1A, 0x2B, 0x3C};
    private final byte[][] blocks = new byte[64][16];
    private final byte[] keyA;
    private final byte[] keyB;
    private int authenticatedSector = -1;

    public MifareCard(String keyAHex, String keyBHex) {
        keyA = hex(keyAHex);
        keyB = hex(keyBHex);
    }

    /** Writes text into a block, padded with zeros, as the pass issuing office does. */
    public MifareCard with(int block, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        blocks[block] = Arrays.copyOf(data, 16);
        return this;
    }

    /** The text a block holds, up to its first zero. */
    public String text(int block) {
        byte[] data = blocks[block];
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    /** The intent Android hands the app when this card is tapped. */
    public Intent tapped() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC}, new Bundle[]{nfcA, new Bundle()},
                1, 0, this);
        // Robolectric's shadow of the tag technologies connects without telling the tag, which
        // the MIFARE commands check; the reader's connect would have set it.
        tag.setConnectedTechnology(TagTechnology.MIFARE_CLASSIC);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    @Override
    public TransceiveResult transceive(int handle, byte[] cmd, boolean raw) {
        int command = cmd[0] & 0xFF;
        int block = cmd[1] & 0xFF;
        int sector = block / 4;
        if (command == 0x60 || command == 0x61) {
            byte[] key = Arrays.copyOfRange(cmd, 6, 12);
            boolean ok = Arrays.equals(key, command == 0x60 ? keyA : keyB);
            authenticatedSector = ok ? sector : -1;
            return new TransceiveResult(ok ? TransceiveResult.RESULT_SUCCESS : TransceiveResult.RESULT_FAILURE, new byte[0]);
        }
        if (sector != authenticatedSector) {
            return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
        }
        if (command == 0x30) {
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, blocks[block].clone());
        }
        if (command == 0xA0) {
            blocks[block] = Arrays.copyOfRange(cmd, 2, 18);
            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[0]);
        }
        return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
    }

    @Override
    public int connect(int handle, int technology) {
        return 0;
    }

    @Override
    public int reconnect(int handle) {
        return 0;
    }

    @Override
    public int[] getTechList(int handle) {
        return new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC};
    }

    @Override
    public boolean isNdef(int handle) {
        return false;
    }

    @Override
    public boolean isPresent(int handle) {
        return true;
    }

    @Override
    public NdefMessage ndefRead(int handle) {
        return null;
    }

    @Override
    public int ndefWrite(int handle, NdefMessage msg) {
        return -1;
    }

    @Override
    public int ndefMakeReadOnly(int handle) {
        return -1;
    }

    @Override
    public boolean ndefIsWritable(int handle) {
        return false;
    }

    @Override
    public int formatNdef(int handle, byte[] key) {
        return -1;
    }

    @Override
    public Tag rediscover(int handle) {
        return null;
    }

    @Override
    public int setTimeout(int technology, int timeout) {
        return 0;
    }

    @Override
    public int getTimeout(int technology) {
        return 0;
    }

    @Override
    public void resetTimeouts() {
    }

    @Override
    public boolean canMakeReadOnly(int ndefType) {
        return false;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    @Override
    public boolean getExtendedLengthApdusSupported() {
        return false;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }
}
