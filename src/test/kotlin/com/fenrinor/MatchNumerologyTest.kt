/*
 * Covers match making (menu position 3) and numerology (position 4) over profiles written straight
 * into Room before the screen opens. Expected values come from the stub server's own Match and
 * Numerology functions, given the same inputs, and are compared with what the screens show after
 * polling with idleUntil. Profiles are chosen in list dialogs through pick, or entered through the
 * name, date and time dialogs. They are saved or deleted from the screens and read back from the
 * DAO on a worker thread. Each screen opens from its menu card or, when a drawer row is given,
 * through the drawer.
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
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.draveren.leku.LocationPickerActivity
import com.fenrinor.fragments.MatchMakingFragment
import com.fenrinor.fragments.NumerologyFragment
import com.fenrinor.fragments.numerologyfrags.*
import com.google.android.material.tabs.TabLayout
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Match
import stubserver.Numerology
import stubserver.Sky
import java.util.Calendar
import kotlin.concurrent.thread

/** Match making and numerology, on profiles saved in Room. */
class MatchNumerologyTest : AppTestBase() {

    /**
     * Four profiles that differ in date and hour; each is born in Ujjain at minute 30, second 15.
     */
    private val ravi = person("Ravi", 5, 3, 1990, 10)
    private val sita = person("Sita", 20, 11, 1992, 6)
    private val amar = person("Amar", 14, 7, 1985, 22)
    private val gita = person("Gita", 9, 1, 1994, 15)

    /**
     * The argument order is id, name, place, day, month, year, hour, minute, seconds, lat, lng and
     * time, all but the id as strings. sky reads them back by those names.
     */
    private fun person(name: String, day: Int, month: Int, year: Int, hour: Int) =
        ModelDb(0, name, "Ujjain", "$day", "$month", "$year", "$hour", "30", "15", "23.1765", "75.7885", "5.5")

    /**
     * This is a getter, so each use asks AppDatabase again. After the base class resets the
     * singleton, the next test gets a new database.
     */
    private val dao get() = AppDatabase.getAppDatabase(context)!!.kundaliDao()
    /**
     * Inserts run on a worker thread and are joined before the screen opens, so the screen's first
     * query already sees them.
     */
    private fun save(vararg people: ModelDb) = thread { people.forEach { dao.insert(it) } }.join()
    private fun saved(): List<ModelDb> { var all = listOf<ModelDb>(); thread { all = dao.getAll() }.join(); return all }

    /** Opens the list dialog behind [button], checks row [row] (if any) and presses [which]. */
    private fun pick(root: View, button: Int, row: Int?, which: Int = DialogInterface.BUTTON_POSITIVE): AlertDialog {
        root.findViewById<View>(button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // With row null nothing is marked, and the button acts on the dialog as it opened.
        if (row != null) shadowOf(dialog.listView).performItemClick(row)
        dialog.getButton(which).performClick()
        idleUntil(200) { false }
        return dialog
    }

    /** Opens a screen as the user does: the home menu's card, or ([row]) the drawer row, tapped twice. */
    private fun open(menuItem: Int, row: Int?): HomeActivity {
        val home = startHome()
        // menuItem is used only when no drawer row is given. The drawer path taps the row twice;
        // the first tap only opens the drawer.
        if (row == null) return home.also { openMenuItem(it, menuItem) }
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        home.findViewById<View>(row).performClick()
        assertTrue(idleUntil { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) })
        home.findViewById<View>(row).performClick()
        idleUntil(300) { false }
        return home
    }

