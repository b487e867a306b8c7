/*
 * Robolectric tests that open the panchang calendar and the zodiac prediction screens through the
 * AppTestBase helpers startHome, openMenuItem and shownFragment. Each test then compares the views
 * with the map that AstrologyApi.answer returns for the same endpoint and parameters. Panchang
 * checks build their request from the fragment's own hour, minute and coordinates, so they match
 * at whatever time the test runs. Horoscope checks open a sign card, then compare the heading,
 * five prediction texts and the colours of the three date tabs. Every test starts its own home
 * activity and waits with idleUntil for the loaded text before asserting.
 */
package com.fenrinor

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.fragments.PanchangFragment
import com.fenrinor.fragments.TodaysHoroscopeFrag
import com.fenrinor.fragments.ZodiacNames
import com.google.android.material.card.MaterialCardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubserver.AstrologyApi
import stubserver.Backend
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Panchang (menu item 1) and today's horoscope (menu item 2). A phone-sized screen: on the
 * default 470dp one the month grid, in its scroll view, lays out only its first rows.
 */
@Config(qualifiers = "h800dp")
class PanchangHoroscopeTest : AppTestBase() {

    /**
     * Reads the text as a plain String so it compares equal to map values and string literals.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Cells and tabs are expected to carry a plain colour background; any other drawable makes
     * this cast throw and fails the test.
     */
    private fun color(v: View) = (v.background as ColorDrawable).color

    /** What the astrology API stand-in answers for [endpoint] with the values [p]. */
    private fun computed(endpoint: String, vararg p: Pair<String, String>) =
        AstrologyApi.answer("/v1/$endpoint", Backend.apiKey, mapOf(*p)).body as Map<*, *>

    /**
     * Menu item 0 opens the panchang screen; the fragment is returned too because the expected
     * request needs its hour, minute and coordinates.
     */
    private fun openPanchang(): Pair<PanchangFragment, View> {
        val home = startHome()
        openMenuItem(home, 0)
        val fragment = shownFragment(home) as PanchangFragment
        return fragment to fragment.requireView()
    }

    /**
     * Adapter position is the day minus one, so day 1 is position 0; the !! fails the test if that
     * row is not laid out, which is why the class asks for an 800dp screen.
     */
    private fun gridCell(v: View, day: Int) = v.findViewById<RecyclerView>(R.id.recycler)
        .findViewHolderForAdapterPosition(day - 1)!!.itemView.findViewById<View>(R.id.llClick)

