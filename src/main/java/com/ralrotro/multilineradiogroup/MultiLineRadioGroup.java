/*
 * Builds a vertical stack of horizontal rows, puts up to MAX_IN_ROW radio buttons in each row, and
 * makes the buttons exclude each other by hand, because they sit in plain LinearLayouts and not in
 * one RadioGroup. Checking any button runs check, which unchecks the rest and then tells the
 * listener.
 */
package com.ralrotro.multilineradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons are laid out in rows of at most MAX_IN_ROW. Exactly one button is
 * checked across all the rows, and the listener hears of each newly checked one.
 */
public class MultiLineRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ViewGroup group, RadioButton button);
    }

    private static final int MAX_IN_ROW = 3;

    private final List<RadioButton> buttons = new ArrayList<>();
    private OnCheckedChangeListener listener;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addButtons(CharSequence... texts) {
        for (CharSequence text : texts) {
            // A new row starts whenever the count so far is a multiple of MAX_IN_ROW. With 3 per
            // row, buttons 0, 3 and 6 each open a row, so seven buttons make rows of 3, 3 and 1.
            // Each button then goes into the group's last child, which must be a row made here, so
            // the group should hold no other children.
            if (buttons.size() % MAX_IN_ROW == 0) {
                addView(new LinearLayout(getContext()));
            }
            RadioButton button = new RadioButton(getContext());
            button.setText(text);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
                    // When check unchecks the other buttons, this listener fires again with
                    // isChecked false. The guard ignores those calls, so they do not loop back
                    // into check.
                    if (isChecked) {
                        check((RadioButton) checked);
                    }
                }
            });
            ((LinearLayout) getChildAt(getChildCount() - 1)).addView(button);
            buttons.add(button);
        }
    }

    private void check(RadioButton checked) {
        for (RadioButton button : buttons) {
            if (button != checked) {
                button.setChecked(false);
            }
        }
        // The listener is optional; with none set, the buttons still clear each other.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