    private fun openMatchMaking(expected: Int, row: Int? = null): Pair<HomeActivity, View> {
        val home = open(3, row)
        val fragment = shownFragment(home) as MatchMakingFragment
        // This polls up to 2 s for the saved profiles to reach the screen's list. The assertion
        // then reports the real count if they never do.
        idleUntil(2000) { fragment.groomItems.size == expected }
        assertEquals(expected, fragment.groomItems.size)
        return home to fragment.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun sky(p: ModelDb) = Sky(p.year.toInt(), p.month.toInt(), p.day.toInt(), p.hour.toInt(), p.minute.toInt(),
        p.seconds.toInt(), p.lat.toDouble(), p.lng.toDouble(), p.time.toDouble())

    private fun matchShown(root: View, groom: ModelDb, bride: ModelDb) {
        val expected = Match.points(sky(groom), sky(bride))
        val total = expected["total"] as Map<*, *>
        // The total line is the received points over 36, then two spaces and "Min Req.18"; 24
        // points gives "24/36  Min Req.18".
        assertTrue(idleUntil { root.text(R.id.totalgot) == "${total["received_points"]}/36  Min Req.18" })
        // View ids are resolved by name and numbered from 1, so varna at index 0 reads
        // textViewmax1 and nadi reads textViewmax8.
        fun shown(name: String, i: Int) = root.text(root.resources.getIdentifier("$name${i + 1}", "id", context.packageName))
        listOf("varna", "vashya", "tara", "yoni", "maitri", "gan", "bhakut", "nadi").forEachIndexed { i, koot ->
            val k = expected[koot] as Map<*, *>
            // The eight koots' maximum points are 1 to 8 in this order, totalling 36, so each max
            // cell equals its position.
            assertEquals("${i + 1}", shown("textViewmax", i))
            assertEquals(k["received_points"].toString(), shown("textViewsrecived", i))
            assertEquals(k["description"], shown("textViewdescription", i))
        }
        assertEquals((expected["conclusion"] as Map<*, *>)["report"], root.text(R.id.report))
    }

    @Test
    fun matchMakingShowsTheGunasOfTheChosenGroomAndBride() {
        save(ravi, sita, amar, gita)
        val (_, root) = openMatchMaking(4)
        val groomDialog = pick(root, R.id.btngroom, 0)
        // The list shows the profiles in insertion order, so rows 0 and 1 are Ravi and Sita.
        assertEquals(listOf("Ravi", "Sita", "Amar", "Gita"), (0..3).map { groomDialog.listView.adapter.getItem(it) })
        pick(root, R.id.btnbride, 1)
        assertEquals("Ravi", root.text(R.id.btngroom))
        assertEquals("Sita", root.text(R.id.btnbride))
        matchShown(root, ravi, sita)
    }

    @Test
    fun aMatchOfTwoOtherProfilesGivesOtherPoints() {
        save(ravi, sita, amar, gita)
        val (_, root) = openMatchMaking(4)
        pick(root, R.id.btngroom, 0)
        pick(root, R.id.btnbride, 1)
        matchShown(root, ravi, sita)
        val first = root.text(R.id.totalgot)
        pick(root, R.id.btngroom, 2)
        pick(root, R.id.btnbride, 3)
        matchShown(root, amar, gita)
        // Amar and Gita must give a different total from Ravi and Sita.
        assertNotEquals(first, root.text(R.id.totalgot))
    }

    @Test
    fun okOnTheFirstMarkedEntryTakesItAndLeavingBeforeTheAnswerKeepsTheAppRunning() {
        save(ravi, sita)
        val (home, root) = openMatchMaking(2)
        pick(root, R.id.btngroom, 1)
        // OK with no row marked takes the first entry, Ravi, so the match is groom Sita with bride
        // Ravi.
        pick(root, R.id.btnbride, null)
        assertEquals("Ravi", root.text(R.id.btnbride))
        matchShown(root, sita, ravi)
        root.findViewById<View>(R.id.btnbride).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The bride dialog has just been confirmed again, so leaveAtOnce leaves while that match
        // request is delayed.
        leaveAtOnce(home)
    }

    @Test
    fun withNothingSavedBothListsAreEmptyAndNothingBreaks() {
        // Opened through the drawer with no profiles saved. Both lists are empty, yet the total
        // line still gets its format.
        val (_, root) = openMatchMaking(0, R.id.rl_matchmaking)
        assertEquals(0, pick(root, R.id.btngroom, null).listView.adapter.count)
        assertEquals(0, pick(root, R.id.btnbride, null).listView.adapter.count)
        assertTrue(idleUntil { root.text(R.id.totalgot).endsWith("/36  Min Req.18") })
    }

    private fun params(name: String, day: Int, month: Int, year: Int) =
        mapOf("name" to name, "day" to "$day", "month" to "$month", "year" to "$year")

    /**
     * single throws if the child manager holds none or several instances of the class, so each
     * page must exist exactly once.
     */
    private fun page(home: HomeActivity, type: Class<*>) =
        shownFragment(home)!!.childFragmentManager.fragments.single { type.isInstance(it) }.requireView()

    /** What the seven tabs show: the table's name, date and numbers, then each report's title and text. */
    private fun tabs(home: HomeActivity): List<String> {
        val table = page(home, NuromelogySubFragment::class.java)
        // Five table values, then the title and text of each of six reports: 17 strings in all.
        return listOf(R.id.textViewName, R.id.textViewDate, R.id.textViewRadical_numberTop,
            R.id.textViewDestiny_numberTop, R.id.textViewName_number).map { table.text(it) } +
            listOf(NumerologyPredictions::class.java, NumeroFavTime::class.java, NumerologyFavPlace::class.java,
                NumerologyFastReport::class.java, NumerologyFavLord::class.java, NumerolodyFavMantra::class.java).flatMap { listOf(page(home, it).text(R.id.textViewTitle1), page(home, it).text(R.id.textViewDesc)) }
    }

    private fun expectedTabs(p: Map<String, String>): List<String> {
        val t = Numerology.table(p)
        // Uses the same order as tabs, so the two lists compare element by element.
        return listOf("name", "date", "radical_num", "destiny_number", "name_number").map { t[it].toString() } +
            listOf(Numerology.report(p), Numerology.favTime(p), Numerology.placeVastu(p), Numerology.fasts(p),
                Numerology.favLord(p), Numerology.favMantra(p)).flatMap { listOf(it["title"]!!, it["description"]!!) }
    }

    private fun assertTabs(home: HomeActivity, p: Map<String, String>) {
        val expected = expectedTabs(p)
        // The wait's result is ignored; assertEquals then shows which strings differ.
        idleUntil { tabs(home) == expected }
        assertEquals(expected, tabs(home))
    }

    private fun openNumerology(row: Int? = null): Pair<HomeActivity, View> {
        val home = open(4, row)
        val root = shownFragment(home)!!.requireView()
        // Seven tabs: the table page plus the six report pages.
        assertEquals(7, root.findViewById<TabLayout>(R.id.tabs).tabCount)
        return home to root
    }

    private fun answerName(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.editTextTextEmailAddress2).setText(name)
        dialog.findViewById<CardView>(R.id.btn_confirm).performClick()
    }

