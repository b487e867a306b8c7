package com.fenrinor.fragments

import android.content.DialogInterface
import android.util.Log
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.fenrinor.R
import soup.neumorphism.NeumorphButton

internal class GroomSelectListener(private val listener: GroomViewClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // With no row picked, checkedItemPosition is ListView.INVALID_POSITION (-1), so indexing
        // throws and the catch leaves the groom fields unchanged.
        val listView: ListView = (dialog as AlertDialog).listView
        val checkedItemPosition = listView.checkedItemPosition
        // singleItems3 is indexed in the same order as groomItems, because both are filled by the same
        // loop in ShowKundaliRunnable.
        if (listener.fragment.singleItems3.size != 0) {
            try {
                Log.e("gfgfgdfgdfgdfgf", "onCreateView: " + listener.fragment.singleItems3[checkedItemPosition].day + " " + listener.fragment.singleItems3[checkedItemPosition].month + "  " + listener.fragment.singleItems3[checkedItemPosition].year + "  " + listener.fragment.singleItems3[checkedItemPosition].hour + "  " + listener.fragment.singleItems3[checkedItemPosition].minute + "  " + listener.fragment.singleItems3[checkedItemPosition].seconds + "  " + listener.fragment.singleItems3[checkedItemPosition].lat + "  " + listener.fragment.singleItems3[checkedItemPosition].lng + "  " + listener.fragment.singleItems3[checkedItemPosition].time)
                listener.fragment.view!!.findViewById<NeumorphButton>(R.id.btngroom).text =
                    listener.fragment.singleItems3[checkedItemPosition].name
                // These groom fields stay set until the bride is picked, and BrideSelectListener
                // then passes them to matchmaking.
                listener.fragment.m_day = listener.fragment.singleItems3[checkedItemPosition].day
                listener.fragment.m_month = listener.fragment.singleItems3[checkedItemPosition].month
                listener.fragment.m_year = listener.fragment.singleItems3[checkedItemPosition].year
                listener.fragment.m_hour = listener.fragment.singleItems3[checkedItemPosition].hour
                listener.fragment.m_min = listener.fragment.singleItems3[checkedItemPosition].minute
                listener.fragment.m_seconds = listener.fragment.singleItems3[checkedItemPosition].seconds
                listener.fragment.m_lat = listener.fragment.singleItems3[checkedItemPosition].lat
                listener.fragment.m_lon = listener.fragment.singleItems3[checkedItemPosition].lng
                // The catch also covers a missing view or wrong button type, so a failure partway
                // leaves only some m_ fields updated.
                listener.fragment.m_tzone = listener.fragment.singleItems3[checkedItemPosition].time
            } catch (unused: Exception) {
            }
        }
    }
}
