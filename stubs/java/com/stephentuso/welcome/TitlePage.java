// Stand-in for the welcome-screen library, which no registry serves: a page with an image and a
// title only.
package com.stephentuso.welcome;

public class TitlePage extends BasicPage {
    public TitlePage(int drawable, String title) {
        super(drawable, title, null);
    }
}
