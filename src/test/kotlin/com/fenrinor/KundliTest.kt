/*
 * Exercises the Kundli screen, opened from home menu position 2, whose child fragments form six
 * tabs: info, four house charts and a dasha list. chart reads every tab into one string per tab.
 * waitForChart polls until all six are filled and the chosen tabs differ from an earlier snapshot.
 * Each test changes a moment, a place or a saved kundali and compares snapshots from before and
 * after. Moments go in through the date dialog and then the time dialog, and places by answering
 * LocationPickerActivity's intent. Saved kundalis are read back from Room on a worker thread.
 */
package com.fenrinor

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.draveren.leku.LocationPickerActivity
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.fenrinor.fragments.KundliFragment
import com.fenrinor.fragments.kundlitabfrags.DashaFragment
import com.fenrinor.fragments.kundlitabfrags.InfoFragment
import com.fenrinor.fragments.kundlitabfrags.KundaliLagnaFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliMoonFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliNavmanshaFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliSuryaFrag
import com.fenrinor.utills.SharedHelper
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** Kundli: the chart of a moment and place in six tabs; saved kundalis. */
class KundliTest : AppTestBase() {

    /**
     * Index i here is the tab number that tab and chart use, from 0 for info to 5 for dasha.
     */
    private val tabClasses = listOf(InfoFragment::class.java, KundaliLagnaFrag::class.java, KundaliMoonFrag::class.java,
        KundaliSuryaFrag::class.java, KundaliNavmanshaFrag::class.java, DashaFragment::class.java)
    /**
     * A baseline of six "-" that no filled tab is expected to equal, so waitForChart(home, none)
     * just waits until all six tabs are filled.
     */
    private val none = List(6) { "-" }
    /**
     * Twelve house label ids, read in this order from each of chart tabs 1 to 4.
     */
    private val houses = listOf(R.id.centerTop_txt, R.id.topleftup_txt, R.id.topleftdown_txt, R.id.centerleft_txt,
        R.id.bottomleftup_txt, R.id.bottomleftdown_txt, R.id.centerBottom_txt, R.id.bottomrightdown_txt,
        R.id.bottomrightup_txt, R.id.centerRight_txt, R.id.toprightdown_txt, R.id.toprightup_txt)

    /**
     * The default starts a new Home only when no activity is passed; reopening the screen passes
     * the existing one.
     */
    private fun openKundli(home: HomeActivity = startHome()): Pair<HomeActivity, KundliFragment> {
        openMenuItem(home, 2)
        return home to shownFragment(home) as KundliFragment
    }

    /**
     * Unlike single, last does not throw if the child manager holds more than one instance of the
     * tab class.
     */
    private fun tab(home: HomeActivity, i: Int): View =
        shownFragment(home)!!.childFragmentManager.fragments.last { tabClasses[i].isInstance(it) }.requireView()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Per tab, the values the stand-in's answers put there ("" while one is missing). */
    private fun chart(home: HomeActivity): List<String> {
        val info = listOf(R.id.textViewAdd, R.id.textViewLatLng, R.id.textViewDateAndTime, R.id.textViewTithiResponse,
            R.id.textViewSunriseREsponse, R.id.textViewSign1, R.id.textViews2, R.id.textViewPDegree1).map { text(tab(home, 0), it) }
        val charts = (1..4).map { i -> houses.map { text(tab(home, i), it) } }
        // The dasha tab counts as filled only when its first row is bound and that row's nested
        // antar list has bound position 1.
        val row = tab(home, 5).findViewById<RecyclerView>(R.id.dashaRecycler).findViewHolderForAdapterPosition(0)?.itemView
        val antar = row?.findViewById<RecyclerView>(R.id.antarRecycler)?.findViewHolderForAdapterPosition(1)?.itemView
        // texts drops blank strings, so a row with no text gives an empty list. That list joins to
        // "" and still counts as missing.
        val dasha = if (row == null || antar == null) listOf("") else texts(row)
        // Each tab collapses to "" if any value is blank; otherwise its values are joined with
        // "|". After London is picked, the info tab's string starts "London|Lat: 51.5072,Lng:
        // -0.1276".
        return (listOf(info) + charts + listOf(dasha)).map { v -> if (v.any { it.isBlank() }) "" else v.joinToString("|") }
    }

