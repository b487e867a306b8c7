/*
 * Gives the single-row calendar library its cell layout and fills each cell. The same
 * day_strip_item layout is returned for every position and selection state. Binding writes the day
 * number and the three-letter day name, then sets the background from the selection flag on every
 * bind, so a recycled cell never keeps an old color.
 */
package com.fenrinor.fragments

import android.graphics.Color
import android.widget.TextView
import com.fenrinor.R
import com.michalsvec.singlerowcalendar.calendar.CalendarViewManager
import com.michalsvec.singlerowcalendar.calendar.SingleRowCalendarAdapter
import com.michalsvec.singlerowcalendar.utils.DateUtils
import java.util.Date

/**
 * One cell of the day strip: day number over the short day name; the selected day is painted
 * gray.
 */
class MyCalendarViewManager : CalendarViewManager {

    override fun setCalendarViewResourceId(position: Int, date: Date, isSelected: Boolean): Int {
        return R.layout.day_strip_item
    }

    override fun bindDataToCalendarView(
        holder: SingleRowCalendarAdapter.CalendarViewHolder,
        date: Date,
        position: Int,
        isSelected: Boolean
    ) {
        holder.itemView.findViewById<TextView>(R.id.dayStripDate).text = DateUtils.getDayNumber(date)
        holder.itemView.findViewById<TextView>(R.id.dayStripDay).text = DateUtils.getDay3LettersName(date)
        holder.itemView.setBackgroundColor(if (isSelected) Color.GRAY else Color.WHITE)
    }
}
