package com.fenrinor.fragments

import com.michalsvec.singlerowcalendar.selection.CalendarSelectionManager
import java.util.Date

/**
 * Every day of the strip can be selected.
 */
class MySelectionManager : CalendarSelectionManager {
    /**
     * Position and date are ignored, so no day is ever disabled.
     */
    override fun canBeItemSelected(position: Int, date: Date): Boolean {
        return true
    }
}