    /** Every panchang view against the stand-in's advanced_panchang for [day] of this month, at the fragment's time. */
    private fun assertPanchangShown(f: PanchangFragment, v: View, day: Int) {
        // Calendar months are zero-based, so one is added before sending: March is index 2 and
        // goes out as "3".
        val now = Calendar.getInstance()
        // Seconds are fixed at 0 and the time zone at 5.5, while hour, minute, lat and lon come
        // from the fragment, so this map matches the answer the fragment itself received.
        val m = computed("advanced_panchang", "day" to "$day", "month" to "${now[Calendar.MONTH] + 1}",
            "year" to "${now[Calendar.YEAR]}", "hour" to "${f.hour}", "min" to "${f.minute}", "seconds" to "0",
            "lat" to f.current_lat, "lon" to f.current_lng, "tzone" to "5.5")
        // Walks nested maps key by key, so g("tithi", "details", "tithi_name") reads
        // m["tithi"]["details"]["tithi_name"]; a missing last key yields the text "null", and a
        // missing inner map makes the cast throw.
        fun g(vararg path: String) = path.fold(m as Any?) { o, k -> (o as Map<*, *>)[k] }.toString()
        // Joins end_time hour, minute and second with the given separators: the tithi end uses " :
        // " and " :", so 14, 5, 9 reads "14 : 5 :9", while the others read "14:5:9".
        fun end(k: String, sep: String = ":", sep2: String = ":") =
            g(k, "end_time", "hour") + sep + g(k, "end_time", "minute") + sep2 + g(k, "end_time", "second")
        // One expected text per view id; only abhijit muhurta joins two fields, its start and end
        // with " to ".
        val expected = mapOf(
            R.id.textViewDateTithi to g("tithi", "details", "tithi_name"), R.id.textViewDateTithiEnd to end("tithi", " : ", " :"),
            R.id.textViewPaksha to g("paksha"), R.id.textViewNakshatraPanchang to g("nakshatra", "details", "nak_name"),
            R.id.textViewNakshatraPanchangEndD to end("nakshatra"), R.id.textViewYogName to g("yog", "details", "yog_name"),
            R.id.textViewYogEndDate to end("yog"), R.id.textViewKaran_name to g("karan", "details", "karan_name"),
            R.id.textViewKaran_nameEndDate to end("karan"), R.id.textViewdayVar to g("day"),
            R.id.textViewAmanta to g("hindu_maah", "amanta"), R.id.textViewPurnimanta to g("hindu_maah", "purnimanta"),
            R.id.textViewMoon_sign to g("moon_sign"), R.id.textViewSun_sign to g("sun_sign"), R.id.textViewRitu to g("ritu"),
            R.id.textViewAyana to g("ayana"), R.id.textViewShaka_samvat to g("shaka_samvat"),
            R.id.textViewShaka_samvat_name to g("shaka_samvat_name"), R.id.textViewVikram_samvat to g("vikram_samvat"),
            R.id.textViewVkram_samvat_name to g("vkram_samvat_name"), R.id.textViewSunRise to g("sunrise"),
            R.id.textViewSunset to g("sunset"), R.id.textViewMoonrise to g("moonrise"), R.id.textViewMoonset to g("moonset"),
            R.id.textViewAbhijit_muhurta to g("abhijit_muhurta", "start") + " to " + g("abhijit_muhurta", "end"),
            R.id.rahukalstart to g("rahukaal", "start"), R.id.rahukalend to g("rahukaal", "end"),
            R.id.gulikalstart to g("guliKaal", "start"), R.id.gulikalend to g("guliKaal", "end"),
            R.id.yamghatkalstart to g("yamghant_kaal", "start"), R.id.yamghatkalend to g("yamghant_kaal", "end"))
        // Waits for both the weekday and the tithi end time, so the checks do not run against text
        // from an earlier or unfinished load.
        assertTrue(idleUntil { text(v, R.id.textViewdayVar) == g("day") && text(v, R.id.textViewDateTithiEnd) == expected[R.id.textViewDateTithiEnd] })
        // The resource entry name is the assertion message, so a mismatch names the view that
        // failed.
        expected.forEach { (id, value) -> assertEquals(v.resources.getResourceEntryName(id), value, text(v, id)) }
        // Gulikaal and yamghant kaal must start at different times on screen.
        assertNotEquals(text(v, R.id.gulikalstart), text(v, R.id.yamghatkalstart))
    }

