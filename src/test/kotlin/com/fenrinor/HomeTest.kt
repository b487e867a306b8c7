/*
 * Drives the app's home screen end to end under Robolectric, against the servers that AppTestBase
 * starts. Most tests begin with startHome, then read the menu grid or tap its cards and the drawer
 * rows. They check which fragment fills frame1, which toasts and dialogs appear, and what lands in
 * the preferences. The place-dialog tests instead launch HomeActivity directly with only a
 * language stored, so the activity asks for an address and the test answers AddressPickerActivity
 * by hand. The helpers look views up again on each call, because the shown fragment changes
 * between steps.
 */
package com.fenrinor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.fragments.HomeFragment
import com.fenrinor.fragments.JaankaiFragment
import com.fenrinor.fragments.KundliFragment
import com.fenrinor.fragments.MatchMakingFragment
import com.fenrinor.fragments.MyTithiFrag
import com.fenrinor.fragments.NumerologyFragment
import com.fenrinor.fragments.PanchangFragment
import com.fenrinor.fragments.SettingsFragment
import com.fenrinor.fragments.ZodiacNames
import com.telrofen.addresspicker.AddressPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Backend
import java.time.Duration
import java.util.Locale

/** Home and drawer, logout, no stored place, information, share / contact. */
class HomeTest : AppTestBase() {

    private fun drawer(home: HomeActivity) = home.findViewById<DrawerLayout>(R.id.drawer_layout)

    /**
     * The grid is looked up again on every call because the HomeFragment in frame1 can be replaced
     * between steps. The non-null assertion fails if frame1 is empty.
     */
    private fun grid(home: HomeActivity) = shownFragment(home)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** Lets the drawer's slide run to its end (Robolectric draws no frames, so scrolls are computed here). */
    private fun drawerOpens(home: HomeActivity, open: Boolean = true) =
        idleUntil { drawer(home).computeScroll(); drawer(home).isDrawerOpen(GravityCompat.START) == open }

