package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.forgetStarted;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.openNext;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.shows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.qr.Set_IMEI_QR_Activity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens the login screen's own buttons open, each shown with its layout. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static LoginActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        forgetStarted();
        return login;
    }

    @Test
    public void conductorLoginOnANewDeviceOpensDeviceRegistration() {
        login().findViewById(R.id.conductor_login).performClick();

        DeviceRegisterActivity register = openNext(DeviceRegisterActivity.class);
        shows(register, R.id.auto_depo_loc, null);
        shows(register, R.id.btn_reg_device, "Register device");
    }

    @Test
    public void conductorLoginOnARegisteredDeviceOpensTheLoginForm() {
        new SessionManager(RuntimeEnvironment.getApplication()).createFirstRun();
        login().findViewById(R.id.conductor_login).performClick();

        ConductorLoginActivity form = openNext(ConductorLoginActivity.class);
        shows(form, R.id.edt_emp_no, "");
        shows(form, R.id.edt_password, "");
        shows(form, R.id.btn_proceed, "Login");
    }

    @Test
    public void inspectorLoginOpensTheAtiLoginAndItsPenaltyTicketScreen() {
        new ETMDatabase(RuntimeEnvironment.getApplication()).addATiData("901", "9090");
        login().findViewById(R.id.inspector_login).performClick();

        AtiLoginActivity ati = openNext(AtiLoginActivity.class);
        shows(ati, R.id.btn_proceed, "Proceed");
        ((EditText) ati.findViewById(R.id.edt_ati_no)).setText("901");
        ((EditText) ati.findViewById(R.id.edt_ati_password)).setText("9090");
        ati.findViewById(R.id.btn_proceed).performClick();

        PenaltyTicketActivity penalty = openNext(PenaltyTicketActivity.class);
        shows(penalty, R.id.spinner_selection, null);
        shows(penalty, R.id.btn_print_ticket, "Print penalty ticket");
    }

    @Test
    public void adminPinOpensTheAdminToolsAndTheirScreens() {
        login().findViewById(R.id.iv_admin_setting).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.firstPinView1)).setText("<ADMIN_PIN>");
        pin.findViewById(R.id.btn_save).performClick();

        AdminActivity admin = openNext(AdminActivity.class);
        shows(admin, R.id.route_edt_search, "Admin");
        shows(admin, R.id.export_db, null);

        admin.findViewById(R.id.check_for_route).performClick();
        shows(openNext(CheckRoutesActivity.class), R.id.route_lv, null);

        admin.findViewById(R.id.set_unique_code).performClick();
        shows(openNext(Set_IMEI_QR_Activity.class), R.id.ll_setCode, null);

        admin.findViewById(R.id.info_lyt).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(info.findViewById(R.id.tv_imei_no).isShown());
    }
}
