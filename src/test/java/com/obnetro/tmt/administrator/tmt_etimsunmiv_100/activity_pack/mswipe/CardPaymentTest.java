package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bbpos.bbdevice.BBDeviceController;
import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.view.cardsale.MSEMICardSaleActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DutyStarted;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TicketGenerationActivityT1;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

/**
 * Card payment of a ticket: the merchant is logged in by the app's own UPI pay (MasterPayment);
 * the ticket screen's card pay button opens the SDK's EMI card sale for the ticket's amount; the
 * first plan's bank and bin are chosen, a chip card is presented at the reader, and the gateway's
 * answer comes back to the ticket screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();
    @Rule
    public GatewayStandIn gateway = new GatewayStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private MSEMICardSaleActivity sale;

    /** No gateway session yet, the gateway stand-in in the SDK's settings, the reader service bound, Bluetooth on. */
    @Before
    public void setUp() throws Exception {
        AppSharedPreferences.getAppSharedPreferencesInstance(app).clearAllPreferences();
        gateway.pointSdkAt(app);
        MSWisepadDeviceController reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MSWisepadDeviceController.class), reader.onBind(null));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** UPI pay opens MasterPayment, which logs the merchant in before it shows the ticket's QR code. */
    private static void merchantLogin(TicketGenerationActivityT1 tickets) {
        MasterPaymentTest.showQr(MasterPaymentTest.pay(tickets).intent, true);
    }

    private static void waitFor(BooleanSupplier condition) {
        GatewayStandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Card pay, and the first plan's bank and bin chosen on the sale screen it opens. Returns the intent it opened. */
    private Intent chooseEmiPlan(TicketGenerationActivityT1 tickets) {
        tickets.findViewById(R.id.btn_cardpay).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(TicketGenerationActivityT1.MS_CARDSALE_ACTIVITY_REQUEST_CODE, started.requestCode);
        assertEquals(MSEMICardSaleActivity.class.getName(), app.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        sale = Robolectric.buildActivity(MSEMICardSaleActivity.class, new Intent(started.intent)).setup().get();

        ViewGroup banks = sale.findViewById(R.id.brandemi_LNR_bank_images);
        waitFor(() -> banks.getChildCount() > 1);
        banks.getChildAt(1).performClick();
        sale.findViewById(R.id.brand_BTN_next).performClick();
        GridView bins = sale.findViewById(R.id.brand_emi_GV_binlist);
        waitFor(() -> bins.getAdapter() != null);
        bins.performItemClick(null, 0, 0);
        sale.findViewById(R.id.brand_emi_BTN_NXt).performClick();
        return started.intent;
    }

    /**
     * The plan chosen, the card presented and the terms agreed to; the sale screen's result is
     * handed back to the ticket screen. Returns the intent card pay opened.
     */
    private Intent payByCard(TicketGenerationActivityT1 tickets, String card) {
        Intent started = chooseEmiPlan(tickets);
        waitFor(() -> sale.findViewById(R.id.creditsale_RLT_swipelayout).isShown());

        Hashtable<String, String> chip = new Hashtable<>();
        chip.put("maskedPAN", card);
        chip.put("tlv", "5F2403291231");
        GatewayStandIn.allowNextRequest();
        BBDeviceController.presentCard(BBDeviceController.CheckCardResult.INSERTED_CARD, chip);
        waitFor(() -> sale.isFinishing() || sale.findViewById(R.id.creditsale_RLT_emitermsconditions).isShown());
        if (!sale.isFinishing()) {
            ((CheckBox) sale.findViewById(R.id.emi_CHK_i_agree)).setChecked(true);
            sale.findViewById(R.id.emi_BTN_next).performClick();
        }
        waitFor(sale::isFinishing);
        shadowOf(tickets).receiveResult(started, shadowOf(sale).getResultCode(), shadowOf(sale).getResultIntent());
        return started;
    }

    @Test
    public void anApprovedChipCardSaleComesBackToTheTicketScreen() {
        TicketGenerationActivityT1 tickets = DutyStarted.fullTicketChosen();
        merchantLogin(tickets);
        Intent started = payByCard(tickets, "411111XXXXXX1111");

        assertEquals("15.0", started.getStringExtra("amount"));
        assertEquals(Activity.RESULT_OK, shadowOf(sale).getResultCode());
        assertEquals("transaction approved", ShadowToast.getTextOfLatestToast());
    }

    /** The merchant logged in on an earlier run: the SDK's settings are not open when card pay is pressed. */
    @Test
    public void aDeclinedCardAfterARestartComesBackAsAFailure() {
        TicketGenerationActivityT1 tickets = DutyStarted.fullTicketChosen();
        merchantLogin(tickets);
        SdkSettings.preferences = null;
        payByCard(tickets, "411111XXXXXX0002");

        assertEquals(Activity.RESULT_CANCELED, shadowOf(sale).getResultCode());
        assertEquals("do not honour", shadowOf(sale).getResultIntent().getStringExtra("statusMessage"));
    }

    @Test
    public void withoutAMerchantLoginTheGatewayRefusesTheSaleBeforeTheCardIsAskedFor() {
        chooseEmiPlan(DutyStarted.fullTicketChosen());
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_TXT_Info) != null);

        assertEquals("unknown client", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_TXT_Info)).getText().toString());
        assertFalse(sale.findViewById(R.id.creditsale_RLT_swipelayout).isShown());
        assertFalse(sale.isFinishing());
    }
}