    @Test
    fun panchangShowsThisMonthWithTodayMarkedAndTodaysPanchang() {
        val (f, v) = openPanchang()
        val now = Calendar.getInstance()
        // Days in the current month, such as 28 or 29 for February and 31 for January; the grid
        // and the strip both hold one item per day.
        val days = now.getActualMaximum(Calendar.DAY_OF_MONTH)
        assertEquals(SimpleDateFormat("MMMM,yyyy").format(now.time), text(v, R.id.tvDate))
        assertEquals(days, v.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        // A child count equal to the day count means every cell is laid out, which the tall screen
        // allows.
        assertEquals(days, v.findViewById<RecyclerView>(R.id.recycler).childCount)
        assertEquals(days, v.findViewById<RecyclerView>(R.id.main_single_row_calendar).adapter!!.itemCount)
        val today = now[Calendar.DAY_OF_MONTH]
        assertEquals(Color.RED, color(gridCell(v, today)))
        // The unmarked comparison cell is any day but today: day 2 when today is the 1st,
        // otherwise day 1.
        assertEquals(Color.WHITE, color(gridCell(v, if (today == 1) 2 else 1)))
        assertPanchangShown(f, v, today)
        // The selected-date label is the day zero-padded to two digits plus a comma, as in "07,".
        assertEquals(String.format("%02d,", today), text(v, R.id.textViewDateSelected))
    }

    @Test
    fun tappingAnotherDayShowsThatDaysPanchang() {
        val (f, v) = openPanchang()
        val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        // Today's tithi must have loaded before it is read, so the later change can only come from
        // the tap.
        assertTrue(idleUntil { text(v, R.id.textViewDateTithi).isNotEmpty() })
        val todaysTithi = text(v, R.id.textViewDateTithi)
        // A day seven away that stays in the month: today 3 gives 10 and today 20 gives 13, since
        // any month has at least 28 days.
        val other = if (today <= 14) today + 7 else today - 7
        gridCell(v, other).performClick()
        // The wait relies on the tithi of a day seven away differing from today's.
        assertTrue(idleUntil { text(v, R.id.textViewDateTithi) != todaysTithi })
        // The tapped cell is painted grey.
        assertEquals(Color.GRAY, color(gridCell(v, other)))
        assertEquals(String.format("%02d,", other), text(v, R.id.textViewDateSelected))
        assertPanchangShown(f, v, other)
    }

    @Test
    fun arrowsCrossTheYearsEndBothWays() {
        val (_, v) = openPanchang()
        val now = Calendar.getInstance()
        val year = now[Calendar.YEAR]
        // MONTH runs 0 to 11, so 12 minus it right taps reach January of next year: ten taps in
        // March (index 2), one in December (index 11).
        repeat(12 - now[Calendar.MONTH]) { v.findViewById<View>(R.id.btnRight).performClick() }
        // With a condition that never holds, idleUntil lets the month change run for the full 300
        // ms.
        idleUntil(300) { false }
        assertEquals("January,${year + 1}", text(v, R.id.tvDate))
        val grid = v.findViewById<RecyclerView>(R.id.recycler)
        val strip = v.findViewById<RecyclerView>(R.id.main_single_row_calendar)
        // January and December both have 31 days, so both adapters must report 31 items after each
        // crossing.
        assertEquals(31, grid.adapter!!.itemCount)
        assertEquals(31, strip.adapter!!.itemCount)
        val janFirst = Calendar.getInstance().apply { set(year + 1, Calendar.JANUARY, 1) }
        // The first grid cell shows the short weekday name of 1 January, formatted with "EEE" in
        // the default locale.
        assertEquals(SimpleDateFormat("EEE").format(janFirst.time), text(grid.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_day_calendar_item))
        assertEquals("01", text(strip.findViewHolderForAdapterPosition(0)!!.itemView, R.id.dayStripDate))
        // One left tap from January must cross back to December of the current year.
        v.findViewById<View>(R.id.btnLeft).performClick()
        idleUntil(300) { false }
        assertEquals("December,$year", text(v, R.id.tvDate))
        assertEquals(31, grid.adapter!!.itemCount)
        assertEquals(31, strip.adapter!!.itemCount)
        // Position 24 is the 25th; the strip is scrolled first because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        strip.scrollToPosition(24)
        assertTrue(idleUntil(3000) { strip.findViewHolderForAdapterPosition(24) != null })
        strip.findViewHolderForAdapterPosition(24)!!.itemView.performClick()
        val dec25 = Calendar.getInstance().apply { set(year, Calendar.DECEMBER, 25) }
        // Tapping a strip date rewrites the heading as month, comma, space, day and a trailing
        // space, and tvDay as the full weekday name.
        assertEquals("December, 25 ", text(v, R.id.tvDate))
        assertEquals(SimpleDateFormat("EEEE").format(dec25.time), text(v, R.id.tvDay))
    }

    /**
     * Menu item 1 shows the sign grid; all twelve cards must be visible before the chosen one is
     * tapped and the horoscope fragment it opens is returned.
     */
    private fun openSign(card: Int): Pair<TodaysHoroscopeFrag, View> {
        val home = startHome()
        openMenuItem(home, 1)
        val grid = shownFragment(home) as ZodiacNames
        val cards = listOf(R.id.cardAries, R.id.cardTarus, R.id.cardGemini, R.id.cardCancer, R.id.cardLeo, R.id.cardVirgo,
            R.id.cardLibra, R.id.cardScorpio, R.id.cardSagittarius, R.id.cardCaricorn, R.id.cardAquarius, R.id.cardPisces)
        assertEquals(12, cards.count { grid.requireView().findViewById<MaterialCardView>(it).isShown })
        grid.requireView().findViewById<View>(card).performClick()
        idleUntil(300) { false }
        val f = shownFragment(home) as TodaysHoroscopeFrag
        return f to f.requireView()
    }

    /** The prediction views against the stand-in's daily[/previous|/next] prediction, and the tab painted red. */
    private fun assertPrediction(v: View, sign: String, which: String, tab: Int) {
        // which is "", "previous/" or "next/", so the endpoint becomes, for example,
        // sun_sign_prediction/daily/previous/leo.
        val m = computed("sun_sign_prediction/daily/$which$sign", "tzone" to "5.5")
        val p = m["prediction"] as Map<*, *>
        // The heading joins a fixed Hindi label, the prediction date, a newline, a second label
        // and the sign name.
        val heading = "भविष्यवाणी की तारीख ${m["prediction_date"]}\nराशि का नाम - $sign"
        // Waiting on the heading makes sure this tab's answer has arrived before the five fields
        // are compared.
        assertTrue(idleUntil { text(v, R.id.tvSelectedDate) == heading })
        assertEquals(p["health"], text(v, R.id.tvhealth))
        assertEquals(p["emotions"], text(v, R.id.tvEmotions))
        assertEquals(p["personal_life"], text(v, R.id.tvPersonalLife))
        assertEquals(p["profession"], text(v, R.id.tvProfession))
        assertEquals(p["travel"], text(v, R.id.tvTravel))
        // Only the tab passed in is red; the other two must be white.
        listOf(R.id.tvTextViewPreviousDate, R.id.textViewCurrentDate, R.id.textViewNextDate).forEach {
            assertEquals(if (it == tab) Color.RED else Color.WHITE, color(v.findViewById(it)))
        }
    }

    @Test
    fun signCardShowsItsDailyPrediction() {
        val (f, v) = openSign(R.id.cardLeo)
        // The card leads to the lowercase sign name used in the endpoint path.
        assertEquals("leo", f.signName)
        assertPrediction(v, "leo", "", R.id.textViewCurrentDate)
    }

    @Test
    fun aSignScreenKeepsItsSignWhenTheActivityIsRebuilt() {
        openSign(R.id.cardLeo)
        // After the activity is recreated and back is pressed once, the horoscope screen must show
        // again with its sign kept and its prediction loaded anew.
        val home = homeController.recreate().get()
        home.onBackPressed()
        assertTrue(idleUntil(3000) { shownFragment(home) is TodaysHoroscopeFrag })
        val f = shownFragment(home) as TodaysHoroscopeFrag
        assertEquals("leo", f.signName)
        assertPrediction(f.requireView(), "leo", "", R.id.textViewCurrentDate)
    }

    @Test
    fun leavingBeforeThePredictionComesKeepsTheAppRunning() {
        val home = startHome()
        // Runs once with the real key and once with "wrong", so both a normal and a failing answer
        // arrive after the screen has gone; the test passes as long as nothing throws.
        for (key in listOf(Backend.apiKey, "wrong")) {
            // commit writes synchronously, so the key is stored before the card tap starts a
            // request.
            prefs().edit().putString("apikey", key).commit()
            openMenuItem(home, 1)
            (shownFragment(home) as ZodiacNames).requireView().findViewById<View>(R.id.cardLeo).performClick()
            leaveAtOnce(home)
        }
    }

    @Test
    fun previousAndNextDayTabsFetchThoseDaysAndMoveTheHighlight() {
        // The Capricorn card leads to the sign name "capricorn".
        val (_, v) = openSign(R.id.cardCaricorn)
        assertPrediction(v, "capricorn", "", R.id.textViewCurrentDate)
        // Each tab tap loads that day and moves the red highlight; going previous, next, then
        // current makes every tab both gain and lose it.
        v.findViewById<View>(R.id.llPreviousdate).performClick()
        assertPrediction(v, "capricorn", "previous/", R.id.tvTextViewPreviousDate)
        v.findViewById<View>(R.id.llNextdate).performClick()
        assertPrediction(v, "capricorn", "next/", R.id.textViewNextDate)
        v.findViewById<View>(R.id.llCurrentdate).performClick()
        assertPrediction(v, "capricorn", "", R.id.textViewCurrentDate)
    }
}
