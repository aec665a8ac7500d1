/*
 * Follows the app's first launch. It resolves the launcher intent, checks that it opens
 * MainActivity, and follows that to the welcome pages, stepping through them to Done. It then
 * shows that a fresh MainActivity opens the welcome pages again.
 */
package com.blogspot.calrefen.swrvigilance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start. README's start command runs this class. */
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensHomeOverWelcomePagesOnEveryCreation() throws Exception {
        // Asks the package manager for the launcher intent, so the test follows the manifest and
        // does not name the entry activity itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(MainActivity.class, home.getClass());

        // started takes the intent off the home screen's queue, so it must be read before any
        // later start is checked.
        Intent welcome = started(home);
        assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
        WelcomeScreen pages = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        assertNotNull(withText(pages, "VIGIL"));
        withText(pages, "Next").performClick();
        assertNotNull(withText(pages, "Write complaints!"));
        withText(pages, "Done").performClick();
        assertTrue(pages.isFinishing());

        // Only prints the three home buttons' labels; nothing here asserts them.
        for (int id : new int[]{R.id.complaintButton, R.id.appreciationButton, R.id.statusButton}) {
            System.out.println("Home screen button: " + ((Button) home.findViewById(id)).getText());
        }
        // A second creation still starts the welcome pages, even after the first set was closed
        // with Done.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(WelcomeScreen.class.getName(), startedClass(again));
    }
}
