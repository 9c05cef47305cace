package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launcher: a set-up machine reports its app version to the back office once per version. */
@RunWith(RobolectricTestRunner.class)
public class VersionSyncNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void reportsTheAppVersionOfThisMachine() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createFirstRun();
        session.storeMachineCode(7001);

        Robolectric.buildActivity(LoginActivity.class).setup();
        BackOfficeStandIn.waitFor(session::isVersionSyncOnServer);
        assertEquals("5.4-zeta", session.getUploadedAppVersion());
    }
}
