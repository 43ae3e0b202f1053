/*
 * Tests the consent dialog that GDPRProxy offers. In a German locale it shows a dialog that cannot
 * be cancelled and has no negative button, and it reports the choice only once a button is
 * pressed. Asking again reuses the kept choice without a new dialog. In a US locale with a US time
 * zone no dialog appears, and consent is reported at once as both personal and automatic.
 */
package com.utils.internal.proxy;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GDPRProxyTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> updates = new ArrayList<>();

    private void askAsUnityDoes() {
        // The listener logs each update as text. Idling lets a posted dialog or callback happen
        // before the checks run.
        new GDPRProxy().getGDPRDialog(activity,
                (personalConsent, automaticConsent) -> updates.add("personal " + personalConsent + ", automatic " + automaticConsent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void askedInGermanyOnceThenTheKeptChoiceIsReported() {
        askAsUnityDoes();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Nothing is reported while the dialog is still open.
        assertTrue(updates.isEmpty());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(singletonList("personal true, automatic false"), updates);

        askAsUnityDoes();
        // The same dialog is still the latest, so none was created, and the kept choice is
        // reported a second time.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(asList("personal true, automatic false", "personal true, automatic false"), updates);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void notAskedInTheUnitedStates() {
        TimeZone deviceZone = TimeZone.getDefault();
        // The default time zone is shared by the whole JVM, so it is restored in finally for the
        // tests that follow.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            askAsUnityDoes();
        } finally {
            TimeZone.setDefault(deviceZone);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(singletonList("personal true, automatic true"), updates);
    }
}
