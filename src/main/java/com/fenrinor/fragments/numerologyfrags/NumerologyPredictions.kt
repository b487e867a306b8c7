/*
 * Sends birth details to a remote numerology report service and shows the title and description it
 * returns. onCreateView reads the API key from private preferences and inflates a layout whose
 * root frame starts hidden. update builds a JSON body from its ten fields and fires an
 * asynchronous POST with the key and the saved language as headers. A successful reply unhides the
 * frame and fills two text views; errors only go to the log. The key must be loaded by
 * onCreateView before update runs.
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

class NumerologyPredictions : Fragment(), NumerologyInterface {
    val TAG: String = "NumerologyPredictions"
    /**
     * Authorization header value; it is empty before onCreateView runs or when no key is saved.
     */
    var APIKEY: String = ""
     /**
      * Assigned by each update call and passed straight to numeroReport.
      */
     lateinit var jsonObject: JSONObject

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // The preferences come from the shared AppConstant field that the line above has just
        // reassigned.
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "").toString()
        return inflater.inflate(R.layout.fragment_numerology_predictions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }





    private fun numeroReport(jsonObject: JSONObject) {

        // requireActivity fails with IllegalStateException on a detached fragment, so update must
        // run while the fragment is attached.
        var lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e(TAG, "numeroReport: $jsonObject")
        Log.e("linkis", "https://json.astrologyapi.com/v1/numero_report")
        AndroidNetworking.post("https://json.astrologyapi.com/v1/numero_report")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // This logs before the view check, so even a reply that gets dropped still
                    // shows up in the log.
                    Log.e(TAG, "onResponse: $response")
                    // The reply is dropped if the view was destroyed before it came back. The
                    // root frame is revealed only after a response.
                    if (view == null) return
                    requireView().findViewById<FrameLayout>(R.id.root).visibility = View.VISIBLE
                    // An absent field shows empty text; a null response sets null text.
                    requireView().findViewById<TextView>(R.id.textViewTitle1)      .setText(response?.optString("title"))
                    requireView().findViewById<TextView>(R.id.textViewDesc).setText(response?.optString("description"))

                }

                // No UI change on error: the report frame remains hidden.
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
        // Values other than name are spliced in without quotes, so hour "9" and lon "77.2" become
        // the numbers 9 and 77.2. name is quoted and escaped by JSONObject.quote. The keys "min"
        // and "lon" carry minute and mylng.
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
        // An unparseable result, such as an empty year that leaves "year":, throws JSONException
        // here, so numeroReport is never reached.
        this.jsonObject = JSONObject(json1)
        numeroReport(this.jsonObject)
    }
}
