// Stand-in for the single-row calendar library (com.michalsvec.singlerowcalendar): the day strip's
// adapter. One item view per date, inflated from the view manager's layout and bound by it; a tap
// selects the day when the selection manager allows it and reports it to the observer.
package com.michalsvec.singlerowcalendar.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.michalsvec.singlerowcalendar.selection.CalendarSelectionManager
import java.util.Date

class SingleRowCalendarAdapter(
    private val calendarViewManager: CalendarViewManager,
    private val calendarChangesObserver: CalendarChangesObserver,
    private val calendarSelectionManager: CalendarSelectionManager
) : RecyclerView.Adapter<SingleRowCalendarAdapter.CalendarViewHolder>() {

    class CalendarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var dates: List<Date> = emptyList()
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setDates(dates: List<Date>) {
        this.dates = ArrayList(dates)
        selectedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    // The layout may differ per date and selection, so each position is its own view type.
    override fun getItemViewType(position: Int): Int =
        calendarViewManager.setCalendarViewResourceId(position, dates[position], position == selectedPosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder =
        CalendarViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        val date = dates[position]
        calendarViewManager.bindDataToCalendarView(holder, date, position, position == selectedPosition)
        holder.itemView.setOnClickListener {
            val clicked = holder.adapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            val clickedDate = dates[clicked]
            if (!calendarSelectionManager.canBeItemSelected(clicked, clickedDate)) return@setOnClickListener
            val previous = selectedPosition
            selectedPosition = clicked
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(clicked)
            calendarChangesObserver.whenSelectionChanged(true, clicked, clickedDate)
        }
    }

    override fun getItemCount(): Int = dates.size
}
