/*
 * Fetches a favourable-time numerology reading for one set of birth details and shows its title
 * and description. The host calls update through NumerologyInterface. update turns the ten strings
 * into a JSON body and passes it to numeroFavTimeReport, which posts it with the key cached in
 * onCreateView and the stored language. A reply fills two text views and reveals the root frame,
 * while a failure is only logged. onCreateView must run before update, or APIKEY still holds its
 * initial value.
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

class NumeroFavTime : Fragment() , NumerologyInterface{
    val TAG = "NumeroFavTime"
    var APIKEY = ""
    lateinit var jsonObject: JSONObject
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stores the preferences in a static slot on AppConstant that other code shares. With no
        // activity the slot becomes null and the next line throws.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        APIKEY = AppConstant.sharedpreferences!!.getString("apikey", "").toString()
        return inflater.inflate(R.layout.fragment_numero_fav_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun numeroFavTimeReport(jsonObject: JSONObject) {
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e(TAG, "numeroReport: $jsonObject")

        val linkis = "https://json.astrologyapi.com/v1/numero_fav_time"
        Log.e("linkis", linkis)
        AndroidNetworking.post(linkis)
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    Log.e(TAG, "onResponse: $response")
                    // Runs after the request returns; dropped if the view has been destroyed by
                    // then.
                    if (view == null) return
                    // The frame is revealed only on success; on error it keeps the visibility the
                    // layout gives it.
                    val root = requireView().findViewById<FrameLayout>(R.id.root)
                    root.visibility = View.VISIBLE
                    val textViewTitle_1 =
                        requireView().findViewById<TextView>(R.id.textViewTitle1)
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
        // Only name is quoted and escaped, and the rest are pasted in raw. So "5" becomes the
        // number 5 and "28.61" the number 28.61, while an empty string leaves a key with no value
        // and the constructor throws JSONException.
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
        // Each update sends a fresh request without cancelling earlier ones, so the text shows
        // whichever reply lands last.
        numeroFavTimeReport(jsonObject)
    }
}
