/*
 * Asks the remote numerology service for a favourable mantra and shows the returned title and
 * description. Data enters through update, the NumerologyInterface callback, which builds a JSON
 * body from the birth details, keeps it in jsonObject and passes it to numeroFavMantraReport. That
 * method posts the body with the key read in onCreateView and the saved language. On success it
 * unhides the root frame and fills two text views. requireActivity in the report method throws if
 * update arrives while the fragment is detached.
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

class NumerolodyFavMantra : Fragment() , NumerologyInterface{
    val TAG = "NumerolodyFavMantra"
    var APIKEY = ""
    /**
     * Set on each update and read only right after, so this lateinit field is never accessed
     * before assignment here.
     */
    lateinit var jsonObject: JSONObject
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // Read once when the view is created; a missing "apikey" entry yields the empty default.
        APIKEY = AppConstant.sharedpreferences!!.getString("apikey", "").toString()
        return inflater.inflate(R.layout.fragment_numerolody_fav_mantra, container, false)
    }

    private fun numeroFavMantraReport(jsonObject: JSONObject) {
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e(TAG, "numeroReport: $jsonObject")

        val linkis = "https://json.astrologyapi.com/v1/numero_fav_mantra"
        Log.e("linkis", linkis)
        AndroidNetworking.post(linkis)
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    Log.e(TAG, "onResponse: $response")
                    // The reply is dropped if it lands after the view is gone, since the callback
                    // is not tied to the view lifecycle.
                    if (view == null) return
                    val root = requireView().findViewById<FrameLayout>(R.id.root)
                    root.visibility = View.VISIBLE
                    val textViewTitle_1 =
                        requireView().findViewById<TextView>(R.id.textViewTitle1)
                    // An absent key shows empty text; a null response leaves the text null.
                    textViewTitle_1.text = response?.optString("title")
                    val textViewDesc =
                        requireView().findViewById<TextView>(R.id.textViewDesc)
                    textViewDesc.text = response?.optString("description")
                }

                // Errors are logged with their message and body only; the frame stays as it was
                // and no retry follows.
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
        // The numeric fields are spliced in unquoted, so they must already be JSON literals: day
        // "7" and lat "19.07" parse as numbers. A blank value makes the parse throw JSONException
        // before any request is sent. quote escapes any quote mark in name so it stays one string.
        jsonObject = JSONObject("{\n" +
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
                "}")
        numeroFavMantraReport(jsonObject)
    }
}
