/*
 * Defines the welcome pages that WelcomeHelper opens from MainActivity: a title page on the purple
 * default background, then a page describing complaints and uploads on a blue background;
 * swipeToDismiss lets the user close it by swiping.
 */
package com.blogspot.calrefen.swrvigilance;

import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.TitlePage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class WelcomeScreen extends WelcomeActivity {

    @Override
    protected WelcomeConfiguration configuration() {
        return new WelcomeConfiguration.Builder(this)
                .defaultBackgroundColor(R.color.purple_background)
                .page(new TitlePage(R.drawable.frontdesk,"VIGIL"))
                .page(new BasicPage(R.drawable.editsymbol,"Write complaints!","Report corruption issues, upload evidence (documents, " +
                        "pictures, videos etc.) and/or leave your appreciation messages on integrity instances.")
                    .background(R.color.blue_background))
                .swipeToDismiss(true)
                .build();
    }
}
