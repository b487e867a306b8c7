/*
 * Robolectric tests for saved birth profiles and settings. Profiles live in a Room table reached
 * through kundaliDao; the tests seed and read rows on a separate thread and compare them with the
 * My dates list, menu item 6 being settings and item 5 the list. Add and edit screens are built
 * from the intents the tapped views start, and their date and time dialogs are set and confirmed
 * directly. Place pickers are answered through receiveResult. Settings tests check the place and
 * language stored in shared preferences and that both hold after the splash restart.
 */
package com.fenrinor

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.draveren.leku.LocationPickerActivity
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.fenrinor.fragments.MyTithiFrag
import com.fenrinor.fragments.SettingsFragment
import com.fenrinor.utills.SharedHelper
import com.google.android.material.textfield.TextInputEditText
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import com.telrofen.addresspicker.AddressPickerActivity
import com.telrofen.addresspicker.MyLatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import kotlin.concurrent.thread

/** My dates (saved profiles) and settings. */
class ProfilesSettingsTest : AppTestBase() {

    /**
     * The database getter has a nullable result; !! fails the test at once if it is null.
     */
    private fun dao() = AppDatabase.getAppDatabase(context)!!.kundaliDao()

    /** Room refuses the main thread, so reads and writes of the test run on a thread of their own. */
    private fun <T> offMain(block: () -> T): T {
        // join waits for the thread and, under the Java memory model, makes its write visible
        // here; if block throws, result stays null and !! throws instead.
        var result: T? = null
        thread { result = block() }.join()
        return result!!
    }

    private fun rows(): List<ModelDb> = offMain { dao().all }

    /**
     * A seeded row lists as "5-3-1990, 7:30:15, <address>" and carries the coordinates 23.1765,
     * 75.7885 that the edit test expects the address picker to start from.
     */
    private fun seed(name: String, address: String) = offMain {
        dao().insert(ModelDb(0, name, address, "5", "3", "1990", "7", "30", "15", "23.1765", "75.7885", "5.5"))
    }

    private fun myDates(home: HomeActivity): RecyclerView {
        // Menu item 5 opens the My dates fragment; its list is returned.
        openMenuItem(home, 5)
        return (shownFragment(home) as MyTithiFrag).requireView().findViewById(R.id.meritihirecycler)
    }

    private fun rowTexts(list: RecyclerView, count: Int): List<String> {
        // The list fills after the database read, so the row count is awaited before texts are
        // read.
        assertTrue(idleUntil { list.adapter!!.itemCount == count })
        return texts(list)
    }

    /** Dialog buttons hand the click on through the main looper. */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun field(activity: Activity, id: Int) = activity.findViewById<TextInputEditText>(id)

