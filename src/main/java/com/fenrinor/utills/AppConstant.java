package com.fenrinor.utills;

import android.content.SharedPreferences;

/**
 * App-wide preference name and the preferences object shared by the screens; each screen assigns
 * sharedpreferences before reading it.
 */
public class AppConstant {
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Null until a screen assigns it. Each screen reassigns it before reading.
     */
    public static SharedPreferences sharedpreferences;
}
