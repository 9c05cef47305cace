package com.mivanor.sdk.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The code a request reports to its caller. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestThreadTest {

    @Test
    public void aRequestWithNoUrlIsReportedWithAFailureCodeNotTheCodeOfASuccess() {
        AtomicReference<String> code = new AtomicReference<>();
        new HttpRequestThread(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onResponse(String data, String httpErrorMessage, String networkErrorCode) {
                code.set(networkErrorCode);
            }
        }.execute();

        assertEquals("701", code.get());
    }
}
