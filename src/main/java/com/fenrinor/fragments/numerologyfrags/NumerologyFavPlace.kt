/*
 * Requests a numerology report for one person's birth data and displays its title and description.
 * onCreateView loads the API key from private preferences. When the host calls update, the fields
 * are assembled into a JSON body and posted asynchronously, with that key and the stored language
 * as headers. A reply reveals the root frame and fills two text views; an error is only written to
 * the log. If update is called before onCreateView, the Authorization header is empty.
 */
package com.fenrinor.fragments.numerologyfrags

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.fenrinor.R
import com.fenrinor.adapters.NumerologyInterface
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper

import org.json.JSONObject

class NumerologyFavPlace : Fragment(), NumerologyInterface {
    /**
     * Filled in by onCreateView from the "apikey" preference, with an empty default.
     */
    var APIKEY: String = ""
    val TAG: String = "NumerologyFavPlace"
     /**
      * The last body built by update; it is kept after the request is sent.
      */
     lateinit var jsonObject: JSONObject

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // AppConstant.sharedpreferences is shared state. Each of these fragments replaces it in
        // onCreateView before reading the key.
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "").toString()
        return inflater.inflate(R.layout.fragment_numerology_fav_place, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



    }





    private fun numeroFavPlaceReport(jsonObject: JSONObject) {

       // The fragment must be attached here: otherwise requireActivity throws
       // IllegalStateException before any request starts.
       var lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e(TAG, "numeroReport: $jsonObject")
        Log.e("linkis", "https://json.astrologyapi.com/v1/numero_place_vastu")
        AndroidNetworking.post("https://json.astrologyapi.com/v1/numero_place_vastu")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // A response that lands after the view is gone is dropped. The root frame
                    // only becomes visible once a response arrives.
                    if (view == null) return
                    requireView().findViewById<FrameLayout>(R.id.root).visibility = View.VISIBLE
                    Log.e(TAG, "onResponse: $response")
                    // A reply without "title" or "description" shows empty text there.
                    requireView().findViewById<TextView>(R.id.textViewTitle1).setText(response?.optString("title"))
                    requireView().findViewById<TextView>(R.id.textViewDesc)
                        .setText(response?.optString("description"))
                }

                // An error is only logged: the root frame keeps its hidden state and the text
                // views keep their layout text.
                override fun onError(anError: ANError?) {
                    Log.e(
                        TAG, "onError: " + anError?.localizedMessage + " "
                                + anError?.errorBody
                    )
                }
            })
    }


    override fun update(
        name: String,
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        myseconds: String,
        mylat: String,
        mylng: String,
        mytime: String
    ) {
        // Numeric fields are left unquoted, so month "12" and lat "28.61" become 12 and 28.61.
        // Only name passes through JSONObject.quote, which escapes any quote inside it. mylng goes
        // under "lon" and minute under "min".
        val json1 = """{
"name":${JSONObject.quote(name)},
"day":${day},
"month":${month},
"year":${year},
"hour":${hour},
"min":${minute},
"seconds":${myseconds},
"lat":${mylat},
"lon":${mylng},
"tzone":${mytime}
}"""
        // If the filled template is not valid JSON, for example an empty hour that produces
        // "hour":, the constructor throws JSONException and the POST never starts.
        this.jsonObject = JSONObject(json1)
        numeroFavPlaceReport(this.jsonObject)
    }
}