    /** Each menu item's title, once its card shows its icon. */
    private fun menu(home: HomeActivity) = (0 until grid(home).adapter!!.itemCount).map { position ->
        grid(home).scrollToPosition(position)
        // The RecyclerView binds holders only for rows on screen. After scrolling, this polls
        // until the holder at the position exists and its icon drawable is set. Three seconds
        // without one fails the test.
        assertTrue(idleUntil(3000) {
            grid(home).findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(R.id.imageViewItems)?.drawable != null
        })
        grid(home).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.textViewTitle).text.toString()
    }

    /** Stays on a screen for 2 s, as a user does, so the screen's delayed first load runs while it is shown. */
    private fun stay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * The non-null cast throws if no dialog has been shown yet or if the latest one is not an
     * androidx AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps a drawer row twice: closed it only opens the drawer, open it acts and closes it. */
    private fun tapDrawerRow(home: HomeActivity, row: Int, screenBefore: Any?) {
        home.findViewById<View>(row).performClick()
        assertTrue(drawerOpens(home))
        // The first tap must leave the same fragment in frame1; only the second tap may replace
        // it.
        assertEquals(screenBefore, shownFragment(home))
        home.findViewById<View>(row).performClick()
        assertTrue(drawerOpens(home, false))
    }

    @Test
    fun menuShowsTenItemsWithIconsAndStoresTheApiKey() {
        val home = startHome()
        // The stored key must be exactly the one Backend hands out, not merely non-empty, which is
        // all that startHome checks.
        assertEquals(Backend.apiKey, prefs().getString("apikey", ""))
        // The order matters: positions 0 to 9 here are the positions that openMenuItem and the
        // other tests tap.
        assertEquals(listOf("Panchang", "Today's Horoscope", "Horoscope", "Horoscope matching", "Numerology", "My date",
            "Settings", "Information", "Share", "Contact"), menu(home))
    }

    @Test
    fun hindiChosenGivesTheHindiMenu() {
        // The language is stored before SplashActivity starts, so the grid is built with the Hindi
        // titles from the start.
        val home = startHome("hi")
        assertEquals(listOf("पंचाग", "आज का राशिफल", "कुंडली", "कुंडली मिलान", "अंक ज्योतिष", "मेरी तिथि",
            "सेटिंग", "जानकारी", "साझा करे", "संपर्क"), menu(home))
    }

    @Test
    fun menuItemsOpenTheirScreens() {
        val home = startHome()
        // Only positions 0 to 6 open a fragment here. Positions 7 to 9 (information, share,
        // contact) are checked in their own tests.
        listOf(PanchangFragment::class, ZodiacNames::class, KundliFragment::class, MatchMakingFragment::class,
            NumerologyFragment::class, MyTithiFrag::class, SettingsFragment::class).forEachIndexed { position, screen ->
            openMenuItem(home, position)
            assertEquals(screen, shownFragment(home)!!::class)
            stay()
            // Back must return to HomeFragment before the next position is tapped, because
            // openMenuItem looks for the grid in whatever fragment is shown.
            home.onBackPressed()
            assertTrue(idleUntil(3000) { shownFragment(home) is HomeFragment })
        }
    }

    @Test
    fun drawerRowsOpenTheDrawerFirstThenTheirScreens() {
        val home = startHome()
        // Each pair is a drawer row and the screen it must show. rlHome comes last, so the run
        // ends on the home menu. The screen before each tap is read fresh, so each check compares
        // against whatever the previous row left.
        listOf(R.id.rl_kundali to KundliFragment::class, R.id.rl_matchmaking to MatchMakingFragment::class,
            R.id.rl_numerology to NumerologyFragment::class, R.id.rl_savedKundali to MyTithiFrag::class,
            R.id.rl_settings to SettingsFragment::class, R.id.rlHome to HomeFragment::class).forEach { (row, screen) ->
            tapDrawerRow(home, row, shownFragment(home))
            assertEquals(screen, shownFragment(home)!!::class)
            stay()
        }
    }

    @Test
    fun adsFailOnTheStandInAndTheInterstitialIsRetried() {
        val home = startHome()
        // Right after start, the toasts shown must include "3" and "Ad Failed To Load" but not yet
        // "Ad did not load".
        assertTrue(ShadowToast.showedToast("3"))
        assertTrue(ShadowToast.showedToast("Ad Failed To Load"))
        assertFalse(ShadowToast.showedToast("Ad did not load"))
        // The count is taken before the tap so that exactly two new toasts can be required. With 5
        // shown at start, the wait ends at 7, and the latest must again be the load failure.
        val shown = ShadowToast.shownToastCount()
        tapDrawerRow(home, R.id.rlHome, shownFragment(home))
        assertTrue(ShadowToast.showedToast("Ad did not load"))
        assertTrue(idleUntil(3000) { ShadowToast.shownToastCount() == shown + 2 })
        assertEquals("Ad Failed To Load", ShadowToast.getTextOfLatestToast())
    }

    private fun openLogout(): HomeActivity {
        val home = startHome()
        // The user id is written after start and before logout, so the two logout tests can tell a
        // blanked id from a kept one.
        prefs().edit().putString("USER_ID", "7").apply()
        home.findViewById<View>(R.id.ic_menu).performClick()
        assertTrue(drawerOpens(home))
        home.findViewById<View>(R.id.rl_logout).performClick()
        // This gives the confirmation dialog time to show before latestDialog reads it.
        idleUntil(300) { false }
        assertTrue(latestDialog().isShowing)
        return home
    }

    @Test
    fun logoutConfirmedBlanksTheUserAndClosesTheApp() {
        val home = openLogout()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(300) { false }
        // A null default means an empty result can only come from a stored empty value. This
        // proves USER_ID was blanked rather than removed.
        assertEquals("", prefs().getString("USER_ID", null))
        assertTrue(home.isFinishing)
    }

    @Test
    fun logoutCancelledKeepsTheUser() {
        val home = openLogout()
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil(300) { false }
        assertEquals("7", prefs().getString("USER_ID", null))
        assertFalse(home.isFinishing)
    }

    /** Home launched with a language but before any place was stored. */
    private fun homeWithoutPlace(): Pair<HomeActivity, AlertDialog> {
        storeLanguage("en")
        // The activity is built without SplashActivity's intent and with no stored place, so Home
        // itself shows the place dialog.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idleUntil(300) { false }
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        return home to dialog
    }

    @Test
    fun noStoredPlaceAsksForOneThroughTheAddressPicker() {
        val (home, dialog) = homeWithoutPlace()
        (dialog.findViewById<View>(R.id.flat_card)!!.parent as View).performClick()
        // The click goes to the card's parent, which starts AddressPickerActivity. Its intent is
        // taken here and answered below as if the user had picked Indore.
        val picker = shadowOf(home).nextStartedActivity
        assertEquals(AddressPickerActivity::class.java.name, picker.component!!.className)
        val place = Address(Locale.ENGLISH).apply {
            latitude = 22.7196; longitude = 75.8577; locality = "Indore"; subAdminArea = "Indore"; adminArea = "Madhya Pradesh"
        }
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra(AddressPickerActivity.RESULT_ADDRESS, place))
        idleUntil(300) { false }
        assertEquals("22.7196", prefs().getString("locLAT", ""))
        assertEquals("75.8577", prefs().getString("locLNG", ""))
        // ADDRESS joins locality, subAdminArea and adminArea with commas. "Indore", "Indore" and
        // "Madhya Pradesh" give "Indore,Indore,Madhya Pradesh", and the still-open dialog must
        // show the same text.
        assertEquals("Indore,Indore,Madhya Pradesh", prefs().getString("ADDRESS", ""))
        assertTrue(texts(dialog.window!!.decorView).contains("Indore,Indore,Madhya Pradesh"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(300) { false }
        assertFalse(dialog.isShowing)
        // Done with a place chosen closes the dialog and opens no new one, so the latest dialog is
        // still this one.
        assertEquals(dialog, latestDialog())
    }

    @Test
    @Config(shadows = [FailingGeocoder::class])
    fun pickedPlaceIsSavedWhenTheGeocoderFails() {
        // Each message runs in turn while the shadow geocoder throws IOException. commit clears
        // the preferences synchronously, so the next pass starts without a place and the dialog
        // appears again.
        for (message in listOf("grpc failed", "Service not Available")) {
            prefs().edit().clear().commit()
            FailingGeocoder.message = message
            val (home, dialog) = homeWithoutPlace()
            (dialog.findViewById<View>(R.id.flat_card)!!.parent as View).performClick()
            // Only locality is set here, unlike the previous test, so the saved address has no
            // other parts.
            val place = Address(Locale.ENGLISH).apply { latitude = 22.7196; longitude = 75.8577; locality = "Indore" }
            shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK,
                Intent().putExtra(AddressPickerActivity.RESULT_ADDRESS, place))
            // The message labels the assertion, so a failure names the geocoder error under which
            // the save broke.
            assertEquals(message, "22.7196", prefs().getString("locLAT", ""))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil(300) { false }
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun doneWithoutAPlaceAsksAgain() {
        val (home, dialog) = homeWithoutPlace()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(300) { false }
        assertEquals("Please Select Address First", ShadowToast.getTextOfLatestToast())
        // A fresh dialog instance replaces the dismissed one, rather than the same one staying up,
        // and the activity keeps running.
        assertNotSame(dialog, latestDialog())
        assertTrue(latestDialog().isShowing)
        assertFalse(home.isFinishing)
        (latestDialog().findViewById<View>(R.id.flat_card)!!.parent as View).performClick()
        // The new dialog's card still starts the picker.
        assertEquals(AddressPickerActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun informationItemOpensJaankaiFragment() {
        val home = startHome()
        // Position 7 is the Information card in the menu order checked above.
        openMenuItem(home, 7)
        assertTrue(shownFragment(home) is JaankaiFragment)
        assertTrue(texts(home).contains(home.getString(R.string.jaankai_title)))
    }

    @Test
    fun shareOffersTheStoreLinkAndContactSaysUpdateSoon() {
        val home = startHome()
        openMenuItem(home, 8)
        // Position 8 (Share) starts a chooser that wraps an ACTION_SEND intent carrying the store
        // link as text. Position 9 (Contact) only shows a toast.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.fenrinor", share.getStringExtra(Intent.EXTRA_TEXT))
        openMenuItem(home, 9)
        assertEquals("Update Very Soon", ShadowToast.getTextOfLatestToast())
    }
}
