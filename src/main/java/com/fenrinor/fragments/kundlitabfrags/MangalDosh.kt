/*
 * Shows a manglik report for a birth date, time and place, fetched as JSON from a remote astrology
 * endpoint. onCreateView reads the API key from shared preferences and inflates the layout. The
 * adapter then calls update, which passes the birth details to manglikReport. manglikReport posts
 * them and fills the text views when the response arrives. update must therefore come after
 * onCreateView, because APIKEY and textViewVishleshan are only assigned there.
 */
package com.fenrinor.fragments.kundlitabfrags

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.fenrinor.R
import com.fenrinor.adapters.TabsAdapter
import com.fenrinor.adapters.UpdateableFragmentListener
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.nullsAsEmpty

import org.json.JSONObject

class MangalDosh : Fragment(), UpdateableFragmentListener {

    /**
     * Set in onCreateView; a report request made before that throws
     * UninitializedPropertyAccessException when the Authorization header is built.
     */
    lateinit var APIKEY: String
    lateinit var textViewVishleshan: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Writes the shared AppConstant preferences field, which other code reading
        // AppConstant.sharedpreferences also sees.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "").toString()

        val rootView = inflater.inflate(R.layout.fragment_mangal_dosh, container, false)
        // Kept as a field because onResponse writes to it directly, while the other result views
        // are looked up on each response.
        textViewVishleshan = rootView.findViewById(R.id.textViewVishleshan)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears any text the layout gives this view, so it stays blank until a response fills it.
        textViewVishleshan.text = ""
    }

    fun manglikReport(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        seconds: String,
        mylat: String,
        mylng: String,
        mytime: String,
        address: String
    ) {

        // The values are spliced in unquoted, so each must already be JSON literal text; for
        // example day "5" becomes the number 5 in the body.
        val params = JSONObject(
            "{\n" +
                    "\"day\":$day,\n" +
                    "\"month\":$month,\n" +
                    "\"year\":$year,\n" +
                    "\"hour\":$hour,\n" +
                    "\"min\":$minute,\n" +
                    "\"seconds\":$seconds,\n" +
                    "\"lat\":$mylat,\n" +
                    "\"lon\":$mylng,\n" +
                    "\"tzone\":$mytime\n" +
                    "}"
        )
        Log.e("sklajdkis", "showBasicPanchangForToday: $params")

        // The key is sent as the Authorization header exactly as stored. Accept-Language asks for
        // Hindi text in the response.
        AndroidNetworking.post("https://json.astrologyapi.com/v1/manglik")
            .addHeaders("Authorization", "$APIKEY")
            .addHeaders("Accept-Language", "hi")
            .addJSONObjectBody(params)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // Dropped if the fragment's view is destroyed before the response arrives.
                    if (view == null) return
                    // The response is parsed twice: this mapper builds the typed model only to
                    // read the aspect list, while the plain fields below are read from the raw
                    // JSONObject.
                    val mapper =
                        jacksonObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                            .nullsAsEmpty()

                    // null values are read as empty ("", false, 0 or an empty list) so the
                    // non-null model can be filled
                    val myData = mapper.readValue<DataMangalikDosha>(
                        response.toString()
                    )

                    // getString throws JSONException if a key is missing, and nothing in this
                    // callback catches it.
                    val textView = requireView().findViewById<TextView>(R.id.textViewmMnglik_status)
                    textView.text = response.getString("manglik_status")

                    val textViewPercentage =
                        requireView().findViewById<TextView>(R.id.textViewPercentage_manglik_present)
                    // getString also accepts a numeric value and returns its text form, so the
                    // percentage is shown as returned.
                    textViewPercentage.text = response.getString("percentage_manglik_present")

                    textViewVishleshan.text = response.getString("manglik_report")

                    // Each rule gets a newline before it, so ["a","b"] gives "\na\nb", with a
                    // leading line break; an empty list leaves the view blank.
                    var based_on_aspect=""
                    for (mangl in myData.manglik_present_rule.based_on_aspect){
                        based_on_aspect=based_on_aspect+"\n"+mangl
                    }

                    val textViewBased_on_aspect =
                        requireView().findViewById<TextView>(R.id.textViewBased_on_aspect)
                    textViewBased_on_aspect.text = based_on_aspect

                }

                // Failures are shown to the user; the views keep whatever values they showed
                // before the request.
                override fun onError(anError: ANError) {
                    if (view != null) Toast.makeText(requireActivity(), "Something Went wrong", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Property names match the JSON keys exactly, so no renaming annotations are needed. Of these
     * fields, onResponse reads only manglik_present_rule.
     */
    data class DataMangalikDosha(
        val is_mars_manglik_cancelled: Boolean,
        val is_present: Boolean,
        val manglik_cancel_rule: List<Any>,
        val manglik_present_rule: ManglikPresentRule,
        val manglik_report: String,
        val manglik_status: String,
        val percentage_manglik_after_cancellation: Double,
        val percentage_manglik_present: Double
    ) {
        data class ManglikPresentRule(
            val based_on_aspect: List<String>,
            val based_on_house: List<String>
        )

        /**
         * This Gson path skips the null handling used in onResponse, so nulls in the JSON can
         * reach the non-null fields.
         */
        class Deserializer : ResponseDeserializable<DataMangalikDosha> {
            override fun deserialize(content: String): DataMangalikDosha =
                Gson().fromJson(content, DataMangalikDosha::class.java)
        }
    }


    /**
     * Hook from UpdateableFragmentListener that forwards the birth details unchanged, with
     * myseconds passed as seconds.
     */
    override fun update(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        myseconds: String,
        lat: String,
        lng: String,
        mytime: String,
        myaddress: String,
        tabsAdapter: TabsAdapter
    ) {
        manglikReport(
            day,
            month,
            year,
            hour,
            minute,
            myseconds,
            lat,
            lng,
            mytime,
            myaddress
        )
    }
}