    private fun chooseNameDateTime(root: View, name: String, y: Int, m: Int, d: Int, h: Int, min: Int, s: Int) {
        root.findViewById<View>(R.id.buttonDateAndTime).performClick()
        // The date button first asks for a name, then opens the date dialog and then the time
        // dialog.
        answerName(name)
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The month is passed 0-based, as DatePicker expects: November (11) becomes 10.
        date.updateDate(y, m - 1, d)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
        val time = ShadowDialog.getLatestDialog() as MyTimePickerDialog
        time.timePicker.setCurrentHour(h)
        time.timePicker.setCurrentMinute(min)
        time.timePicker.setCurrentSeconds(s)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
    }

    private fun details(root: View): String {
        root.findViewById<View>(R.id.btnforseedetails).performClick()
        return (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun numerologyOpensOnTheFirstSavedProfileInSevenTabs() {
        save(ravi, sita)
        val (home, _) = openNumerology()
        // With profiles saved, the screen opens on the first one inserted.
        assertTabs(home, params("Ravi", 5, 3, 1990))
    }

    @Test
    fun twoNamesOrDatesFromTheDateButtonGiveDifferentNumbers() {
        val (home, root) = openNumerology()
        chooseNameDateTime(root, "Asha", 1985, 11, 20, 7, 5, 42)
        assertTabs(home, params("Asha", 20, 11, 1985))
        // Here minutes are zero-padded ("7:05"); seconds appear only in the details dialog.
        assertEquals("20-11-1985 | 7:05", root.text(R.id.buttonDateAndTime))
        assertTrue(details(root).contains("Seconds : 42"))
        val first = tabs(home)
        chooseNameDateTime(root, "Bala", 1992, 1, 7, 18, 40, 3)
        assertTabs(home, params("Bala", 7, 1, 1992))
        // Only the five table values must differ; the report texts may coincide.
        assertNotEquals(first.take(5), tabs(home).take(5))
    }

    @Test
    fun withNothingSavedItShowsNoNameNowThenThePickedPlace() {
        val (home, root) = openNumerology(R.id.rl_numerology)
        val now = Calendar.getInstance()
        // The expected date is today from the device calendar, with the month made 1-based.
        val today = { name: String -> params(name, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)) }
        assertTabs(home, today("No Name"))
        root.findViewById<View>(R.id.buttonMore).performClick()
        root.findViewById<View>(R.id.btnforPlaces).performClick()
        // Choosing a place first asks for a name, then starts the location picker.
        answerName("Mira")
        val picker = shadowOf(home).nextStartedActivity
        assertEquals(LocationPickerActivity::class.java.name, picker.component!!.className)
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("latitude", 28.61)
            .putExtra("longitude", 77.21).putExtra("location_address", "New Delhi"))
        assertTabs(home, today("Mira"))
        val shown = details(root)
        // The picked place shows in the details dialog, while the tabs keep today's date.
        assertTrue(shown, shown.contains("Lat : 28.61") && shown.contains("Lng : 77.21") && shown.contains("Address : New Delhi"))
    }

