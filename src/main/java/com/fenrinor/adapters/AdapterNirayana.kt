/*
 * Lists nirayana planet positions, one row per DataNirayanaPlanetsItem, showing its name, sign,
 * degree, nakshatra and pad. The adapter passes each item to PlanetViewHolder.bind, which only
 * formats and sets text. No row has click handling.
 */
package com.fenrinor.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenrinor.R
import com.fenrinor.adapters.AdapterDasha.DashaViewHolder.DataOfAntarDasha.DataOfAntarDashaItem
import com.fenrinor.fragments.kundlitabfrags.InfoFragment.DataNirayanaPlanets.DataNirayanaPlanetsItem

class AdapterNirayana(
    var context: Context,
    val list: ArrayList<DataNirayanaPlanetsItem>,
) : RecyclerView.Adapter<AdapterNirayana.PlanetViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanetViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Replaces the constructor's context with the inflating parent's.
        context = parent.context
        return PlanetViewHolder(inflater, parent, context)
    }

    override fun onBindViewHolder(holder: PlanetViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class PlanetViewHolder(inflater: LayoutInflater, parent: ViewGroup, var context: Context) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.nirayana_items, parent, false)) {
        val list2 = ArrayList<DataOfAntarDashaItem>()
        private var textViewP1: TextView? = null
        private var textViewSign1: TextView? = null
        private var textViewDegree1: TextView? = null
        private var textViewNakshtra1: TextView? = null
        private var textViewPad1: TextView? = null
        var enddate: TextView? = null

        /**
         * Looks up the five text views once per holder and reuses them on each bind.
         */
        init {
            textViewP1 = itemView.findViewById(R.id.textViewP1)
            textViewSign1 = itemView.findViewById(R.id.textViewSign1)
            textViewDegree1 = itemView.findViewById(R.id.textViewDegree1)
            textViewNakshtra1 = itemView.findViewById(R.id.textViewNakshtra1)
            textViewPad1 = itemView.findViewById(R.id.textViewPad1)
        }

        @SuppressLint("SetTextI18n")
        fun bind(
            planet: DataNirayanaPlanetsItem,
            pos: Int
        ) {
            textViewP1?.text = planet.name
            textViewSign1?.text = planet.sign
            // Replaces every comma with a degree sign, then drops the last ten characters. A
            // string of ten or fewer characters becomes empty.
            textViewDegree1?.text =
                planet.normDegree.toString().replace(",", "\u00b0").toString()
                    .dropLast(10)
            textViewNakshtra1?.text = planet.nakshatra
            // Uses toString so a numeric pad is shown as digits rather than being treated as a
            // resource id by setText.
            textViewPad1?.text = planet.nakshatra_pad.toString()

        }
    }

}
