// Stand-in for the welcome-screen library, which no registry serves: starts a WelcomeActivity
// over the given activity, once per creation of that activity.
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class WelcomeHelper {
    private static final String KEY_STARTED = "welcome_screen_started";

    private final Activity activity;
    private final Class<? extends WelcomeActivity> welcomeClass;
    private boolean started;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> welcomeClass) {
        this.activity = activity;
        this.welcomeClass = welcomeClass;
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("welcome_screen", Context.MODE_PRIVATE);
    }

    /** Starts the welcome screen unless it was gone through to the end before. */
    public void show(Bundle savedInstanceState) {
        started = savedInstanceState != null && savedInstanceState.getBoolean(KEY_STARTED);
        if (!preferences(activity).getBoolean(welcomeClass.getName(), false)) {
            forceShow();
        }
    }

    /** Starts the welcome screen, seen before or not, unless this creation has started it already. */
    public void forceShow() {
        if (!started) {
            started = true;
            activity.startActivity(new Intent(activity, welcomeClass));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_STARTED, started);
    }
}
