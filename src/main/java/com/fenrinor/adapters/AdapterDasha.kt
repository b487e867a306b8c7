/*
 * RecyclerView adapter for the major-dasha list built by the Dasha tab. Each bind writes the
 * planet, start and end into the row and empties the row's nested antar list. It then posts the
 * shared birth-details body for that planet. The JSON array that comes back is parsed with Jackson
 * into DataOfAntarDashaItem copies and shown through the row's AdapterDashaSub. A holder remembers
 * the planet it last bound, so a reply for a planet it no longer shows is ignored.
 */
package com.fenrinor.adapters

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fenrinor.R
import com.fenrinor.fragments.kundlitabfrags.DashaFragment.DataOfMajorDasha.DataOfMajorDashaItem

import org.json.JSONArray
import org.json.JSONObject

/**
 * One row per major dasha; each row asks for its own antar dashas with the same birth details
 * (jsonBody) and lists them with AdapterDashaSub.
 */
class AdapterDasha(
    var context: Context,
    val list: List<DataOfMajorDashaItem>,
    val jsonBody: String,
    val apikey: String,
    val lang: String
) : RecyclerView.Adapter<AdapterDasha.DashaViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashaViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The stored context is replaced with the parent's, so each holder's layout manager and
        // sub-adapter are built on the context of the view hierarchy they live in.
        context = parent.context
        return DashaViewHolder(inflater, parent, context)
    }

    override fun onBindViewHolder(holder: DashaViewHolder, position: Int) {
        holder.bind(list[position], position, jsonBody, apikey, lang)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class DashaViewHolder(inflater: LayoutInflater, parent: ViewGroup, var context: Context) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.dasha_item, parent, false)) {
        /**
         * Held by the row's AdapterDashaSub, so it is only cleared and refilled in place.
         */
        val antarDashas = ArrayList<DataOfAntarDasha.DataOfAntarDashaItem>()
        private var planename: TextView? = null
        private var startdate: TextView? = null
        var enddate: TextView? = null
        private var antarRecycler: RecyclerView? = null
        /**
         * Compared in the request callback with the planet that request was sent for.
         */
        private var boundPlanet = ""

        init {
            planename = itemView.findViewById(R.id.dashaPlanet)
            startdate = itemView.findViewById(R.id.dashaStart)
            enddate = itemView.findViewById(R.id.dashaEnd)
            antarRecycler = itemView.findViewById(R.id.antarRecycler)
            // The layout manager and sub-adapter are set once per holder; later binds only change
            // the contents of antarDashas.
            antarRecycler?.layoutManager = LinearLayoutManager(context)
            antarRecycler?.adapter = AdapterDashaSub(context, antarDashas)
        }

        fun bind(dasha: DataOfMajorDashaItem, pos: Int, jsonBody: String, apikey: String, lang: String) {
            planename?.text = dasha.planet
            startdate?.text = dasha.start
            enddate?.text = dasha.end
            boundPlanet = dasha.planet
            // Emptied before the request so a recycled row does not show the previous planet's
            // antar dashas while the new reply is pending.
            antarDashas.clear()
            antarRecycler?.adapter?.notifyDataSetChanged()

            // The planet name is URL-encoded as the last path segment. jsonBody is parsed again
            // here for each bind, so it must be valid JSON text.
            AndroidNetworking.post("https://json.astrologyapi.com/v1/sub_vdasha/" + Uri.encode(dasha.planet))
                .addHeaders("Authorization", apikey)
                .addHeaders("Accept-Language", lang)
                .addJSONObjectBody(JSONObject(jsonBody))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(object : JSONArrayRequestListener {
                    override fun onResponse(response: JSONArray) {
                        // A recycled holder may show another dasha by now; that answer is dropped.
                        if (boundPlanet != dasha.planet) return
                        // Unknown fields in the reply are ignored, so only planet, start and end
                        // are read from each item.
                        val mapper = jacksonObjectMapper()
                            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        val antarDasha: DataOfAntarDasha = mapper.readValue(response.toString())
                        antarDashas.clear()
                        for (i in antarDasha) {
                            antarDashas.add(i.copy())
                        }
                        antarRecycler?.adapter?.notifyDataSetChanged()
                    }

                    // On failure the row keeps the empty antar list set at bind time.
                    override fun onError(anError: ANError) {
                        Log.e("res", "onResponse: " + anError.cause + anError.errorBody + anError.message)
                    }
                })
        }

        /**
         * The sub_vdasha answer, one item per antar dasha.
         */
        class DataOfAntarDasha : ArrayList<DataOfAntarDasha.DataOfAntarDashaItem>() {
            /**
             * Jackson maps each JSON key to the constructor parameter of the same name, so these
             * names must match the reply's keys.
             */
            data class DataOfAntarDashaItem(
                val planet: String,
                val start: String,
                val end: String
            )
        }
    }
}
