package com.fenrinor

import android.app.Activity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README), not a test: launches SplashActivity as the launcher does,
 * follows the screens it opens, and prints the screen reached and its texts.
 */
class AppStart : AppTestBase() {
    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            val current = activity
            // Waits up to 4 s for the current screen to start another; when none does, the next
            // line breaks out.
            idleUntil(4000) { shadowOf(current).peekNextStartedActivity() != null }
            val next = shadowOf(current).nextStartedActivity ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        // The condition never holds, so this is a fixed 3 s for the last screen's timers and
        // answers before its texts are read.
        idleUntil(3000) { false }
        println("Screen: ${activity.javaClass.simpleName}")
        texts(activity).forEach { println("  $it") }
    }
}
