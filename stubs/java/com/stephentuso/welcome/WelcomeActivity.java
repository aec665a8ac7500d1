// Stand-in for the welcome-screen library, which no registry serves: shows the pages of
// configuration() one after another. "Next" (or a swipe to the left) goes on; going on past the
// last page closes the welcome screen and marks it as seen for WelcomeHelper.show.
package com.stephentuso.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WelcomeActivity extends Activity {
    private static final String KEY_PAGE = "welcome_page";
    private static final int SWIPE_DISTANCE = 100;

    private WelcomeConfiguration configuration;
    private int page;
    private float downX;

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();
        page = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_PAGE);
        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, page);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && downX - event.getX() > SWIPE_DISTANCE
                && (page < configuration.pages.size() - 1 || configuration.swipeToDismiss)) {
            next();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void next() {
        if (++page < configuration.pages.size()) {
            showPage();
        } else {
            WelcomeHelper.preferences(this).edit().putBoolean(getClass().getName(), true).apply();
            finish();
        }
    }

    private void showPage() {
        BasicPage current = configuration.pages.get(page);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        int background = current.background != 0 ? current.background : configuration.defaultBackgroundColor;
        layout.setBackgroundColor(getResources().getColor(background));

        ImageView image = new ImageView(this);
        image.setImageResource(current.drawable);
        layout.addView(image);
        layout.addView(text(current.title, 28));
        if (current.description != null) {
            layout.addView(text(current.description, 16));
        }
        Button next = new Button(this);
        next.setText(page == configuration.pages.size() - 1 ? "Done" : "Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        layout.addView(next);
        setContentView(layout);
    }

    private TextView text(String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }
}