    /** Starts the activity the tapped view asked for, from its intent. */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        // nextStartedActivity takes the intent off the shadow's queue, so each call sees a later
        // start; the activity is built from that intent so its extras reach it.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun pickDate(activity: Activity, y: Int, m: Int, d: Int) {
        field(activity, R.id.etDateDob).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is zero-based, so (1990, 2, 5) is 5 March 1990, listed later as "5-3-1990".
        dialog.updateDate(y, m, d)
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun pickTime(activity: Activity, h: Int, m: Int, s: Int) {
        field(activity, R.id.etBirthTime).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MyTimePickerDialog
        dialog.timePicker.apply { currentHour = h; currentMinute = m; currentSeconds = s }
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /** Taps the place field (or row) and hands the leku stand-in's result back. */
    private fun pickPlace(activity: Activity, view: View, resultCode: Int, lat: Double, lng: Double, address: String) {
        view.performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(LocationPickerActivity::class.java.name, request.component!!.className)
        // The extras use the keys latitude, longitude and location_address; the result code
        // decides whether the screen applies them.
        val data = Intent().putExtra("latitude", lat).putExtra("longitude", lng).putExtra("location_address", address)
        shadowOf(activity).receiveResult(request, resultCode, data)
    }

    @Test
    fun addedProfileIsSavedAndListed() {
        val home = startHome()
        val list = myDates(home)
        (shownFragment(home) as MyTithiFrag).requireView().findViewById<View>(R.id.ic_add).performClick()
        // The add icon starts AddProfileActivity from the home activity.
        val add = follow(home, AddProfileActivity::class.java)
        field(add, R.id.etName).setText("Asha")
        pickDate(add, 1990, 2, 5)
        pickTime(add, 7, 5, 9)
        pickPlace(add, field(add, R.id.etplacepicker), Activity.RESULT_OK, 26.9124, 75.7873, "Jaipur, Rajasthan")
        // The form pads the minute but not the second: 7, 5, 9 shows "7:05:9".
        assertEquals("7:05:9", field(add, R.id.etBirthTime).text.toString())
        add.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(add.isFinishing)
        // The list row shows the time unpadded, "7:5:9", and the date as day-month-year.
        assertEquals(listOf("Asha", "5-3-1990, 7:5:9, Jaipur, Rajasthan"), rowTexts(list, 1))
        val row = rows().single()
        // Coordinates are stored as strings.
        assertEquals(listOf("26.9124", "75.7873"), listOf(row.lat, row.lng))
    }

    @Test
    fun eachEmptyFieldGetsItsOwnErrorAndNothingIsSaved() {
        // Built on its own, without the home activity, since only the form's checks matter here.
        val add = Robolectric.buildActivity(AddProfileActivity::class.java).setup().get()
        val steps = listOf<Pair<Int, () -> Unit>>(
            R.id.etName to { field(add, R.id.etName).setText("Asha") },
            R.id.etDateDob to { pickDate(add, 1990, 2, 5) },
            R.id.etBirthTime to { pickTime(add, 7, 5, 9) },
            R.id.etplacepicker to {})
        // Save is pressed before each field is filled, so every press finds the earlier fields
        // filled and this one empty; the place step fills nothing, so the last press still has no
        // place.
        val errors = steps.map { (id, fill) ->
            add.findViewById<View>(R.id.btnSave).performClick()
            val error = field(add, id).error?.toString()
            fill()
            error
        }
        assertEquals(listOf("Please enter name", "Please enter date Of Birth", "Please enter Birth Time",
            "Please enter Birth Place"), errors)
        // Four refused saves leave the form open and the table empty.
        assertFalse(add.isFinishing)
        assertTrue(rows().isEmpty())
    }

    @Test
    fun editFillsTheFormAndUpdateRewritesTheSameRow() {
        seed("Asha", "Ujjain")
        seed("Ravi", "Indore")
        val home = startHome()
        val list = myDates(home)
        rowTexts(list, 2)
        // Ravi's id is kept to prove the update rewrites that row instead of adding one.
        val ravi = rows().single { it.name == "Ravi" }
        // Position 1 is Ravi, the second row seeded.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.edit_ic).performClick()
        val edit = follow(home, EditProfileActivity::class.java)
        assertEquals(listOf("Ravi", "5-3-1990", "7:30:15", "Indore"),
            listOf(R.id.etName, R.id.etDateDob, R.id.etBirthTime, R.id.etplacepicker).map { field(edit, it).text.toString() })
        // With the place cleared, Save must refuse with the place error and keep the form open.
        field(edit, R.id.etplacepicker).setText("")
        edit.findViewById<TextView>(R.id.btnSave).performClick()
        assertEquals("Please enter Birth Place", field(edit, R.id.etplacepicker).error.toString())
        assertFalse(edit.isFinishing)
        field(edit, R.id.etName).setText("Ravi K")
        // The edit form opens AddressPickerActivity, not the leku picker, starting from the row's
        // stored coordinates.
        field(edit, R.id.etplacepicker).performClick()
        val request = shadowOf(edit).nextStartedActivity
        assertEquals(AddressPickerActivity::class.java.name, request.component!!.className)
        val start = request.getSerializableExtra(AddressPickerActivity.ARG_LAT_LNG) as MyLatLng
        assertEquals(listOf(23.1765, 75.7885), listOf(start.latitude, start.longitude))
        // The saved address joins locality, sub-admin area and admin area with bare commas:
        // "Indore,Indore,Madhya Pradesh".
        val address = Address(Locale.ENGLISH).apply {
            latitude = 22.7196; longitude = 75.8577; locality = "Indore"; subAdminArea = "Indore"; adminArea = "Madhya Pradesh"
        }
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(AddressPickerActivity.RESULT_ADDRESS, address))
        // In edit mode the save button reads "Update".
        edit.findViewById<TextView>(R.id.btnSave).apply { assertEquals("Update", text.toString()) }.performClick()
        assertTrue(edit.isFinishing)
        // The row changes after the form has finished, so the test waits for the new name.
        assertTrue(idleUntil { rows().any { it.name == "Ravi K" } })
        val updated = rows().single { it.id == ravi.id }
        assertEquals(listOf("Ravi K", "Indore,Indore,Madhya Pradesh", "22.7196", "75.8577"),
            listOf(updated.name, updated.address, updated.lat, updated.lng))
        // Still two rows, so the update did not insert.
        assertEquals(2, rows().size)
        assertTrue(idleUntil { texts(list).contains("Ravi K") })
    }

