package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A toast shown from a thread of its own. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    @Test
    public void theToastsThreadEndsOnceTheToastIsHidden() throws Exception {
        ToastUtils.showToastInNewThread(RuntimeEnvironment.getApplication(), "Saved", Toast.LENGTH_SHORT);
        while (ShadowToast.getLatestToast() == null) {
            Thread.sleep(10);
        }
        // the system hides the toast after its time, calling its callbacks on the toast's thread
        Handler toastThread = ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mHandler");
        List<Toast.Callback> callbacks = ReflectionHelpers.getField(ShadowToast.getLatestToast(), "mCallbacks");
        toastThread.post(() -> callbacks.forEach(Toast.Callback::onToastHidden));
        toastThread.getLooper().getThread().join(5000);
        assertFalse(toastThread.getLooper().getThread().isAlive());
    }
}
