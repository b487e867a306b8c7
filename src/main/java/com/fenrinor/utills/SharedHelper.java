package com.fenrinor.utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store in its own preferences file, apart from AppConstant.MyPREFERENCES; an unset key
 * reads as an empty string.
 */
public class SharedHelper {
    /**
     * A separate file from AppConstant.MyPREFERENCES, so keys here, such as LANGUAGE, are not
     * visible through AppConstant.sharedpreferences.
     */
    private static final String PREFERENCES = "SharedHelper";

    public static void putKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a getKey right after already sees the new
        // value.
        editor.apply();
    }

    public static String getKey(Context context, String key) {
        // An unset key returns "".
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }
}
