package com.fenrinor

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrinor.utills.SharedHelper
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers
import java.time.Duration

/** Brings up the stand-in servers and does the platform's part (the manifest's provider). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun bringUpStandIns() {
        StubServers.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Runs the main looper (and waits for other threads) until [condition] holds or time runs out. */
    fun idleUntil(timeoutMs: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    fun storeLanguage(code: String) = SharedHelper.putKey(context, "LANGUAGE", code)

    /** The texts of every visible TextView (buttons included) under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
