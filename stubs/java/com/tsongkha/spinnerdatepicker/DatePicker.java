// Stand-in for the spinner date picker library, which no registry serves: the platform's date
// picker under the library's name.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {
    public DatePicker(Context context) {
        super(context);
    }
}
