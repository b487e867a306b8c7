package com.fenrinor.utills

import android.content.Context
import java.util.Locale

object LocaleUtils {
    /**
     * index 0 is Hindi ("hi"), 1 is English ("en"); the context's resources switch to that locale.
     */
    fun setLocale(context: Context, index: Int) {
        // Any index other than 0, negative included, picks English.
        val locale = if (index == 0) Locale("hi") else Locale("en")
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // Changes only this context's resources. Views already inflated keep their text until
        // re-created.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
