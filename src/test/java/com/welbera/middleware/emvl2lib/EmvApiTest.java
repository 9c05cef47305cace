package com.welbera.middleware.emvl2lib;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.lang.reflect.Field;

/** A CA key given apart from the key's header reaches the kernel with its modulus and exponent. */
public class EmvApiTest {

    @Test
    public void aKeyGivenBesideItsHeaderIsStoredWithIt() throws Exception {
        EmvApi api = new EmvApi(null);
        byte[] modulus = {0x11, 0x22, 0x33}, exponent = {0x03};
        api.addCapk(new EmvCapk(new byte[]{0x27, 0x12, 0x31}, new byte[]{(byte) 0xA0, 0, 0, 0, 0x03}, (byte) 0x92, new byte[20]),
                new EmvRsaPubkey(modulus, exponent));

        Field kernel = EmvApi.class.getDeclaredField("kernel");
        kernel.setAccessible(true);
        EmvCapk stored = ((EmvKernel) kernel.get(api)).getCapk(0);
        assertArrayEquals(modulus, stored.getRsaModulus());
        assertArrayEquals(exponent, stored.getRsaExp());
    }
}
