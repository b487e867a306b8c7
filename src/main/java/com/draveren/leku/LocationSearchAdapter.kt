/*
 * Shows a nullable list of strings in a RecyclerView, one TextView row per entry, and reports taps
 * by position. Each holder registers itself as its row's click handler, and onClick passes the
 * row's current adapter position to the supplied SearchItemClickListener.
 */
package com.draveren.leku

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LocationSearchAdapter(private val locations: List<String>?, private val clickListener: SearchItemClickListener) : RecyclerView.Adapter<LocationSearchAdapter.SearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        // The cast requires the layout's root view to be a TextView, so any other root fails here
        // with a ClassCastException.
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.leku_search_list_item, parent, false) as TextView

        return SearchViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        locations?.let {
            if (it.isNotEmpty()) holder.textView.text = it[position]
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never asked to bind a position.
        return locations?.size ?: 0
    }

    class SearchViewHolder(val textView: TextView, private val clickListener: SearchItemClickListener) : RecyclerView.ViewHolder(textView), View.OnClickListener {

        init {
            textView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            clickListener.onItemClick(adapterPosition)
        }
    }

    interface SearchItemClickListener {
        fun onItemClick(position: Int)
    }
}
