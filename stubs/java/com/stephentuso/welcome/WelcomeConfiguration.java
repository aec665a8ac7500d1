// Stand-in for the welcome-screen library, which no registry serves: the pages a WelcomeActivity
// shows, in order, and how they look.
package com.stephentuso.welcome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WelcomeConfiguration {
    final List<BasicPage> pages;
    final int defaultBackgroundColor;
    final boolean swipeToDismiss;

    private WelcomeConfiguration(Builder builder) {
        pages = builder.pages;
        defaultBackgroundColor = builder.defaultBackgroundColor;
        swipeToDismiss = builder.swipeToDismiss;
    }

    public static class Builder {
        private final List<BasicPage> pages = new ArrayList<>();
        private int defaultBackgroundColor;
        private boolean swipeToDismiss;

        public Builder(Context context) {
        }

        public Builder defaultBackgroundColor(int colorRes) {
            defaultBackgroundColor = colorRes;
            return this;
        }

        public Builder page(BasicPage page) {
            pages.add(page);
            return this;
        }

        /** Whether swiping on past the last page dismisses the welcome screen. */
        public Builder swipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
