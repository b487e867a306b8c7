// Stand-in for the single-row calendar library (com.michalsvec.singlerowcalendar): SingleRowCalendar,
// a horizontal strip of the given days (a RecyclerView) driven by the app's view manager,
// selection manager and changes observer.
package com.michalsvec.singlerowcalendar.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.michalsvec.singlerowcalendar.selection.CalendarSelectionManager
import java.util.Date

class SingleRowCalendar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    lateinit var calendarViewManager: CalendarViewManager
    lateinit var calendarChangesObserver: CalendarChangesObserver
    lateinit var calendarSelectionManager: CalendarSelectionManager

    private var dates: List<Date> = emptyList()
    private var calendarAdapter: SingleRowCalendarAdapter? = null

    fun setDates(newDates: List<Date>) {
        dates = newDates
        calendarAdapter?.setDates(newDates)
    }

    fun init() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        calendarAdapter = SingleRowCalendarAdapter(
            calendarViewManager,
            calendarChangesObserver,
            calendarSelectionManager
        ).also { it.setDates(dates) }
        adapter = calendarAdapter
    }
}
