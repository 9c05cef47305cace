package com.evretec.smartposapi.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evretec.device.SecureChip;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.DeviceMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TerminalManagerTest {

    @Before
    public void bind() {
        DeviceMaster.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deviceInfoComesFromTheSecureChipOverTheSerialFrames() throws SDKException {
        SecureChip.getInstance().setIdentity("SN0000004711", "X990-APP V2.3.4", "K21 V1.05 (test)");

        DeviceInfo info = TerminalManager.getInstance().getDeviceInfo();

        assertEquals("X990-APP V2.3.4", info.getAppVersion());
        assertEquals("K21 V1.05 (test)", info.getFirmwareVersion());
        assertEquals("Boot V1.00", info.getBootVersion());
    }

    @Test
    public void aCommandTheChipRefusesIsThrownWithItsCode() {
        try {
            TerminalManager.getInstance().getSafeGpioValue();
            fail("the chip does not know F1 06");
        } catch (SDKException e) {
            assertEquals(SDKException.TERMINAL_CMD_RSP_CODE_ERR_UNSUPPORT[0], e.getErrCode());
        }
    }
}
