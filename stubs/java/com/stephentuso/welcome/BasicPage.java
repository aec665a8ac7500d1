// Stand-in for the welcome-screen library, which no registry serves: one page of the welcome
// screen, an image with a title and a text over a background colour.
package com.stephentuso.welcome;

public class BasicPage {
    final int drawable;
    final String title, description;
    int background;

    public BasicPage(int drawable, String title, String description) {
        this.drawable = drawable;
        this.title = title;
        this.description = description;
    }

    /** The page's background colour resource; without one the configuration's default shows. */
    public BasicPage background(int colorRes) {
        this.background = colorRes;
        return this;
    }
}
