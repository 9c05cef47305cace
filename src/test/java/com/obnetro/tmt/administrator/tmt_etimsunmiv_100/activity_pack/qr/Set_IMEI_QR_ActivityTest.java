package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The admin's "set unique code": the device's Android ID fetches its machine number, and the login
 * screen then shows that number as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class Set_IMEI_QR_ActivityTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneStateGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private Set_IMEI_QR_Activity openFromAdmin(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(R.id.set_unique_code).performClick();
        Intent opened = shadowOf(admin).getNextStartedActivity();
        return Robolectric.buildActivity(Set_IMEI_QR_Activity.class, opened).setup().get();
    }

    private static String serverAnswer(Set_IMEI_QR_Activity screen) {
        TextView answer = screen.findViewById(R.id.tv_setupCompleted);
        BackOfficeStandIn.waitFor(() -> answer.getVisibility() == View.VISIBLE);
        return answer.getText().toString();
    }

    @Test
    public void theMachineNumberIsFetchedAndShownAsTheLoginScreensQrCode() throws Exception {
        Set_IMEI_QR_Activity screen = openFromAdmin("etm-device-0001");
        assertEquals("Setup completed successfully", serverAnswer(screen));
        assertEquals(7001, new SessionManager(app).getMachineCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("7001", ((TextView) login.findViewById(R.id.textViewIMEI)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("7001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void anUnknownDeviceIsToldSoAndASetCodeIsNotAskedAgain() {
        Set_IMEI_QR_Activity unknown = openFromAdmin("etm-device-9999");
        assertEquals("Device etm-device-9999 is not registered\n\n Update details in database", serverAnswer(unknown));
        assertEquals(0, new SessionManager(app).getMachineCode());

        new SessionManager(app).storeMachineCode(7001);
        Set_IMEI_QR_Activity already = openFromAdmin("etm-device-0001");
        assertEquals(View.VISIBLE, already.findViewById(R.id.ll_showAlreadySet).getVisibility());
    }
}
