package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Follows the app's own navigation in tests: the screen a button started, opened as the app would. */
final class Screens {
    private Screens() {
    }

    /** Opens the activity the app started last, after checking it is the expected screen. */
    static <T extends Activity> T openNext(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Skips the screens started so far (for example the ones an activity starts at creation). */
    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The view is laid out on the screen and, for a text view, shows the given text. */
    static void shows(Activity screen, int id, String text) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        assertTrue(view.isShown());
        if (text != null) {
            assertEquals(text, ((TextView) view).getText().toString());
        }
    }
}