    @Test
    fun deleteAsksAndOnlyYesRemovesTheRow() {
        seed("Asha", "Ujjain")
        seed("Ravi", "Indore")
        val home = startHome()
        val list = myDates(home)
        rowTexts(list, 2)
        fun tapDelete(button: Int) {
            // Always row 0, Asha: the negative button must keep both rows, and the positive one
            // removes only her.
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ic_delete).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            tap(dialog.getButton(button))
        }
        tapDelete(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, rows().size)
        tapDelete(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("Ravi", "5-3-1990, 7:30:15, Indore"), rowTexts(list, 1))
        assertEquals(listOf("Ravi"), rows().map { it.name })
    }

    private fun settings(home: HomeActivity): View {
        // Menu item 6 opens the settings fragment.
        openMenuItem(home, 6)
        return (shownFragment(home) as SettingsFragment).requireView()
    }

    @Test
    fun settingsChangesPlaceAndLanguageAndBothHoldAfterRestart() {
        val home = startHome()
        var view = settings(home)
        // The starting place is Ujjain, Madhya Pradesh, at 23.1765, 75.7885.
        assertEquals("Ujjain, Madhya Pradesh", view.findViewById<TextView>(R.id.textViewSelectedAdd).text.toString())
        // The row with id rl_logout opens the location picker.
        pickPlace(home, view.findViewById(R.id.rl_logout), Activity.RESULT_OK, 26.9124, 75.7873, "Jaipur, Rajasthan")
        // The picked place is written to preferences as the strings locLAT, locLNG and ADDRESS.
        assertEquals(listOf("26.9124", "75.7873", "Jaipur, Rajasthan"),
            listOf("locLAT", "locLNG", "ADDRESS").map { prefs().getString(it, "") })
        assertEquals("Jaipur, Rajasthan", view.findViewById<TextView>(R.id.textViewSelectedAdd).text.toString())

        view.findViewById<View>(R.id.cardviewChangeLamguage).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // The language dialog offers English on the negative button and Hindi on the positive one.
        assertEquals(listOf("English", "Hindi"), listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE).map { ask.getButton(it).text.toString() })
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        // Choosing Hindi stores "hi" under LANGUAGE, finishes the home activity and starts the
        // splash screen.
        assertEquals("hi", SharedHelper.getKey(context, "LANGUAGE"))
        assertTrue(home.isFinishing)
        val splash = follow(home, SplashActivity::class.java)
        // The splash screen is given up to 5 seconds to start the next activity.
        assertTrue(idleUntil(5000) { shadowOf(splash).peekNextStartedActivity() != null })
        val again = follow(splash, HomeActivity::class.java)
        // The rebuilt home activity runs in the Hindi locale and shows Hindi menu text, and the
        // place chosen earlier is still shown.
        assertEquals("hi", again.resources.configuration.locales[0].language)
        assertTrue(idleUntil(3000) { texts(again).contains("पंचाग") })
        view = settings(again)
        assertEquals("Jaipur, Rajasthan", view.findViewById<TextView>(R.id.textViewSelectedAdd).text.toString())
    }

    @Test
    fun drawerRowsOpenMyDatesAndSettings() {
        val home = startHome()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Each drawer row must open its own fragment.
        for ((row, type) in listOf(R.id.rl_savedKundali to MyTithiFrag::class.java, R.id.rl_settings to SettingsFragment::class.java)) {
            // Robolectric draws nothing, so the drawer's slide never ends: open it at once.
            drawer.openDrawer(GravityCompat.START, false)
            home.findViewById<View>(row).performClick()
            assertTrue(idleUntil(3000) { shownFragment(home)?.javaClass == type })
        }
    }

    @Test
    @Config(shadows = [FailingGeocoder::class])
    fun aFailingGeocoderKeepsThePlaceAndSaysSo() {
        // With FailingGeocoder shadowing the geocoder, picking a place shows an error toast and
        // leaves the stored address unchanged.
        val home = startHome()
        val view = settings(home)
        pickPlace(home, view.findViewById(R.id.rl_logout), Activity.RESULT_OK, 26.9124, 75.7873, "Jaipur, Rajasthan")
        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast())
        assertEquals("Ujjain, Madhya Pradesh", prefs().getString("ADDRESS", ""))
    }

    @Test
    fun cancelledPickerChangesNothing() {
        val home = startHome()
        val view = settings(home)
        // A cancelled result changes no preference and no label, even though data is attached.
        pickPlace(home, view.findViewById(R.id.rl_logout), Activity.RESULT_CANCELED, 26.9124, 75.7873, "Jaipur")
        assertEquals(listOf("23.1765", "75.7885", "Ujjain, Madhya Pradesh"),
            listOf("locLAT", "locLNG", "ADDRESS").map { prefs().getString(it, "") })
        assertEquals("Ujjain, Madhya Pradesh", view.findViewById<TextView>(R.id.textViewSelectedAdd).text.toString())
        // The add form leaves its place field empty after a cancelled pick as well.
        val add = Robolectric.buildActivity(AddProfileActivity::class.java).setup().get()
        pickPlace(add, field(add, R.id.etplacepicker), Activity.RESULT_CANCELED, 26.9124, 75.7873, "Jaipur")
        assertEquals("", field(add, R.id.etplacepicker).text.toString())
    }
}
