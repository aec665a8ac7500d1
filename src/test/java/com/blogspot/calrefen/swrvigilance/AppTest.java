/*
 * Base class that every test here extends. It runs under SwrTestRunner, restores the server
 * address after each test, and offers helpers that drive the app's activities the way a user
 * would. The helpers build on each other: waitFor pumps the main looper until a condition holds;
 * waitForToast and waitForStarted wait through it; withText finds views by their label; and pick
 * answers the file picker. fillComplaint, fileComplaint and register combine these into whole
 * flows that other tests reuse, and they need the server running with its data under SERVER_DATA.
 */
package com.blogspot.calrefen.swrvigilance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blogspot.calrefen.swrvigilance.database.DbHelper;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the back end stand-in that stubs/with-server.sh runs (its data in
 * stubs/server-data), waiting for the app's background tasks, and finding views by their text.
 */
@RunWith(SwrTestRunner.class)
public abstract class AppTest {
    /**
     * Captured once when the class loads, before any test changes SharedData.server, so
     * restoreServer can undo tests that point the app at an unreachable address.
     */
    static final String SERVER = SharedData.server;
    static final File SERVER_DATA = new File("stubs/server-data");

    @After
    public void restoreServer() {
        SharedData.server = SERVER;
    }

    /**
     * Opens a new helper on the application context on each call; tests read and seed the same
     * database the app uses.
     */
    static DbHelper db() {
        return new DbHelper(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while the app's AsyncTasks do their work. */
    static void waitFor(BooleanSupplier condition) {
        // A 30-second real-time deadline, so a background task that never finishes fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Advances the main looper by 50 ms so posted callbacks and AsyncTask results get
            // delivered. It then sleeps 20 ms of real time so background threads can make progress
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting after the read means the next call waits for a new toast and does not return
        // this one again.
        ShadowToast.reset();
        return text;
    }

    /** The next activity the given one started, or null. */
    static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the one after it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent waitForStarted(Activity activity) {
        // Peeks without removing, so the intent is still queued for started to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity);
    }

    static String startedClass(Activity activity) {
        Intent intent = started(activity);
        // Gives null when nothing was started, which lets tests assert that no screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given string; buttons match too, because they are TextViews. Partial text or text with
     * different case does not match, and null comes back when nothing matches.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    static View withText(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Writes into the app's cache dir and overwrites any earlier file of the same name, so tests
     * can reuse names such as report.pdf.
     */
    static File file(String name, String contents) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps a browse button and answers the file picker it opens with the given files. */
    static void pick(Activity form, int browseButton, File... files) {
        // The browse button must start the file picker. Its intent is taken here so the result can
        // be sent back against it.
        form.findViewById(browseButton).performClick();
        Intent picker = started(form);
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            // Each file goes back as a content URI from the app's FileProvider, whose authority is
            // the package name plus .provider.
            paths.add(FileProvider.getUriForFile(form, form.getPackageName() + ".provider", file).toString());
        }
        // Echoes the picker's allow-multiple flag back in the result, and uses false when the
        // request did not set it.
        Intent result = new Intent()
                .putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, picker.getBooleanExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false))
                .putStringArrayListExtra(FilePickerActivity.EXTRA_PATHS, paths);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** Fills in a complaint form (identified or anonymous, they share a layout) and a location. */
    static void fillComplaint(Activity form, String description, String location) {
        // Fills the employee and contact fields and the description, then taps the view labelled
        // with the location. The location must match an on-screen label exactly, or withText
        // returns null.
        type(form, R.id.employee, "R. Kumar");
        type(form, R.id.userName, "Asha");
        type(form, R.id.userAddress, "Hubballi");
        type(form, R.id.userEmailId, "asha@example.org");
        type(form, R.id.userMobileNumber, "9000000001");
        type(form, R.id.identifiedComplaintDescription, description);
        withText(form, location).performClick();
    }

    /**
     * Files an identified complaint through its form, with a document (report.pdf) and a photo
     * (counter.png) whose contents name the description; gives back the acknowledged id.
     */
    static String fileComplaint(String description, String location) throws IOException {
        IdentifiedComplaintActivity form = Robolectric.buildActivity(IdentifiedComplaintActivity.class).setup().get();
        fillComplaint(form, description, location);
        // Each file's contents include the description, so a later test can tell which complaint
        // an upload belongs to.
        pick(form, R.id.browseDocuments, file("report.pdf", "%PDF " + description));
        pick(form, R.id.browsePhotos, file("counter.png", "photo of " + description));
        form.findViewById(R.id.idenSubmitbutton).performClick();
        // Submission finishes in the background, so the test waits for the acknowledgement screen
        // to start; its id extra is the reference number.
        Intent ack = waitForStarted(form);
        assertEquals(AcknowledgementActivity.class.getName(), ack.getComponent().getClassName());
        return ack.getStringExtra("id");
    }

    /** Registers with the stand-in as the app does, through the complaint options screen. */
    static String register() {
        // Opening the options screen sends the registration. Its toast marks that the request is
        // done, and after that the app id is read from the local database.
        Robolectric.buildActivity(ComplaintOptionsActivity.class).setup();
        waitForToast();
        return db().getAppId();
    }
}
