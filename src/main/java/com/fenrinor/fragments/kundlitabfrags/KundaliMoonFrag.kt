/*
 * Fetches a chart for a given date, time and place and shows it as a twelve-cell grid, with each
 * cell holding a sign number, the sign name and that sign's planets. onCreateView inflates the
 * layout, reads the language and API key, and stores the current date and time in fields. update,
 * from UpdateableFragmentListener, passes its arguments to loadKundali. loadKundali builds a JSON
 * body and posts it, and its callback parses the returned array into list and writes each entry
 * into a fixed cell. Lang must be set by onCreateView before loadKundali runs, or reading the
 * lateinit property throws.
 */
package com.fenrinor.fragments.kundlitabfrags

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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

import kotlinx.android.synthetic.main.fragment_kundali.view.*

import org.json.JSONArray
import org.json.JSONObject

class KundaliMoonFrag : Fragment(), UpdateableFragmentListener {
    val TAG = "KundaliMoonFrag"
    var APIKEY:String = ""
    var day = 0
    var month = 0
    var year = 0
    var hour = 0
    var minute = 0
    var myDay = 0
    var myMonth = 0
    var myYear = 0
    var myHour = 0
    var myMinute = 0

    /**
     * Extends ArrayList so that Jackson can read the top-level JSON array straight into typed
     * items.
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
     * Holds the last parsed response; index 0 through 11 each map to one fixed grid cell.
     */
    private val list = ArrayList<DataOfKundali.DataOfKundaliItem>()
    var current_lat = "0"
    var current_lng = "0"
    lateinit var Lang:String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        return inflater.inflate(R.layout.fragment_kundali, container, false).also {
            // Assigns the shared AppConstant.sharedpreferences; a missing "apikey" gives an empty
            // APIKEY, which is still sent unchanged as the Authorization header.
            AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
            APIKEY = AppConstant.sharedpreferences.getString("apikey","").toString()
            val c = Calendar.getInstance()
            day = c[Calendar.DATE]
            // Calendar.MONTH counts from zero, so adding one gives 1–12; for example, March reads
            // 2 and is stored as 3.
            month = c[Calendar.MONTH]+1
            year = c[Calendar.YEAR]
            // Calendar.HOUR is the 12-hour field (0–11), so 15:40 stores hour 3 and minute 40.
            hour = c[Calendar.HOUR]
            minute = c[Calendar.MINUTE]
        }
    }



    fun loadKundali(day:String,month:String, year:String,hour:String,minute:String,seconds:String,mylat:String,mylng:String,mytime:String ){

        Log.e(TAG, "loadKundali: json" + """day is : $day 
            |month is :$month
            |year is : $year
            |hour is : $hour
            |minute is : ${minute}
        """.trimMargin() )

            // Values are spliced in raw, without quotes, so each one must already be a JSON
            // number; day "5" and lat "28.6" give "day":5 and "lat":28.6. A non-numeric value
            // makes JSONObject throw at the parse below, before any request is sent. The server
            // keys are min, lon and tzone.
            val json="{\n" +
                    "\"day\":$day,\n" +
                    "\"month\":$month,\n" +
                    "\"year\":$year,\n" +
                    "\"hour\":$hour,\n" +
                    "\"min\":$minute,\n" +
                    "\"seconds\":$seconds,\n" +
                    "\"lat\":${mylat},\n" +
                    "\"lon\":${mylng},\n" +
                    "\"tzone\":${mytime}\n" +
                    "}"


        Log.e("MoonnKundali", "loadKundali: $json" )
                val jsonObject= JSONObject(json)


            val url = "https://json.astrologyapi.com/v1/horo_chart/MOON"
        Log.e("linkis", url)

        val apikey: String = APIKEY

        // Sends the body with the key and language headers and expects a JSON array back; the
        // callbacks run once the request completes.
        AndroidNetworking.post(url)
                .addHeaders("Authorization",apikey)
                .addHeaders("Accept-Language",Lang)
                .addJSONObjectBody(jsonObject) // posting json
                .setPriority(Priority.HIGH)
                .build()
                    .getAsJSONArray(object : JSONArrayRequestListener {
                        override fun onResponse(response: JSONArray) {
                            // A response that arrives after the fragment's view is destroyed is
                            // dropped.
                            if (view == null) return
                            // The grid is shown before parsing, so it stays visible even when
                            // filling the cells fails below.
                            requireView().constraintLayout10.visibility= View.VISIBLE

                            Log.e("res", "onResponse: "+ response.toString() )
                            // Extra fields in each item are ignored instead of failing the whole
                            // parse.
                            val mapper = jacksonObjectMapper().disable(
                                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES
                            ).nullsAsEmpty()
                            // JSON null values are read as empty values; sign names and planet
                            // strings are read as sent.
                            val mymodel =
                                mapper.readValue<DataOfKundali>(response.toString())
                            // Clearing first means list holds exactly this response's items, in
                            // the order they were sent.
                            list.clear()
                            mymodel.forEach { list.add(it.copy()) }
                            // If fewer than twelve items arrive, list[i] throws and the catch
                            // swallows it; with five items, cells 0–4 are updated and the rest
                            // keep their earlier text.
                            try{


                            // Index 0 is the top centre cell. The order then runs down the left
                            // side, across the bottom, up the right side and back to the top
                            // right. Each text cell shows the sign name, a newline and the planets
                            // joined by ", "; sign_name "X" with planet ["A","B"] gives "X\nA, B".
                            requireView().centerTop.text = list[0].sign.toString()
                            requireView().centerTop_txt.text = list[0].sign_name + "\n"+list[0].planet.joinToString()
                            requireView().topleftup.text = list[1].sign.toString()
                            requireView().topleftup_txt.text = list[1].sign_name + "\n"+list[1].planet.joinToString()
                            requireView().topleftdown.text = list[2].sign.toString()
                            requireView().topleftdown_txt.text = list[2].sign_name + "\n"+list[2].planet.joinToString()
                            requireView().centerleft.text = list[3].sign.toString()
                            requireView().centerleft_txt.text = list[3].sign_name + "\n"+list[3].planet.joinToString()
                            requireView().bottomleftup.text = list[4].sign.toString()
                            requireView().bottomleftup_txt.text = list[4].sign_name + "\n"+list[4].planet.joinToString()
                            requireView().bottomleftdown.text = list[5].sign.toString()
                            requireView().bottomleftdown_txt.text = list[5].sign_name + "\n"+list[5].planet.joinToString()
                            requireView().centerBottom.text = list[6].sign.toString()
                            requireView().centerBottom_txt.text = list[6].sign_name+ "\n"+list[6].planet.joinToString()
                            requireView().bottomrightdown.text = list[7].sign.toString()
                            requireView().bottomrightdown_txt.text = list[7].sign_name+ "\n"+list[7].planet.joinToString()
                            requireView().bottomrightup.text = list[8].sign.toString()
                            requireView().bottomrightup_txt.text = list[8].sign_name+ "\n"+list[8].planet.joinToString()
                            requireView().centerRight.text = list[9].sign.toString()
                            requireView().centerRight_txt.text = list[9].sign_name+ "\n"+list[9].planet.joinToString()
                            requireView().toprightdown.text = list[10].sign.toString()
                            requireView().toprightdown_txt.text = list[10].sign_name+ "\n"+list[10].planet.joinToString()
                            requireView().toprightup.text = list[11].sign.toString()
                            requireView().toprightup_txt.text = list[11].sign_name+ "\n"+list[11].planet.joinToString()
                            }
                            catch (e:Exception){

                            }





                        }
                        // Failures are only logged, so the view and its visibility stay unchanged.
                        override fun onError(anError: ANError) {
                            Log.e("res", "onResponse: "+ anError.cause  + anError.errorBody + anError.message  )
                        }
                    })


    }

    /**
     * address and tabsAdapter are not used; myseconds is passed on as the seconds value.
     */
    override fun update(day:String,month:String, year:String,hour:String,minute:String,myseconds:String,mylat:String,mylng:String,mytime:String, address:String,tabsAdapter:TabsAdapter) {
       loadKundali(day,month, year,hour,minute,myseconds,mylat,mylng,mytime)
    }
}
