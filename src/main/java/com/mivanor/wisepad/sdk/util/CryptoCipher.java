/*
 * Encrypts and decrypts byte arrays with Bouncy Castle's Triple DES engine inside a padded
 * buffered cipher, which pads with PKCS7 by default. The constructor copies the key and sets up
 * one cipher per direction. encrypt and decrypt feed the input through the matching cipher eight
 * bytes at a time and end with doFinal, which also resets the cipher so one instance can be
 * reused. generateKey builds a random 24-byte key for the constructor.
 */
package com.mivanor.wisepad.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

public class CryptoCipher {

    PaddedBufferedBlockCipher encryptor;
    PaddedBufferedBlockCipher decryptor;
    /**
     * These scratch buffers are shared by encrypt and decrypt, so calls on one instance must not
     * overlap; 512 bytes is far more than one 8-byte chunk can produce.
     */
    byte[] inputBlock = new byte[8];
    byte[] outputBuffer = new byte[512];
    byte[] key = null;

    public CryptoCipher(byte[] key) {
        // DESede accepts 16- or 24-byte keys and throws on other lengths when initCiphers runs.
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
        initCiphers();
    }

    private void initCiphers() {
        encryptor = new PaddedBufferedBlockCipher(new DESedeEngine());
        encryptor.init(true, new KeyParameter(key));
        decryptor = new PaddedBufferedBlockCipher(new DESedeEngine());
        decryptor.init(false, new KeyParameter(key));
    }

    public byte[] decrypt(byte[] input) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        int inLength = 0;
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] returnBytes = null;
        try {
            inputStream = new ByteArrayInputStream(input);
            outputStream = new ByteArrayOutputStream();
            while ((inLength = inputStream.read(inputBlock)) >= 0) {
                int outLength = decryptor.processBytes(inputBlock, 0, inLength, outputBuffer, 0);
                outputStream.write(outputBuffer, 0, outLength);
            }
            // The ciphertext length must be a multiple of 8, or doFinal throws; a bad final
            // padding block makes doFinal throw InvalidCipherTextException.
            inLength = decryptor.doFinal(outputBuffer, 0);
            outputStream.write(outputBuffer, 0, inLength);
            returnBytes = outputStream.toByteArray();
            outputStream.flush();
        } catch (IOException e) {
        }
        try {
            inputStream.close();
            outputStream.close();
        } catch (Exception ec) {
        }
        return returnBytes;
    }

    public byte[] encrypt(byte[] input) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException {
        int inLength = 0;
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] returnBytes = null;
        try {
            inputStream = new ByteArrayInputStream(input);
            outputStream = new ByteArrayOutputStream();
            while ((inLength = inputStream.read(inputBlock)) >= 0) {
                int outLength = encryptor.processBytes(inputBlock, 0, inLength, outputBuffer, 0);
                outputStream.write(outputBuffer, 0, outLength);
            }
            // The last block is held back until doFinal pads it, so the output is a whole number
            // of blocks: 10 bytes encrypt to 16, and 16 bytes to 24 because a full padding block
            // is added.
            inLength = encryptor.doFinal(outputBuffer, 0);
            outputStream.write(outputBuffer, 0, inLength);
            returnBytes = outputStream.toByteArray();
            outputStream.flush();
        } catch (IOException e) {
        }
        try {
            inputStream.close();
            outputStream.close();
        } catch (Exception ec) {
        }
        return returnBytes;
    }

    public static byte[] generateKey() {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        int counter = 0;
        do {
            // nextInt(126) yields 0 to 125 and only values above 32 are kept, so each of the 24
            // characters is ASCII 33 to 125 and encodes to one UTF-8 byte, giving a 24-byte key.
            int characterVal = random.nextInt(126);
            if (characterVal > 32) {
                sb.append((char) characterVal);
                counter++;
            }
        } while (counter < 24);
        byte[] sbValue = null;
        try {
            sbValue = sb.toString().getBytes("UTF-8");
        } catch (Exception ex) {
        }
        return sbValue;

    }

}
