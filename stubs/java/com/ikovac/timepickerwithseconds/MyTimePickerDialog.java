// Stand-in for the time-picker-with-seconds library (com.ikovac.timepickerwithseconds):
// MyTimePickerDialog, an AlertDialog holding a TimePicker (hour, minute, second) set to the given
// time; its OK button hands the picked time to the listener, Cancel just closes it.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker timePicker;

    public MyTimePickerDialog(Context context, final OnTimeSetListener callBack,
                              int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HourView);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        timePicker.setCurrentSeconds(seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (DialogInterface dialog, int which) -> {
                    if (callBack != null) {
                        callBack.onTimeSet(timePicker, timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
                    }
                });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (DialogInterface dialog, int which) -> cancel());
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }
}
