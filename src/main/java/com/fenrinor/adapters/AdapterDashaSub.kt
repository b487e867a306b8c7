/*
 * Shows a list of antar dasha entries in a RecyclerView, one dashasubitem row per entry, showing
 * its planet, start and end text. The adapter creates an AntarDashaViewHolder for each row. The
 * holder looks up its three TextViews once, when it is created, and onBindViewHolder passes it the
 * list item at its position so bind can copy the fields into those views.
 */
package com.fenrinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenrinor.R

class AdapterDashaSub(
    context: Context, val list: List<AdapterDasha.DashaViewHolder.DataOfAntarDasha.DataOfAntarDashaItem>
) : RecyclerView.Adapter<AdapterDashaSub.AntarDashaViewHolder>(){
    var context:Context=context
    val list2: ArrayList<AdapterDasha.DashaViewHolder.DataOfAntarDasha.DataOfAntarDashaItem> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AntarDashaViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The stored context is replaced with the parent's context every time a row holder is
        // created.
        context=parent.context


        return AntarDashaViewHolder(
            inflater,
            parent,
            context
        )
    }

    override fun onBindViewHolder(holder: AntarDashaViewHolder, position: Int) {

        holder.bind(list[position],position)
    }

    override fun getItemCount(): Int {
        // The row count is the list size, so an empty list shows no rows.
        return list.size
    }

    class AntarDashaViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        context: Context
    ) : RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.dashasubitem,
            parent,
            false
        )
    ) {
        val list2: ArrayList<AdapterDasha.DashaViewHolder.DataOfAntarDasha.DataOfAntarDashaItem> = ArrayList()
        private var planename:TextView?=null
        private var startdate:TextView?=null
        var enddate:TextView?=null
        var context:Context= context
        /**
         * Each view is looked up once per holder and then reused for every item bound to that
         * holder.
         */
        init {

            planename = itemView.findViewById(R.id.planename)
            startdate = itemView?.findViewById(R.id.startdate)
            enddate = itemView?.findViewById(R.id.enddate)

        }


        /**
         * pos is not used. Each field is written only when its TextView was found, because the
         * safe calls skip views that are null.
         */
        fun bind(antarDasha: AdapterDasha.DashaViewHolder.DataOfAntarDasha.DataOfAntarDashaItem, pos:Int) {

            planename?.text = antarDasha.planet
            startdate?.text = antarDasha.start
            enddate?.text = antarDasha.end



        }
    }

}