    /** Waits until every tab is filled and each tab of [changed] differs from [before]. */
    private fun waitForChart(home: HomeActivity, before: List<String>, changed: List<Int> = (0..5).toList()): List<String> {
        // The wait lasts up to 60 s and needs every tab non-empty and each index in changed
        // different from before. Tabs outside changed may stay equal.
        assertTrue(idleUntil(60000) { chart(home).let { now -> now.all { it.isNotEmpty() } && changed.all { now[it] != before[it] } } })
        // Late redraws land before the snapshot is read again, so the next comparison starts from
        // settled values.
        idleUntil(500) { false }
        return chart(home)
    }

    private fun click(kundli: KundliFragment, id: Int) {
        kundli.requireView().findViewById<View>(id).performClick()
        // This gives the click's dialog or fragment transaction time to appear before the next
        // step reads it.
        idleUntil(200) { false }
    }

    private fun pickMoment(kundli: KundliFragment, y: Int, m: Int, d: Int, h: Int, min: Int, s: Int) {
        click(kundli, R.id.buttonDateAndTime)
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // m is 1-based and DatePicker's month is 0-based, so March (3) is passed as 2.
        date.updateDate(y, m - 1, d)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
        // Confirming the date opens the time dialog with seconds, which then becomes the latest
        // dialog.
        val time = ShadowDialog.getLatestDialog() as MyTimePickerDialog
        time.timePicker.setCurrentHour(h); time.timePicker.setCurrentMinute(min); time.timePicker.setCurrentSeconds(s)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
    }