    @Test
    fun leavingBeforeTheAnswersComeKeepsTheAppRunning() {
        val (home, root) = openNumerology()
        root.findViewById<View>(R.id.buttonDateAndTime).performClick()
        answerName("Asha")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil(200) { false }
        (ShadowDialog.getLatestDialog() as MyTimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Leaves while the numerology requests for the confirmed moment are delayed.
        leaveAtOnce(home)
    }

    @Test
    fun saveThenViewAndDeleteASavedProfile() {
        save(ravi)
        val (home, root) = openNumerology()
        assertTabs(home, params("Ravi", 5, 3, 1990))
        chooseNameDateTime(root, "Asha", 1985, 11, 20, 7, 5, 42)
        assertTabs(home, params("Asha", 20, 11, 1985))
        root.findViewById<View>(R.id.buttonMore).performClick()
        root.findViewById<View>(R.id.btnforTimeZone).performClick()
        // Confirm is pressed without typing a name, and the current profile is saved as a second
        // row.
        ShadowDialog.getLatestDialog().findViewById<CardView>(R.id.btn_confirm).performClick()
        assertTrue(idleUntil { saved().size == 2 })
        // Stored values are unpadded, so 7:05:42 reads back as "7:5:42".
        assertEquals("20-11-1985 7:5:42", saved()[1].run { "$day-$month-$year $hour:$minute:$seconds" })

        // Waits for the screen's own list to hold both rows before picking from it.
        assertTrue(idleUntil { (shownFragment(home) as NumerologyFragment).savedKundalis.size == 2 })
        pick(root, R.id.btnSavedKundali, 0)
        assertEquals("Ravi", root.text(R.id.btnSavedKundali))
        assertTabs(home, params("Ravi", 5, 3, 1990))

        // Negative with row 1 marked deletes Asha and keeps Ravi.
        pick(root, R.id.btnSavedKundali, 1, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(idleUntil { saved().map { it.name } == listOf("Ravi") })
    }
}
