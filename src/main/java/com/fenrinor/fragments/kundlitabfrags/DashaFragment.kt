/*
 * Dasha tab of the kundali screen. onCreateView reads the saved language and API key and sets up
 * the list. The tab adapter later calls update with birth details, and loadDasha turns them into a
 * JSON body and posts it for the major dashas. The reply array is parsed into DataOfMajorDashaItem
 * copies held in list. A new AdapterDasha is then attached with that list and the same body, key
 * and language, so each row can ask for its own antar dashas. update must come after onCreateView,
 * since Lang is lateinit and set there.
 */
package com.fenrinor.fragments.kundlitabfrags

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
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
import com.fenrinor.adapters.AdapterDasha
import com.fenrinor.adapters.TabsAdapter
import com.fenrinor.adapters.UpdateableFragmentListener
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Dasha tab: lists the major (Vimshottari) dashas; each row fetches and lists its antar dashas.
 */
class DashaFragment : Fragment(), UpdateableFragmentListener {
    val TAG = "DashaFragment"
    var APIKEY: String = ""
    lateinit var Lang: String

    /**
     * The top-level JSON array maps onto this list type, one item per major dasha.
     */
    class DataOfMajorDasha : ArrayList<DataOfMajorDasha.DataOfMajorDashaItem>() {
        data class DataOfMajorDashaItem(
            val planet: String,
            val start: String,
            val end: String
        )
    }

    /**
     * Kept across reloads and handed by reference to each new AdapterDasha, which reads it
     * directly.
     */
    private val list = ArrayList<DataOfMajorDasha.DataOfMajorDashaItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The stored language is sent as the Accept-Language header, as in the chart tabs.
        Lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        val root = inflater.inflate(R.layout.fragment_dasha, container, false)
        // Assigned before the read below, as every user of this shared field must do.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // A missing key gives an empty string, which is then sent as the Authorization value.
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "").toString()
        // Only the layout manager is set here; the adapter is attached when a reply arrives, so
        // the list stays empty until then.
        root.findViewById<RecyclerView>(R.id.dashaRecycler).layoutManager = LinearLayoutManager(activity)
        return root
    }

    fun loadDasha(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        seconds: String,
        mylat: String,
        mylng: String,
        mytime: String
    ) {
        // Same unquoted numeric body as the chart tabs; the rows send it again for the antar dashas.
        val jsonBody =
            "{\n" +
                    "\"day\":" + day + ",\n" +
                    "\"month\":" + month + ",\n" +
                    "\"year\":" + year + ",\n" +
                    "\"hour\":" + hour + ",\n" +
                    "\"min\":" + minute + ",\n" +
                    "\"seconds\":" + seconds + ",\n" +
                    "\"lat\":" + mylat + ",\n" +
                    "\"lon\":" + mylng + ",\n" +
                    "\"tzone\":" + mytime + "\n" +
                    "}"
        Log.e(TAG, "loadDasha: $jsonBody")
        // The built text is parsed before any request is sent; an empty argument leaves a key with
        // no value, and JSONObject throws.
        val jsonObject = JSONObject(jsonBody)

        AndroidNetworking.post("https://json.astrologyapi.com/v1/major_vdasha")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    Log.e("res", "onResponse: " + response.toString())
                    // The reply may arrive after the view is destroyed; without this check,
                    // requireView below would throw.
                    if (view == null) return
                    val mapper = jacksonObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                    // Unknown fields in each item are ignored; only planet, start and end are
                    // kept.
                    val dataObject: DataOfMajorDasha = mapper.readValue(response.toString())
                    // Each response replaces the previous list.
                    list.clear()
                    for (i in dataObject) {
                        list.add(i.copy())
                    }
                    // A new adapter is built for each reply, so every row binds again and sends a
                    // fresh antar-dasha request with the current body.
                    requireView().findViewById<RecyclerView>(R.id.dashaRecycler).adapter =
                        AdapterDasha(requireActivity(), list, jsonBody, APIKEY, Lang)
                }

                // Failures are only logged, and the list keeps whatever it showed before.
                override fun onError(anError: ANError) {
                    Log.e("res", "onResponse: " + anError.cause + anError.errorBody + anError.message)
                }
            })
    }

    /**
     * Entry point from the tab adapter; address and tabsAdapter are not used here.
     */
    override fun update(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        myseconds: String,
        mylat: String,
        mylng: String,
        mytime: String,
        address: String,
        tabsAdapter: TabsAdapter
    ) {
        loadDasha(day, month, year, hour, minute, myseconds, mylat, mylng, mytime)
    }
}