    private fun pickPlace(home: HomeActivity, lat: Double, lng: Double, address: String) {
        // The picker must be the last activity started. Its result carries latitude, longitude and
        // the address under these extra names.
        val picker = shadowOf(home).nextStartedActivity
        assertEquals(LocationPickerActivity::class.java.name, picker.component!!.className)
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("latitude", lat).putExtra("longitude", lng).putExtra("location_address", address))
    }

    @Test
    fun twoMomentsGiveDifferentChartsInEveryTab() {
        val (home, kundli) = openKundli()
        val now = waitForChart(home, none)
        pickMoment(kundli, 1990, 3, 14, 4, 30, 15)
        // The button shows day-month-year and hour:minute without seconds. The info tab must name
        // the weekday: 14 March 1990 was a Wednesday.
        assertEquals("14-3-1990 | 4:30", text(kundli.requireView(), R.id.buttonDateAndTime))
        val then = waitForChart(home, now)
        assertTrue(then[0], then[0].contains("14-3-1990,Wednesday, 4:30"))
    }

    @Test
    fun pickedPlaceRedrawsTheTabsAndIsKeptForTheNextOpening() {
        val (home, kundli) = openKundli()
        val ujjain = waitForChart(home, none)
        // buttonMore reveals btnforPlaces, which starts the location picker.
        click(kundli, R.id.buttonMore)
        click(kundli, R.id.btnforPlaces)
        pickPlace(home, 51.5072, -0.1276, "London")
        // The place moves the ascendant (Info, Lagna, Navamsa), not the planets' signs.
        val london = waitForChart(home, ujjain, listOf(0, 1, 4))
        assertTrue(london[0], london[0].startsWith("London|Lat: 51.5072,Lng: -0.1276"))
        // The picked address is also stored under lastTimeUsedAddress.
        assertEquals("London", SharedHelper.getKey(context, "lastTimeUsedAddress"))

        // The info tab's own address button starts the same picker.
        tab(home, 0).findViewById<View>(R.id.buttonSelctAddress).performClick()
        pickPlace(home, -33.8688, 151.2093, "Sydney")
        assertTrue(waitForChart(home, london, listOf(0, 1, 4))[0].startsWith("Sydney|Lat: -33.8688"))

        home.onBackPressed()
        idleUntil(3000) { shownFragment(home) !is KundliFragment }
        // Reopening reads the stored place, so the chart comes back with Sydney rather than the
        // first place.
        openKundli(home)
        assertTrue(waitForChart(home, none)[0].startsWith("Sydney|Lat: -33.8688"))
    }

    @Test
    fun leavingBeforeTheAnswersComeKeepsTheAppRunningAndBackShowsTheChart() {
        val (home, _) = openKundli()
        // Leaves Kundli while its first requests are still delayed, then reopens it; the chart
        // must still fill.
        leaveAtOnce(home)
        val (_, kundli) = openKundli(home)
        waitForChart(home, none)
        // Both pickers are confirmed with their preset values. The screen is left before the new
        // answers arrive, and Back must bring Kundli back and refill it.
        click(kundli, R.id.buttonDateAndTime)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
        (ShadowDialog.getLatestDialog() as MyTimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        leaveAtOnce(home)
        home.onBackPressed()
        assertTrue(idleUntil(3000) { shownFragment(home) is KundliFragment })
        waitForChart(home, none)
    }

    @Test
    @Config(shadows = [FailingGeocoder::class])
    fun pickedMomentsAreChartedWhenTheGeocoderFails() {
        // Every reverse lookup throws here, yet two successive moments must still be charted.
        val (home, kundli) = openKundli()
        val now = waitForChart(home, none)
        pickMoment(kundli, 1990, 3, 14, 4, 30, 15)
        val then = waitForChart(home, now)
        pickMoment(kundli, 2011, 8, 2, 18, 5, 0)
        assertTrue(waitForChart(home, then)[0].contains("2-8-2011"))
    }

    private fun savedRows(): List<ModelDb> {
        // The query runs on a worker thread and is joined, which also makes the assignment to rows
        // visible after join.
        var rows = listOf<ModelDb>()
        thread { rows = AppDatabase.getAppDatabase(context)!!.kundaliDao().getAll() }.join()
        return rows
    }

    private fun savedList(kundli: KundliFragment): AlertDialog {
        click(kundli, R.id.btnSavedKundali)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun choose(list: AlertDialog, row: Int, button: Int) {
        // The row is marked first because the dialog's button then acts on the marked row.
        list.listView.performItemClick(list.listView, row, list.listView.adapter.getItemId(row))
        list.getButton(button).performClick()
        idleUntil(300) { false }
    }

    @Test
    fun savedKundaliIsStoredViewedAndDeleted() {
        val (home, kundli) = openKundli()
        val now = waitForChart(home, none)
        pickMoment(kundli, 1990, 3, 14, 4, 30, 15)
        val saved = waitForChart(home, now)
        click(kundli, R.id.buttonMore)
        // btnforTimeZone, revealed by buttonMore, opens the name popup. Its confirm saves the
        // current moment under that name.
        click(kundli, R.id.btnforTimeZone)
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<EditText>(R.id.editTextTextEmailAddress2).setText("Asha")
        popup.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(idleUntil { savedRows().size == 1 })
        // Fields are stored as strings, with a 1-based month and the seconds included.
        assertEquals(listOf("Asha", "14", "3", "1990", "4", "30", "15"), savedRows()[0].run { listOf(name, day, month, year, hour, minute, seconds) })
        pickMoment(kundli, 2011, 8, 2, 18, 5, 0)
        val other = waitForChart(home, saved)

        val list = savedList(kundli)
        assertEquals(1, list.listView.adapter.count)
        assertEquals("Asha", list.listView.adapter.getItem(0).toString())
        choose(list, 0, DialogInterface.BUTTON_POSITIVE)
        // OK on the marked row loads it: the button takes the name, and the chart returns to
        // exactly the saved snapshot.
        assertEquals("Asha", text(kundli.requireView(), R.id.btnSavedKundali))
        assertEquals(saved, waitForChart(home, other))

        click(kundli, R.id.btnforseedetails)
        val details = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The details dialog lists the loaded kundali's name, year and seconds in these formats.
        assertTrue(details, details.contains("Name :\" Asha\"") && details.contains("Year : 1990") && details.contains("Seconds : 15"))

        // Delete with no row chosen deletes nothing.
        savedList(kundli).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil(300) { false }
        assertEquals(1, savedRows().size)
        // Delete with row 0 marked removes the only saved kundali.
        choose(savedList(kundli), 0, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(idleUntil { savedRows().isEmpty() })
        val latest = ShadowDialog.getLatestDialog()
        click(kundli, R.id.btnSavedKundali)
        // With no saved row left, the button shows no new dialog, so the latest dialog is still
        // the one from before the tap.
        assertSame(latest, ShadowDialog.getLatestDialog())
    }

    @Test
    fun refusedRequestsLeaveTheScreenUsable() {
        val home = startHome()
        // The key is replaced before Kundli opens with a value that differs from the one Backend
        // hands out.
        prefs().edit().putString("apikey", "wrong").commit()
        val (_, kundli) = openKundli(home)
        idleUntil(5000) { false }
        // After five seconds every tab is still unfilled, and no dialog is left showing.
        assertEquals(List(6) { "" }, chart(home))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        pickMoment(kundli, 1990, 3, 14, 4, 30, 15)
        assertEquals("14-3-1990 | 4:30", text(kundli.requireView(), R.id.buttonDateAndTime))
        // The moment still updates on the screen: the button and the info tab's date text show it,
        // though no answer fills the chart.
        assertTrue(text(tab(home, 0), R.id.textViewDateAndTime).startsWith("14-3-1990,Wednesday"))
    }
}
