/*
 * Requests a chart for the SUN endpoint from the astrology API and fills a twelve-house chart
 * layout with each house's sign number, sign name and planets. onCreateView reads the language and
 * API key and records the current date and time. The tab host then calls update with birth
 * details, and update passes them to loadKundali. loadKundali posts them as JSON and, in the
 * callback, parses the returned array into list and writes entries 0 to 11 into fixed TextViews.
 * onCreateView must run before loadKundali, since Lang is lateinit and APIKEY starts empty.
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
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class KundaliSuryaFrag : Fragment(), UpdateableFragmentListener {
    var year: Int = 0
    var month: Int = 0
    var day = 0
    var hour = 0
    var minute: Int = 0
    var myDay = 0
    var myHour = 0
    var myMinute: Int = 0
    var myYear: Int = 0
    var myMonth: Int = 0
    /**
     * Set in onCreateView and sent as the Accept-Language header; reading it before onCreateView
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var Lang: String
    var APIKEY: String = ""

    /**
     * Extends ArrayList so Jackson can read the top-level JSON array straight into it, one item
     * per house. The planet lists are typed as Any, so elements are shown through their toString.
     */
    class DataOfKundali : ArrayList<DataOfKundali.DataOfKundaliItem>() {
        data class DataOfKundaliItem(
            val planet: List<Any>,
            val planet_small: List<Any>,
            val sign: Int,
            val sign_name: String
        )
    }

    /**
     * Holds the houses of the latest response; the response callback refills it by position.
     */
    private val list = ArrayList<DataOfKundali.DataOfKundaliItem>()
    var current_lat: String = "0"
    var current_lng: String = "0"


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        Lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        val root = inflater.inflate(R.layout.fragment_kundali, container, false)
        // Assigns the shared AppConstant.sharedpreferences, which other code using AppConstant
        // also sees.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // A missing "apikey" entry yields "", so the request goes out with an empty Authorization
        // header.
        APIKEY = AppConstant.sharedpreferences.getString("apikey","").toString()
        val c = Calendar.getInstance()
        day = c.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3.
        month = c.get(Calendar.MONTH) + 1

        year = c.get(Calendar.YEAR)
        // Calendar.HOUR is the 12-hour field (0–11), so 15:40 gives hour 3, not 15.
        hour =  c.get(Calendar.HOUR);
        minute =  c.get(Calendar.MINUTE)


        return root
    }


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
        Log.e(
            "suryamonu", "loadKundali: json" + """day is : $day 
            |month is :$month
            |year is : $year
            |hour is : $hour
            |minute is : $minute
          
        """.trimMargin()
        )
        // Values are joined in unquoted, so each string must already be a JSON literal; day "5"
        // and lat "28.6" give "day":5 and "lat":28.6. An empty value leaves "day":, and the
        // JSONObject constructor below then throws before any request is made.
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


        val jsonObject = JSONObject(jsonBody)
        val url = "https://json.astrologyapi.com/v1/horo_chart/SUN"
        Log.e("linkis",
            url
        )

        // The response is read as a JSON array. It reaches onResponse only if it parses as one;
        // otherwise onError is called.
        AndroidNetworking.post(url)
            .addHeaders("Authorization",APIKEY)
            .addHeaders("Accept-Language", Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    // A response that arrives after the view has been destroyed, for example when
                    // the tab is left before the request completes, is dropped.
                    if (view == null) return
                    // The chart container is made visible only once data has arrived.
                    val layout = requireView().findViewById<ConstraintLayout>(R.id.constraintLayout10)
                    layout.visibility =android.view.View.VISIBLE
                    Log.e("res", "onResponse: " + response.toString())


                    // Unknown properties are ignored, so extra fields in each house object don't
                    // make parsing fail; the mapper is built anew for every response.
                    val mapperAll = jacksonObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .nullsAsEmpty()
                    // JSON nulls are read as empty values
                    val dataObject : DataOfKundali = mapperAll.readValue(response.toString())


                    // Cleared first so houses from an earlier response don't linger when a new one
                    // is shorter.
                    list.clear()
                    for(i in dataObject){
                        // copy() is a shallow data-class copy, so each new item shares its planet
                        // lists with the parsed item.
                        list.add(i.copy())
                    }



                    // Entry i always goes to the same pair of views: the sign number to the first
                    // and "sign_name\nplanets" to the _txt view. For example, sign 4, sign_name
                    // "X" and planet [A, B] give "4" and "X\nA, B", because joinToString separates
                    // with ", ". If fewer than twelve entries arrive, the first missing index
                    // throws. Houses written before it keep their new text, the rest keep their
                    // old text, and the catch below hides the exception.
                    try {
                    val centerTop_txt_str = list[0].planet.joinToString{"" + it}
                                requireView().findViewById<TextView>(R.id.centerTop).text = list[0].sign.toString()
                                requireView().findViewById<TextView>(R.id.centerTop_txt).text = list[0].sign_name +"\n"+ centerTop_txt_str



                    val topleftup_txt_str = list[1].planet.joinToString{"" + it}
                                        requireView().findViewById<TextView>(R.id.topleftup).text = list[1].sign.toString()
                                        requireView().findViewById<TextView>(R.id.topleftup_txt).text = list[1].sign_name +"\n"+ topleftup_txt_str


                    val topleftdown_txt_str = list[2].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.topleftdown).text = list[2].sign.toString()
                        requireView().findViewById<TextView>(R.id.topleftdown_txt).text = list[2].sign_name +"\n"+ topleftdown_txt_str


                    val centerleft_txt_str = list[3].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.centerleft).text = list[3].sign.toString()
                        requireView().findViewById<TextView>(R.id.centerleft_txt).text = list[3].sign_name +"\n"+ centerleft_txt_str


                    val bottomleftup_txt_str = list[4].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.bottomleftup).text = list[4].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomleftup_txt).text = list[4].sign_name +"\n"+ bottomleftup_txt_str


                    val bottomleftdown_txt_str = list[5].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.bottomleftdown).text =  list[5].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomleftdown_txt).text = list[5].sign_name +"\n" + bottomleftdown_txt_str


                    val centerBottom_txt_str = list[6].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.centerBottom).text =  list[6].sign.toString()
                        requireView().findViewById<TextView>(R.id.centerBottom_txt).text = list[6].sign_name +"\n" + centerBottom_txt_str


                    val bottomrightdown_txt_str = list[7].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.bottomrightdown).text =  list[7].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomrightdown_txt).text = list[7].sign_name +"\n" + bottomrightdown_txt_str


                    val bottomrightup_txt_str = list[8].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.bottomrightup).text =  list[8].sign.toString()
                        requireView().findViewById<TextView>(R.id.bottomrightup_txt).text = list[8].sign_name +"\n" + bottomrightup_txt_str


                    val centerRight_txt_str = list[9].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.centerRight).text =  list[9].sign.toString()
                        requireView().findViewById<TextView>(R.id.centerRight_txt).text = list[9].sign_name +"\n" + centerRight_txt_str


                    val toprightdown_txt_str = list[10].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.toprightdown).text =  list[10].sign.toString()
                        requireView().findViewById<TextView>(R.id.toprightdown_txt).text = list[10].sign_name +"\n" + toprightdown_txt_str


                    val toprightupo_txt_str = list[11].planet.joinToString{"" + it}
                        requireView().findViewById<TextView>(R.id.toprightup).text =  list[11].sign.toString()
                        requireView().findViewById<TextView>(R.id.toprightup_txt).text = list[11].sign_name +"\n" + toprightupo_txt_str

                    }
                    catch (e:java.lang.Exception){
                    }

                }

                // Failures are only logged. The chart keeps whatever it showed before, and the
                // container stays hidden if no response has arrived yet.
                override fun onError(anError: ANError) {
                    Log.e("res", "onResponse: " + anError.cause + anError.errorBody + anError.message )
                }
            })


    }


    /**
     * Each call starts a fresh request; overlapping calls can finish in any order, and the last
     * response to arrive decides what is shown.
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
        mytime:String,
        address:String,
        tabsAdapter: TabsAdapter
    ) {
        // Only the date, time, seconds, coordinates and time zone are passed on, in the order
        // loadKundali places them into the JSON body.
        loadKundali(day,month.toString(),year.toString(),hour.toString(),minute.toString(),myseconds,mylat,mylng,mytime)
    }

}
