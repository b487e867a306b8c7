/*
 * Retrieves a fasting numerology report for the given birth details and displays its title and
 * description. update, from NumerologyInterface, is the entry point: it builds the request body,
 * stores it in jsonObject and calls numeroFavFastReport. That method sends the body with the API
 * key taken from preferences in onCreateView and the language from SharedHelper. When the reply
 * arrives it reveals the root frame and fills two text views. onCreateView has to run first so
 * that APIKEY holds the stored key rather than its initial value.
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

class NumerologyFastReport : Fragment(), NumerologyInterface {
    val TAG = "NumerologyFastReport"
    var APIKEY = ""
    lateinit var jsonObject: JSONObject
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // AppConstant.sharedpreferences is a shared static field, so this overwrites whatever
        // another screen stored there. The !! on the next line throws if no activity was attached.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        APIKEY = AppConstant.sharedpreferences!!.getString("apikey", "").toString()
        return inflater.inflate(R.layout.fragment_numerology_fast_report, container, false)
    }

    /**
     * Only calls the base implementation; no views are wired up until a response arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun numeroFavFastReport(jsonObject: JSONObject) {
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e(TAG, "numeroReport: $jsonObject")

        val linkis = "https://json.astrologyapi.com/v1/numero_fasts_report"
        Log.e("linkis", linkis)
        AndroidNetworking.post(linkis)
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    Log.e(TAG, "onResponse: $response")
                    // The view is looked up when the reply arrives; the reply is dropped if the
                    // view was destroyed while the request was in flight.
                    if (view == null) return
                    // Showing the root here means it becomes visible only after a successful call;
                    // a failed call leaves it as inflated.
                    val root = requireView().findViewById<FrameLayout>(R.id.root)
                    root.visibility = View.VISIBLE
                    val textViewTitle_1 =
                        requireView().findViewById<TextView>(R.id.textViewTitle1)
                    // A missing "title" or "description" shows empty text.
                    textViewTitle_1.text = response?.optString("title")
                    val textViewDesc =
                        requireView().findViewById<TextView>(R.id.textViewDesc)
                    textViewDesc.text = response?.optString("description")
                }

                override fun onError(anError: ANError?) {
                    Log.e(TAG, "onError: " + anError?.localizedMessage + " " + anError?.errorBody)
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
        // Apart from name, which quote escapes, every value is inserted as raw text, so hour "14"
        // and tzone "5.5" become numbers. An empty string leaves "hour": with nothing after it,
        // and the parse fails with JSONException.
        jsonObject = JSONObject(
            "{\n" +
                    "\"name\":${JSONObject.quote(name)},\n" +
                    "\"day\":$day,\n" +
                    "\"month\":$month,\n" +
                    "\"year\":$year,\n" +
                    "\"hour\":$hour,\n" +
                    "\"min\":$minute,\n" +
                    "\"seconds\":$myseconds,\n" +
                    "\"lat\":$mylat,\n" +
                    "\"lon\":$mylng,\n" +
                    "\"tzone\":$mytime\n" +
                    "}"
        )
        numeroFavFastReport(jsonObject)
    }
}
