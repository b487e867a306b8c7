package com.fenrinor

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenrinor.utills.SharedHelper
import com.squareup.picasso.PicassoProvider
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.fenrinor.fragments.HomeFragment
import com.fenrinor.utills.AppConstant
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubserver.StubServers
import java.io.IOException
import java.time.Duration

/** A Geocoder whose backend is unavailable: every lookup fails with [message]. */
@Implements(Geocoder::class)
class FailingGeocoder {
    /**
     * A test sets this before the lookup runs, so each round fails with its own message.
     */
    companion object { var message = "Service not Available" }

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = throw IOException(message)
}

/** Brings up the stand-in servers and does the platform's part (the manifest's provider). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun bringUpStandIns() {
        StubServers.start()
        // Robolectric does not install the manifest's providers by itself, so Picasso's is set up
        // here before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /**
     * Room's database is a process-wide singleton: each test starts with a new one. It is opened
     * before the close, so that a LiveData query still opening it on another thread can't hold
     * the file's lock while waiting for the close (Room takes the two locks in opposite orders).
     */
    @After
    fun closeDatabase() {
        // The field is private, so it is read by reflection; if it is renamed, getDeclaredField
        // throws NoSuchFieldException.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.run { openHelper.writableDatabase; close() }
        // With INSTANCE null, the next getAppDatabase call builds a new database.
        field.set(null, null)
    }

    /** Runs the main looper (and waits for other threads) until [condition] holds or time runs out. */
    fun idleUntil(timeoutMs: Long = 15000, condition: () -> Boolean): Boolean {
        // The deadline is wall-clock time, not looper time, because other threads such as Room's
        // run in real time.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Advances the paused main looper by 50 ms and runs whatever falls due, so posted
            // delays pass in steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Callers pass { false } to get a fixed wait of the whole timeout.
            if (condition()) return true
            // Gives other threads real time to post their results to the main looper.
            Thread.sleep(20)
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition()
    }

    fun storeLanguage(code: String) = SharedHelper.putKey(context, "LANGUAGE", code)

    fun prefs() = context.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)

    /**
     * Starts the app at SplashActivity with [language] already chosen, follows it to HomeActivity
     * and waits until Home has fetched and stored the API key.
     */
    fun startHome(language: String = "en"): HomeActivity {
        storeLanguage(language)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // check throws IllegalStateException if the splash starts nothing within 5 s.
        check(idleUntil(5000) { shadowOf(splash).peekNextStartedActivity() != null })
        // Home is built from the splash's own intent, so it gets the extras the splash put there.
        homeController = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        val home = homeController.get()
        // Home counts as ready only once a non-empty apikey is stored; this uses the default 15 s
        // wait.
        check(idleUntil { prefs().getString("apikey", "")!!.isNotEmpty() })
        return home
    }

    /** The controller of the HomeActivity that [startHome] opened (to rebuild it as a rotation does). */
    lateinit var homeController: ActivityController<HomeActivity>

    /**
     * Goes to the home menu (as the drawer's Home row does) at once after the last tap, before the
     * shown screen's requests are answered (answers take half a second), then lets the answers and
     * timers land.
     */
    fun leaveAtOnce(home: HomeActivity) {
        // Every answer comes 500 ms late, so the requests are still pending when the screen is
        // left.
        StubServers.answerDelayMs = 500
        try {
            shadowOf(Looper.getMainLooper()).idle()
            home.supportFragmentManager.executePendingTransactions()
            home.loadFragment(HomeFragment())
            // Commits the replacement at once instead of on a later looper pass.
            home.supportFragmentManager.executePendingTransactions()
            // The late answers arrive during this fixed 4 s wait, after their screen is gone.
            idleUntil(4000) { false }
        } finally {
            // Reset in finally so a failing step does not slow later tests' requests.
            StubServers.answerDelayMs = 0
        }
        check(shownFragment(home) is HomeFragment)
    }

    fun shownFragment(home: HomeActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.frame1)

    /** Taps the home menu's card at [position] (0 = panchang ... 9 = contact). */
    fun openMenuItem(home: HomeActivity, position: Int) {
        // A row off screen has no view holder, so the grid is scrolled to it first.
        val grid = shownFragment(home)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        grid.scrollToPosition(position)
        check(idleUntil(3000) { grid.findViewHolderForAdapterPosition(position) != null })
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CardView>(R.id.cardview).performClick()
        idleUntil(300) { false }
    }

    /** The texts of every visible TextView (buttons included) under [view]. */
    fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so the walk stops there.
        view.visibility != View.VISIBLE -> emptyList()
        // Buttons are TextViews, so their labels are collected here; blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Dialogs have their own windows, so their texts are not part of the activity's decor view.
     */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)
}
