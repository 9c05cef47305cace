package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evretec.smartposapi.printer.PrinterDevice;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Money submission after the duty is closed: the counted money must tally with the machine's collection. */
@RunWith(RobolectricTestRunner.class)
public class MoneySubmissionTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();
    private SessionManager session;

    @Before
    public void closedDutyWith348Collected() {
        session = OnDuty.onTrip();
        session.createTripClosed();
        OnDuty.tickets(0, 20, "1", 15, 0);
        OnDuty.tickets(20, 6, "0", 8, 0);
        PrinterDevice.getInstance().tearOff();
        battery(80);
    }

    @After
    public void paper() {
        PrinterDevice.getInstance().setPaperLoaded(true);
    }

    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static String text(MoneySubmissionActivity money, int id) {
        return ((TextView) money.findViewById(id)).getText().toString();
    }

    /** Units typed per note, in the list's order 2000, 500, 200, 100, 50, 20, 10, 5; then the coins. */
    private static void count(MoneySubmissionActivity money, int[] units, String coins) {
        ListView notes = money.findViewById(R.id.money_coll_lv);
        shadowOf(notes).populateItems();
        for (int i = 0; i < units.length; i++) {
            if (units[i] > 0) {
                EditText unit = notes.getChildAt(i).findViewById(R.id.edt_money_unit);
                unit.requestFocus();
                unit.setText(String.valueOf(units[i]));
            }
        }
        EditText coin = money.findViewById(R.id.edt_coin_total);
        coin.requestFocus();
        coin.setText(coins);
        ((EditText) money.findViewById(R.id.edt_passenger_money)).setText("0");
    }

    @Test
    public void theTalliedMoneyIsSentAndItsSlipPrinted() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_login).performClick();
        DutyClosingActivity closing = Robolectric.buildActivity(DutyClosingActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        closing.findViewById(R.id.money_count_view).performClick();
        Intent next = shadowOf(closing).getNextStartedActivity();
        assertEquals(MoneySubmissionActivity.class.getName(), next.getComponent().getClassName());
        MoneySubmissionActivity money = Robolectric.buildActivity(MoneySubmissionActivity.class, next).setup().get();
        assertEquals("348.00", text(money, R.id.tv_machin_collection));

        count(money, new int[]{0, 0, 1, 1, 0, 2, 0, 0}, "8");
        assertEquals("348.00", text(money, R.id.tv_count_collection));
        assertEquals("0.00", text(money, R.id.tv_balance));
        money.findViewById(R.id.btn_save_money).performClick();
        BackOfficeStandIn.waitFor(() -> session.getMoneySubmissionCount() == 1);
        assertEquals(DutyClosingActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Success: 1", ShadowToast.getTextOfLatestToast());
        assertTrue(session.isCashSubmitted());
        assertEquals(1, session.getMoneySubmissionCount());
        assertNotNull(PrinterDevice.getInstance().getPrinted().get(0).bitmap);
        assertEquals("8", new ETMDatabase(money).getCurrency(OnDuty.WAYBILL, "1"));
    }

    @Test
    public void moneyThatDoesNotTallyOrALowBatteryRefusedSendsNothing() {
        MoneySubmissionActivity money = Robolectric.buildActivity(MoneySubmissionActivity.class).setup().get();
        count(money, new int[]{0, 0, 1, 1, 0, 2, 0, 0}, "5");
        assertEquals("3.00", text(money, R.id.tv_balance));
        money.findViewById(R.id.btn_save_money).performClick();
        assertEquals("Balance does not tally", ShadowToast.getTextOfLatestToast());

        battery(4);
        money = Robolectric.buildActivity(MoneySubmissionActivity.class).setup().get();
        count(money, new int[]{0, 0, 1, 1, 0, 2, 0, 0}, "8");
        money.findViewById(R.id.btn_save_money).performClick();
        AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Battery Alert 4%", ((TextView) low.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        low.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(session.isCashSubmitted());
        assertNull(shadowOf(money).getNextStartedActivity());
    }

    @Test
    public void aFailedSlipStaysOnTheScreenAndThreeSlipsAreTheMost() {
        PrinterDevice.getInstance().setPaperLoaded(false);
        MoneySubmissionActivity money = Robolectric.buildActivity(MoneySubmissionActivity.class).setup().get();
        count(money, new int[]{0, 0, 1, 1, 0, 2, 0, 0}, "8");
        money.findViewById(R.id.btn_save_money).performClick();
        BackOfficeStandIn.waitFor(session::isCashSubmitted);
        assertEquals("Failed: 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, session.getMoneySubmissionCount());
        assertNull(shadowOf(money).getNextStartedActivity());

        session.createMoneySubmissionCount(3);
        money.findViewById(R.id.btn_save_money).performClick();
        assertEquals("Slip already generated 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLowBatteryGoesOnWithoutTheSlipWhenAsked() {
        battery(4);
        MoneySubmissionActivity money = Robolectric.buildActivity(MoneySubmissionActivity.class).setup().get();
        count(money, new int[]{0, 0, 1, 1, 0, 2, 0, 0}, "8");
        money.findViewById(R.id.btn_save_money).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DutyClosingActivity.class.getName(), BackOfficeStandIn.nextStarted(money).getComponent().getClassName());
        assertTrue(session.isCashSubmitted());
        assertTrue(PrinterDevice.getInstance().getPrinted().isEmpty());
    }

    /** A note row shown again for another note counts only the note it now shows. */
    @Test
    public void aReusedNoteRowCountsOnlyItsNewNote() {
        MoneySubmissionActivity money = Robolectric.buildActivity(MoneySubmissionActivity.class).setup().get();
        ListView notes = money.findViewById(R.id.money_coll_lv);
        shadowOf(notes).populateItems();
        View row = notes.getChildAt(0);
        EditText unit = row.findViewById(R.id.edt_money_unit);
        unit.requestFocus();
        money.findViewById(R.id.edt_coin_total).requestFocus();
        notes.getAdapter().getView(2, row, notes);
        unit.requestFocus();
        unit.setText("1");
        assertEquals("200.00", text(money, R.id.tv_count_collection));
    }
}
