/*
 * Handles the View button of the bride picker. It reads the row checked in the dialog's list,
 * shows that saved kundali's name on the bride button, and copies its birth date, time, seconds,
 * latitude, longitude and time zone into the fragment's f_ fields. It then calls matchmaking with
 * the m_ fields and these f_ fields. The m_ values are whatever GroomSelectListener last stored,
 * so choosing the groom first gives a full pair.
 */
package com.fenrinor.fragments

import android.content.DialogInterface
import android.util.Log
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.fenrinor.R
import soup.neumorphism.NeumorphButton

internal class BrideSelectListener(private val listener: BrideViewClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val listView: ListView = (dialog as AlertDialog).listView
        // This is -1 when no row was checked, since the dialog opens with none selected; indexing
        // with -1 throws, and the catch below leaves every field unchanged.
        val checkedItemPosition = listView.checkedItemPosition
        // brideKundalis follows the same order as brideItems, because both are filled together in
        // ShowKundaliRunnable.
        if (listener.fragment.brideKundalis.size != 0) {
            try {
                Log.e("gfgfgdfgdfgdfgf", "onCreateView: " + listener.fragment.groomKundalis[checkedItemPosition].day + " " + listener.fragment.groomKundalis[checkedItemPosition].month + "  " + listener.fragment.groomKundalis[checkedItemPosition].year + "  " + listener.fragment.groomKundalis[checkedItemPosition].hour + "  " + listener.fragment.groomKundalis[checkedItemPosition].minute + "  " + listener.fragment.groomKundalis[checkedItemPosition].seconds + "  " + listener.fragment.groomKundalis[checkedItemPosition].lat + "  " + listener.fragment.groomKundalis[checkedItemPosition].lng + "  " + listener.fragment.groomKundalis[checkedItemPosition].time)
                // The fragment's view is null once it has been destroyed; the !! then throws, and
                // the catch ends the handler before any f_ field is written.
                listener.fragment.view!!.findViewById<NeumorphButton>(R.id.btnbride).text =
                    listener.fragment.brideKundalis[checkedItemPosition].name
                // These f_ fields stay set after the dialog closes and are passed straight into
                // matchmaking below.
                listener.fragment.f_day = listener.fragment.brideKundalis[checkedItemPosition].day
                listener.fragment.f_month = listener.fragment.brideKundalis[checkedItemPosition].month
                listener.fragment.f_year = listener.fragment.brideKundalis[checkedItemPosition].year
                listener.fragment.f_hour = listener.fragment.brideKundalis[checkedItemPosition].hour
                listener.fragment.f_min = listener.fragment.brideKundalis[checkedItemPosition].minute
                listener.fragment.f_seconds = listener.fragment.brideKundalis[checkedItemPosition].seconds
                listener.fragment.f_lat = listener.fragment.brideKundalis[checkedItemPosition].lat
                listener.fragment.f_lon = listener.fragment.brideKundalis[checkedItemPosition].lng
                listener.fragment.f_tzone = listener.fragment.brideKundalis[checkedItemPosition].time
                // Nine m_ values come first and nine f_ values second, each group in the same
                // order from day to time zone.
                listener.fragment.matchmaking(
                    listener.fragment.m_day,
                    listener.fragment.m_month,
                    listener.fragment.m_year,
                    listener.fragment.m_hour,
                    listener.fragment.m_min,
                    listener.fragment.m_seconds,
                    listener.fragment.m_lat,
                    listener.fragment.m_lon,
                    listener.fragment.m_tzone,
                    listener.fragment.f_day,
                    listener.fragment.f_month,
                    listener.fragment.f_year,
                    listener.fragment.f_hour,
                    listener.fragment.f_min,
                    listener.fragment.f_seconds,
                    listener.fragment.f_lat,
                    listener.fragment.f_lon,
                    listener.fragment.f_tzone
                )

            } catch (e: Exception) {
            }
        }
    }
}
