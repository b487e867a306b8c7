// Stand-in for the single-row calendar library (com.michalsvec.singlerowcalendar): the app's rule
// for which days of the strip may be selected.
package com.michalsvec.singlerowcalendar.selection

import java.util.Date

interface CalendarSelectionManager {
    fun canBeItemSelected(position: Int, date: Date): Boolean
}
