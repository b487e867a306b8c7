// Stand-in for the time-picker-with-seconds library (com.ikovac.timepickerwithseconds): TimePicker,
// three NumberPickers side by side for hour (0-23, shown as 12-hour with AM/PM unless 24-hour),
// minute and second.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourPicker = addPicker(context, 23);
        minutePicker = addPicker(context, 59);
        secondPicker = addPicker(context, 59);
        setIs24HourView(true);
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setIs24HourView(boolean is24HourView) {
        if (is24HourView) {
            hourPicker.setDisplayedValues(null);
            return;
        }
        String[] labels = new String[24];
        for (int hour = 0; hour < 24; hour++) {
            int shown = hour % 12 == 0 ? 12 : hour % 12;
            labels[hour] = shown + (hour < 12 ? " AM" : " PM");
        }
        hourPicker.setDisplayedValues(labels);
    }

    public Integer getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(Integer hour) {
        hourPicker.setValue(hour);
    }

    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(Integer minute) {
        minutePicker.setValue(minute);
    }

    public Integer getCurrentSeconds() {
        return secondPicker.getValue();
    }

    public void setCurrentSeconds(Integer seconds) {
        secondPicker.setValue(seconds);
    }
}
