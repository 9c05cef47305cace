package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Card status: a tapped MiFare card is checked with the card service; a blocked one gets no ticket. */
@RunWith(RobolectricTestRunner.class)
public class CardStatusNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void refusesABlockedCard() {
        BackOfficeStandIn.onTrip();
        BackOfficeStandIn.issued("500101010001");
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), TicketGenerationActivityT1.class)
                .putExtra("route_no", "12").putExtra("direction", "true").putExtra("bus_type", "0");
        TicketGenerationActivityT1 screen = Robolectric.buildActivity(TicketGenerationActivityT1.class, trip).setup().get();

        // The reader reports that it waits for a card, then the UID of the card tapped.
        screen.setNFCDeviceStatusInfo("Waiting for card");
        screen.setNFCDeviceStatusInfo("nfc_card_uid: 04FFEE0011223344");
        BackOfficeStandIn.waitFor(() -> "Card is blocked".equals(ShadowToast.getTextOfLatestToast()));
    }
}
