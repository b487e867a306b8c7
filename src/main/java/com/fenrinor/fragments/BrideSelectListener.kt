package com.fenrinor.fragments

import android.content.DialogInterface
import android.util.Log
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.fenrinor.R
import soup.neumorphism.NeumorphButton

internal class BrideSelectListener(private val listener: BrideViewClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // With no row picked, checkedItemPosition is -1, so indexing throws and the catch skips
        // both the field updates and the matchmaking call.
        val listView: ListView = (dialog as AlertDialog).listView
        val checkedItemPosition = listView.checkedItemPosition
        // singleItems31 follows the same order as brideItems, because both are filled together in
        // ShowKundaliRunnable.
        if (listener.fragment.singleItems31.size != 0) {
            try {
                Log.e("gfgfgdfgdfgdfgf", "onCreateView: " + listener.fragment.singleItems3[checkedItemPosition].day + " " + listener.fragment.singleItems3[checkedItemPosition].month + "  " + listener.fragment.singleItems3[checkedItemPosition].year + "  " + listener.fragment.singleItems3[checkedItemPosition].hour + "  " + listener.fragment.singleItems3[checkedItemPosition].minute + "  " + listener.fragment.singleItems3[checkedItemPosition].seconds + "  " + listener.fragment.singleItems3[checkedItemPosition].lat + "  " + listener.fragment.singleItems3[checkedItemPosition].lng + "  " + listener.fragment.singleItems3[checkedItemPosition].time)
                listener.fragment.view!!.findViewById<NeumorphButton>(R.id.btnbride).text =
                    listener.fragment.singleItems31[checkedItemPosition].name
                // All bride fields must be assigned before the call below, because matchmaking
                // reads them right after.
                listener.fragment.f_day = listener.fragment.singleItems31[checkedItemPosition].day
                listener.fragment.f_month = listener.fragment.singleItems31[checkedItemPosition].month
                listener.fragment.f_year = listener.fragment.singleItems31[checkedItemPosition].year
                listener.fragment.f_hour = listener.fragment.singleItems31[checkedItemPosition].hour
                listener.fragment.f_min = listener.fragment.singleItems31[checkedItemPosition].minute
                listener.fragment.f_seconds = listener.fragment.singleItems31[checkedItemPosition].seconds
                listener.fragment.f_lat = listener.fragment.singleItems31[checkedItemPosition].lat
                listener.fragment.f_lon = listener.fragment.singleItems31[checkedItemPosition].lng
                listener.fragment.f_tzone = listener.fragment.singleItems31[checkedItemPosition].time
                // Choosing the bride starts the match. The groom values are whatever m_ fields
                // hold now, so pick the groom first or earlier values are used.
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

            } catch (unused: Exception) {
            }
        }
    }
}
