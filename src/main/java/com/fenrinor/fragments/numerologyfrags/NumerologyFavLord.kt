/*
 * Posts one person's birth details to a remote numerology service and shows the returned title and
 * description. onCreateView inflates the layout and loads the API key from the app's private
 * preferences. update then turns its ten fields into a JSON body and starts an asynchronous POST
 * that carries that key and the saved language as headers. The reply fills two text views and
 * reveals the root frame, while a failure is only logged. update needs onCreateView to have run
 * first, or the key is still empty.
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

class NumerologyFavLord : Fragment(), NumerologyInterface {
    val TAG: String = "NumerologyFavLord"
    /**
     * Sent as the Authorization header; it stays empty when no "apikey" entry is stored.
     */
    var ApiKey: String = ""
     /**
      * Holds the body most recently built by update; nothing else assigns it.
      */
     lateinit var jsonObject: JSONObject

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // Reads from the preferences object the line above just put into the shared AppConstant
        // field.
        ApiKey = AppConstant.sharedpreferences.getString("apikey", "").toString()
        return inflater.inflate(R.layout.fragment_numerology_fav_lord, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }




    private fun numeroFavLordReport(jsonObject: JSONObject) {

       // requireActivity throws IllegalStateException if the fragment is detached, so update must
       // only be called while it is attached.
       var lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e(TAG, "numeroReport: $jsonObject")
        Log.e("linkis", "https://json.astrologyapi.com/v1/numero_fav_lord")
        AndroidNetworking.post("https://json.astrologyapi.com/v1/numero_fav_lord")
            .addHeaders("Authorization", ApiKey)
            .addHeaders("Accept-Language", lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    // A reply that arrives after the view is destroyed is dropped. The root frame
                    // stays hidden until a response arrives.
                    if (view == null) return
                    requireView().findViewById<FrameLayout>(R.id.root).visibility = View.VISIBLE
                    // A reply without a title shows empty text; a null response leaves the text
                    // null.
                    requireView().findViewById<TextView>(R.id.textViewTitle1)      .setText(response?.optString("title"))
                    requireView().findViewById<TextView>(R.id.textViewDesc).setText(response?.optString("description"))
                }
                // On failure the root frame stays hidden, so the user sees no report.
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
        // Only name is quoted, through JSONObject.quote, which also escapes quotes inside it. The
        // other values go in raw, so day "5" and tzone "5.5" become the numbers 5 and 5.5. minute
        // and mylng are sent under the keys "min" and "lon".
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
        // Text that does not parse, such as an empty day that leaves "day":, makes this throw
        // JSONException, and no request is sent.
        this.jsonObject = JSONObject(json1)
        numeroFavLordReport(this.jsonObject)
    }

   }
