package com.mivanor.wisepad.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bbpos.bbdevice.BBDeviceController;
import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.LoginSessionStore;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.manager.services.MSPrinterService;
import com.mivanor.wisepad.sdk.view.cardsale.MSCardSaleSignatureActivity;
import com.mivanor.wisepad.sdk.view.cashorbanksale.MSCashSaleSignatureView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's signature screens: the signed receipt goes to the gateway, and it is printed. */
@RunWith(RobolectricTestRunner.class)
public class SignatureScreensTest {
    @Rule
    public GatewayStandIn gateway = new GatewayStandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private MSWisepadController controller;
    private LoginResponseData login;

    @Before
    public void setUp() throws Exception {
        controller = MSWisepadController.getSharedMSWisepadController(context,
                MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION, MSWisepadController.NETWORK_SOURCE.WIFI, null);
        gateway.pointSdkAt(context);
        login = gateway.login(controller, "PASSWORD");
        new LoginSessionStore(context).saveLoginResponse(login);
    }

    private CashSaleResponseData cashSale(String amount, String invoice) {
        AtomicReference<MSDataStore> done = new AtomicReference<>();
        GatewayStandIn.allowNextRequest();
        controller.processCashSaleOnline(login.getReferenceId(), login.getSessionTokeniser(), amount, invoice,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", done::set);
        return GatewayStandIn.await(done);
    }

    /** The cash sale's signature screen, opened with the sale as the SDK's caller hands it on. */
    private Intent cashScreen(CashSaleResponseData sale) {
        return new Intent(context, MSCashSaleSignatureView.class).putExtra("title", "cash sale")
                .putExtra("mInvoiceNo", sale.getInvoiceNo()).putExtra("mVoucherNo", sale.getVoucherNo())
                .putExtra("mMID", sale.getMID()).putExtra("mTID", sale.getTID()).putExtra("mAmt", sale.getTrxAmount())
                .putExtra("mDate", sale.getDate()).putExtra("receiptData", sale.getReceiptData())
                .putExtra("cashSaleResponseData", sale);
    }

    private static void sign(View receipt) {
        long now = SystemClock.uptimeMillis();
        receipt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        receipt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
    }

    /** Taps submit, then OK on the gateway's answer; returns what the screen hands back. */
    private Intent submit(Activity screen) {
        screen.findViewById(R.id.creditsale_BTN_submitsignature).performClick();
        GatewayStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_BTN_yes) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        // the card screen takes OK on the button, the cash screen on the button's frame
        answer.findViewById(R.id.customdlg_BTN_yes).performClick();
        answer.findViewById(R.id.customdlg_sdk_RLT_yes).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void signedCardReceiptIsAcceptedByTheGateway() {
        CardSaleResponseData sale = gateway.chipCardSale(controller, login, "75.00", "INV-5");
        Intent open = new Intent(context, MSCardSaleSignatureActivity.class)
                .putExtra("Title", "card sale").putExtra("cardSaleResponseData", sale);
        MSCardSaleSignatureActivity screen = Robolectric.buildActivity(MSCardSaleSignatureActivity.class, open).setup().get();
        // the gateway's date, shown as the screen converts it
        assertTrue(((TextView) screen.findViewById(R.id.creditsale_approved_TXT_date)).getText().toString()
                .matches("\\d\\d-[a-z]{3}-\\d{4} \\d\\d:\\d\\d[ap]m"));
        sign(screen.findViewById(R.id.cardsalereceiptview_CSRV_receipt));

        Intent result = submit(screen);

        assertTrue(result.getStringExtra("errMsg"), result.getBooleanExtra("signatureUpdateStatus", false));
        assertEquals(sale.getRRNO(), result.getStringExtra("RRNo"));
    }

    @Test
    public void signedCashReceiptIsAcceptedByTheGateway() {
        CashSaleResponseData sale = cashSale("20.00", "TKT-3");
        MSCashSaleSignatureView screen = Robolectric.buildActivity(MSCashSaleSignatureView.class, cashScreen(sale)).setup().get();
        sign(screen.findViewById(R.id.cashsalereceiptview_CSRV_receipt));

        Intent result = submit(screen);

        assertTrue(result.getStringExtra("errMsg"), result.getBooleanExtra("signatureUpdateStatus", false));
        assertEquals("TKT-3", result.getStringExtra("mInvoiceNo"));
    }

    @Test
    public void cashReceiptIsPrintedOnThePairedBluetoothPrinter() {
        CashSaleResponseData sale = cashSale("12.00", "TKT-4");
        AppPreferences.setPrinterSupport(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("SPR-1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        MSPrinterService service = Robolectric.buildService(MSPrinterService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MSPrinterService.class), service.onBind(null));

        Robolectric.buildActivity(MSCashSaleSignatureView.class, cashScreen(sale)).setup();

        String printed = context.getString(R.string.printer_command_success);
        GatewayStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_TXT_Info) != null
                && printed.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_TXT_Info)).getText().toString()));
    }

    @Test
    public void theBluetoothPrintersLinkIsClosedWhenItsClientsUnbind() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName("BTprinter0421");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        MSPrinterService service = Robolectric.buildService(MSPrinterService.class).create().get();
        service.connectToDevice();
        BluetoothSocket link = ReflectionHelpers.getField(service.mBLuPrinter, "bluetoothSocket");
        assertTrue(link.isConnected());

        service.onUnbind(null);
        assertFalse(link.isConnected());
    }

    @Test
    public void cardReceiptIsPrintedOnTheNeoTerminalsPrinter() {
        CardSaleResponseData sale = gateway.chipCardSale(controller, login, "30.00", "INV-6");
        ShadowBuild.setModel("BBPOS_WSC3.0");
        AppPreferences.setPrinterSupport(true);
        MSWisepadDeviceController reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MSWisepadDeviceController.class), reader.onBind(null));
        int before = BBDeviceController.printed().length;

        Robolectric.buildActivity(MSCardSaleSignatureActivity.class, new Intent(context, MSCardSaleSignatureActivity.class)
                .putExtra("Title", "card sale").putExtra("cardSaleResponseData", sale)).setup();
        GatewayStandIn.waitFor(() -> BBDeviceController.printed().length > before);

        byte[] printed = BBDeviceController.printed();
        // one page, as a raster image (GS v 0), 384 dots (48 bytes) wide
        assertEquals(0x1D, printed[before]);
        assertEquals(0x76, printed[before + 1]);
        assertEquals(0x30, printed[before + 2]);
        assertEquals(48, printed[before + 4]);
        reader.onDestroy();
    }

    @Test
    public void printTappedWithNoPrinterBoundStillLetsTheSignedCardReceiptBeSubmitted() {
        CardSaleResponseData sale = gateway.chipCardSale(controller, login, "45.00", "INV-7");
        AppPreferences.setPrinterSupport(false);
        AppPreferences.setPrintSignature(true);
        MSCardSaleSignatureActivity screen = Robolectric.buildActivity(MSCardSaleSignatureActivity.class, new Intent(context, MSCardSaleSignatureActivity.class)
                .putExtra("Title", "card sale").putExtra("cardSaleResponseData", sale)).setup().get();
        sign(screen.findViewById(R.id.cardsalereceiptview_CSRV_receipt));

        screen.findViewById(R.id.creditsale_LIN_print_action).performClick();

        assertTrue(submit(screen).getBooleanExtra("signatureUpdateStatus", false));
    }

    @Test
    public void printTappedWithNoPrinterBoundStillLetsTheSignedCashReceiptBeSubmitted() {
        CashSaleResponseData sale = cashSale("25.00", "TKT-5");
        AppPreferences.setPrinterSupport(false);
        AppPreferences.setPrintSignature(true);
        MSCashSaleSignatureView screen = Robolectric.buildActivity(MSCashSaleSignatureView.class, cashScreen(sale)).setup().get();
        sign(screen.findViewById(R.id.cashsalereceiptview_CSRV_receipt));

        screen.findViewById(R.id.creditsale_RLT_print).performClick();

        assertTrue(submit(screen).getBooleanExtra("signatureUpdateStatus", false));
    }
}
