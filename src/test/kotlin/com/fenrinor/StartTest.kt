package com.fenrinor

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Start and choosing the language. */
class StartTest : AppTestBase() {

    @Test
    fun firstLaunchStoresDefaultPlaceAndAsksLanguageAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val prefs = context.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        assertEquals("23.1765", prefs.getString("locLAT", ""))
        assertEquals("75.7885", prefs.getString("locLNG", ""))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        assertTrue(idleUntil(5000) { shadowOf(splash).peekNextStartedActivity() != null })
        assertEquals(SelectLanguageActivity::class.java.name,
            shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun launchAfterLanguageChosenGoesHome() {
        storeLanguage("hi")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(idleUntil(5000) { shadowOf(splash).peekNextStartedActivity() != null })
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashTurnedDuringItsDelayOpensTheNextScreenOnce() {
        storeLanguage("en")
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller.recreate()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(idleUntil(5000) { app.peekNextStartedActivity() != null })
        idleUntil(3000) { false }
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertNull(app.nextStartedActivity)
    }

    private fun chooseLanguage(row: Int, button: Int): SelectLanguageActivity {
        val activity = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()
        activity.findViewById<View>(row).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<CardView>(button).performClick()
        idleUntil(200) { false }
        assertFalse(dialog.isShowing)
        return activity
    }

    @Test
    fun confirmingEnglishStoresItAndOpensHome() {
        val activity = chooseLanguage(R.id.rlEnglish, R.id.btnLogout)
        assertEquals("en", SharedHelper.getKey(context, "LANGUAGE"))
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun confirmingHindiStoresItAndSetsTheLocale() {
        val activity = chooseLanguage(R.id.rlHindi, R.id.btnLogout)
        assertEquals("hi", SharedHelper.getKey(context, "LANGUAGE"))
        assertEquals("hi", activity.resources.configuration.locales[0].language)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelStaysOnTheScreen() {
        val activity = chooseLanguage(R.id.rlHindi, R.id.btn_cancel)
        assertEquals("", SharedHelper.getKey(context, "LANGUAGE"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
