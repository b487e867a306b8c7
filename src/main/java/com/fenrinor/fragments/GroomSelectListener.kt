/*
 * Handles the View button of the groom picker. It reads the checked row, shows that kundali's name
 * on the groom button, and copies its birth date, time, coordinates and time zone into the
 * fragment's m_ fields. Unlike BrideSelectListener, it does not call matchmaking; the m_ values
 * wait until a bride is chosen.
 */
package com.fenrinor.fragments

import android.content.DialogInterface
import android.util.Log
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.fenrinor.R
import soup.neumorphism.NeumorphButton

internal class GroomSelectListener(private val listener: GroomViewClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val listView: ListView = (dialog as AlertDialog).listView
        // This is -1 when no row was checked; indexing with -1 throws, and the catch leaves the m_
        // fields unchanged.
        val checkedItemPosition = listView.checkedItemPosition
        // groomKundalis is indexed in the same order as groomItems, because both are filled by the same
        // loop in ShowKundaliRunnable.
        if (listener.fragment.groomKundalis.size != 0) {
            try {
                Log.e("gfgfgdfgdfgdfgf", "onCreateView: " + listener.fragment.groomKundalis[checkedItemPosition].day + " " + listener.fragment.groomKundalis[checkedItemPosition].month + "  " + listener.fragment.groomKundalis[checkedItemPosition].year + "  " + listener.fragment.groomKundalis[checkedItemPosition].hour + "  " + listener.fragment.groomKundalis[checkedItemPosition].minute + "  " + listener.fragment.groomKundalis[checkedItemPosition].seconds + "  " + listener.fragment.groomKundalis[checkedItemPosition].lat + "  " + listener.fragment.groomKundalis[checkedItemPosition].lng + "  " + listener.fragment.groomKundalis[checkedItemPosition].time)
                // A null fragment view makes !! throw before any m_ field is written, and the
                // catch swallows it.
                listener.fragment.view!!.findViewById<NeumorphButton>(R.id.btngroom).text =
                    listener.fragment.groomKundalis[checkedItemPosition].name
                // BrideSelectListener reads these m_ values as the first nine arguments it passes
                // to matchmaking.
                listener.fragment.m_day = listener.fragment.groomKundalis[checkedItemPosition].day
                listener.fragment.m_month = listener.fragment.groomKundalis[checkedItemPosition].month
                listener.fragment.m_year = listener.fragment.groomKundalis[checkedItemPosition].year
                listener.fragment.m_hour = listener.fragment.groomKundalis[checkedItemPosition].hour
                listener.fragment.m_min = listener.fragment.groomKundalis[checkedItemPosition].minute
                listener.fragment.m_seconds = listener.fragment.groomKundalis[checkedItemPosition].seconds
                listener.fragment.m_lat = listener.fragment.groomKundalis[checkedItemPosition].lat
                listener.fragment.m_lon = listener.fragment.groomKundalis[checkedItemPosition].lng
                listener.fragment.m_tzone = listener.fragment.groomKundalis[checkedItemPosition].time
            } catch (e: Exception) {
            }
        }
    }
}
