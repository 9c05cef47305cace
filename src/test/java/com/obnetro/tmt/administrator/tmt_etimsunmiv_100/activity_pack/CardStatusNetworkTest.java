package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Card status: a tapped MiFare card is checked with the card service before its ticket prints. */
@RunWith(RobolectricTestRunner.class)
public class CardStatusNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void refusesABlockedCardAndAcceptsAnActiveOne() {
        BackOfficeStandIn.onTrip();
        BackOfficeStandIn.issued("500101010001");
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), TicketGenerationActivityT1.class)
                .putExtra("route_no", "12").putExtra("direction", "true").putExtra("bus_type", "0");
        TicketGenerationActivityT1 screen = Robolectric.buildActivity(TicketGenerationActivityT1.class, trip).setup().get();

        // The reader reports that it waits for a card, then the UID of the card tapped.
        screen.setNFCDeviceStatusInfo("Waiting for card");
        screen.setNFCDeviceStatusInfo("nfc_card_uid: 04FFEE0011223344");
        BackOfficeStandIn.waitFor(() -> "Card is blocked".equals(ShadowToast.getTextOfLatestToast()));

        screen.setNFCDeviceStatusInfo("Waiting for card");
        screen.setNFCDeviceStatusInfo("nfc_card_uid: 04A1B2C3D4E5F6");
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        BackOfficeStandIn.waitFor(() -> {
            try (Cursor log = db.getUnsyncedLog("500101")) {
                while (log.moveToNext()) {
                    String message = log.getString(log.getColumnIndex("error_message"));
                    if (message.startsWith("Status: 1, Description: Card is active")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
