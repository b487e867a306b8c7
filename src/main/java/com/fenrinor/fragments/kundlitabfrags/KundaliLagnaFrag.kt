/*
 * Lagna chart tab. onCreateView reads the saved language and API key; each later update call
 * passes the birth details to loadKundali. loadKundali builds a JSON body, posts it for the D1
 * chart and, on reply, maps the array into DataOfKundaliItem copies in list. The first twelve
 * items are then written into twelve fixed pairs of TextViews: a sign number, and a text with the
 * sign name and planets. The chart container is made visible when a reply arrives; failures are
 * only logged.
 */
package com.fenrinor.fragments.kundlitabfrags

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fenrinor.R
import com.fenrinor.adapters.TabsAdapter
import com.fenrinor.adapters.UpdateableFragmentListener
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.nullsAsEmpty
import com.fenrinor.utills.SharedHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lagna (D1) chart tab: same layout and request as the Moon and Sun tabs, on horo_chart/D1.
 */
class KundaliLagnaFrag : Fragment(), UpdateableFragmentListener {
    val TAG = "KundaliLagnaFrag"
    var APIKEY: String = ""
    lateinit var Lang: String

    /**
     * The top-level JSON array maps onto this list type, one item per house.
     */
    class DataOfKundali : ArrayList<DataOfKundali.DataOfKundaliItem>() {
        /**
         * planet and planet_small are untyped lists, so whatever element types the reply holds are
         * kept and later printed with toString.
         */
        data class DataOfKundaliItem(
            val planet: List<Any>,
            val planet_small: List<Any>,
            val sign: Int,
            val sign_name: String
        )
    }

    /**
     * Refilled on each reply; the chart views read from it by fixed index.
     */
    private val list = ArrayList<DataOfKundali.DataOfKundaliItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read from SharedHelper's own preferences file, not AppConstant's; an unset language
        // gives an empty string, sent as an empty Accept-Language.
        Lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        val root = inflater.inflate(R.layout.fragment_kundali, container, false)
        // Assigned before the read below, as with every user of the shared AppConstant field.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // A missing key gives an empty string, which is then sent as the Authorization value.
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "").toString()
        return root
    }

    /**
     * Must run after onCreateView: it reads APIKEY and Lang, and Lang is lateinit, so an earlier
     * call throws.
     */
    fun loadKundali(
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
        // Values are spliced in unquoted, so each argument must already be numeric text.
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
        // Logged at error level on every request, with the full birth details.
        Log.e(TAG, "loadKundali: $jsonBody")

        // Throws before any request if an argument is empty, because that key is then left without
        // a value.
        val jsonObject = JSONObject(jsonBody)
        val url = "https://json.astrologyapi.com/v1/horo_chart/D1"

        AndroidNetworking.post(url)
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    // Guards against replies that arrive after the view is gone; requireView below
                    // would throw otherwise.
                    if (view == null) return
                    val layout = requireView().findViewById<ConstraintLayout>(R.id.constraintLayout10)
                    // Made visible as soon as any reply arrives, before parsing.
                    layout.visibility = View.VISIBLE
                    Log.e("res", "onResponse: " + response.toString())

                    // Unknown fields are ignored, so only the four declared fields are read from
                    // each house.
                    val mapperAll = jacksonObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .nullsAsEmpty()
                    // JSON nulls are read as empty values
                    val dataObject: DataOfKundali = mapperAll.readValue(response.toString())

                    // Each response replaces the previous chart.
                    list.clear()
                    // Data-class copies are shallow: the planet lists are shared with the parsed
                    // object.
                    for (i in dataObject) {
                        list.add(i.copy())
                    }

                    // Twelve houses in layout order; a shorter response stops at the first
                    // missing index.
                    try {
                        // Index 0 fills the centre-top cell. The order then runs
                        // counter-clockwise: top-left, left, bottom-left, bottom centre,
                        // bottom-right, right, top-right, ending at index 11. Moving a house means
                        // changing both its index and its pair of view ids.
                        requireView().findViewById<TextView>(R.id.centerTop).text = list[0].sign.toString()
                        // The text view gets the sign name, a newline, then the planets separated
                        // by commas. For example, sign_name "Aries" and planet ["Sun","Mars"] give
                        // "Aries\nSun, Mars"; an empty list leaves only the name and the newline.
                        requireView().findViewById<TextView>(R.id.centerTop_txt).text = list[0].sign_name + "\n" + list[0].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.topleftup).text = list[1].sign.toString()
                        requireView().findViewById<TextView>(R.id.topleftup_txt).text = list[1].sign_name + "\n" + list[1].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.topleftdown).text = list[2].sign.toString()
                        requireView().findViewById<TextView>(R.id.topleftdown_txt).text = list[2].sign_name + "\n" + list[2].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.centerleft).text = list[3].sign.toString()
                        requireView().findViewById<TextView>(R.id.centerleft_txt).text = list[3].sign_name + "\n" + list[3].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.bottomleftup).text = list[4].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomleftup_txt).text = list[4].sign_name + "\n" + list[4].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.bottomleftdown).text = list[5].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomleftdown_txt).text = list[5].sign_name + "\n" + list[5].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.centerBottom).text = list[6].sign.toString()
                        requireView().findViewById<TextView>(R.id.centerBottom_txt).text = list[6].sign_name + "\n" + list[6].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.bottomrightdown).text = list[7].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomrightdown_txt).text = list[7].sign_name + "\n" + list[7].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.bottomrightup).text = list[8].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomrightup_txt).text = list[8].sign_name + "\n" + list[8].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.centerRight).text = list[9].sign.toString()
                        requireView().findViewById<TextView>(R.id.centerRight_txt).text = list[9].sign_name + "\n" + list[9].planet.joinToString { "" + it }
                        requireView().findViewById<TextView>(R.id.toprightdown).text = list[10].sign.toString()
                        requireView().findViewById<TextView>(R.id.toprightdown_txt).text = list[10].sign_name + "\n" + list[10].planet.joinToString { "" + it }
                        // Index 11 is the last house shown; any items beyond twelve are parsed
                        // into list but not displayed.
                        requireView().findViewById<TextView>(R.id.toprightup).text = list[11].sign.toString()
                        requireView().findViewById<TextView>(R.id.toprightup_txt).text = list[11].sign_name + "\n" + list[11].planet.joinToString { "" + it }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // Nothing on screen changes on failure; the previous chart, if any, stays.
                override fun onError(anError: ANError) {
                    Log.e("res", "onResponse: " + anError.cause + anError.errorBody + anError.message)
                }
            })
    }

    /**
     * Every tab refresh sends a fresh request; address and tabsAdapter are not used here.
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
        loadKundali(day, month, year, hour, minute, myseconds, mylat, mylng, mytime)
    }
}
