/*
 * Checks the home screen's buttons. With no stored app id, the complaint and appreciation buttons
 * first show a terms dialog: agreeing opens the matching screen and cancelling opens none. With an
 * app id stored, they open directly. It also checks that the website button fires a view intent.
 * Each test opens a new home screen and discards the welcome pages it starts.
 */
package com.blogspot.calrefen.swrvigilance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The terms before a first complaint or appreciation, and the website link. */
public class HomeTest extends AppTest {
    MainActivity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taking that intent off the queue leaves only what the buttons start for each test to
        // see.
        started(home); // the welcome pages
    }

    /**
     * Taps the button, then returns the latest dialog once its title text shows it is the terms.
     */
    private AlertDialog terms(int button) {
        home.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog, "Terms and Conditions"));
        return (AlertDialog) dialog;
    }

    private String agreeTo(int button) {
        terms(button).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work of the positive button's click finish before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return startedClass(home);
    }

    @Test
    public void agreeingToTheTermsOpensTheScreen() {
        // Both calls share one home screen. started removes each intent, so the second check sees
        // only the appreciation screen.
        assertEquals(ComplaintOptionsActivity.class.getName(), agreeTo(R.id.complaintButton));
        assertEquals(AppreciationActivity.class.getName(), agreeTo(R.id.appreciationButton));
    }

    @Test
    public void cancellingTheTermsOpensNothing() {
        // Cancelling the dialog, without pressing any of its buttons, must start nothing.
        terms(R.id.complaintButton).cancel();
        assertNull(started(home));
    }

    @Test
    public void storedAppIdSkipsTheTerms() {
        db().insertAppId("registered");
        home.findViewById(R.id.complaintButton).performClick();
        assertEquals(ComplaintOptionsActivity.class.getName(), startedClass(home));
        home.findViewById(R.id.appreciationButton).performClick();
        assertEquals(AppreciationActivity.class.getName(), startedClass(home));
        // No dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void websiteLinkOpensTheSwrPageInABrowser() {
        home.findViewById(R.id.weblinks).performClick();
        Intent browser = started(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://swr.indianrailways.gov.in/view_section.jsp?lang=0&id=0,1,808,823,1505", browser.getDataString());
    }
}
