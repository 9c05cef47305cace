package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts at the manifest's launcher: LoginActivity, with the conductor and inspector buttons.
 * The host first binds the terminal's built-in printer (the stand-in) where AidlUtil looks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensLoginWithItsButtons() throws Exception {
        PrinterHost.bind();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        for (int id : new int[] {R.id.conductor_login, R.id.conductor_dashboard, R.id.inspector_login}) {
            Button button = login.findViewById(id);
            System.out.println("Button: " + button.getText());
            assertTrue(button.isShown());
            assertTrue(button.getText().length() > 0);
        }
        assertEquals("Conductor login", ((Button) login.findViewById(R.id.conductor_login)).getText().toString());
    }
}
