// Stand-in for the single-row calendar library (com.michalsvec.singlerowcalendar): what the day
// strip reports to the app; by default nothing is done with it.
package com.michalsvec.singlerowcalendar.calendar

import java.util.Date

interface CalendarChangesObserver {
    fun whenSelectionChanged(isSelected: Boolean, position: Int, date: Date) {}
}
