package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import static org.junit.Assert.assertTrue;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Error log upload: the app's csv log goes gzipped, as a form, over HTTPS to the log server. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogUploadNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void uploadsTheCsvLogAndKeepsIt() {
        LogFileManager.addCSVLog("500101", "Login", "Checking user");
        LogFileManager.uploadLogFile("7001");

        BackOfficeStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        org.junit.Assert.assertEquals("Upload Success", ShadowToast.getTextOfLatestToast());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(files, "tmt_error_logs.csv").exists());
    }
}
