/*
 * Takes a person's name, birth date, time, place and time zone through update(), posts them as
 * JSON to the astrologyapi numero_table endpoint, and shows the returned numerology table in this
 * fragment's layout. onCreateView loads the API key and language that the request headers use, so
 * update() has to be called after the view exists for those headers to carry stored values. The
 * response is read with Jackson into DataNumeroTable, and its fields are written into TextViews.
 * The radical number is kept in myradical_number for later reads.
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
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fenrinor.R
import com.fenrinor.adapters.NumerologyInterface
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.nullsAsEmpty
import com.fenrinor.utills.SharedHelper

import org.json.JSONObject

/**
 * update() from NumerologyInterface is the only entry point that starts a request; the rest of the
 * work happens in the network callbacks.
 */
class NuromelogySubFragment : Fragment(), NumerologyInterface {
    val TAG="NuromelogySubFragment"
    /**
     * Stays an empty string until onCreateView runs, so a request sent earlier goes out with an
     * empty Authorization header.
     */
    var APIKEY = ""
     var Lang: String? = null
     /**
      * Keeps its default of 0 until the first successful response assigns it.
      */
     var myradical_number :Int =0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigns the shared preferences object held on AppConstant, and the next line reads from
        // it, so this assignment must come first.
        AppConstant.sharedpreferences = activity?.getSharedPreferences(
            AppConstant.MyPREFERENCES,
            Context.MODE_PRIVATE
        )
        // getString returns the stored key, or "" when no "apikey" entry exists.
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "").toString()
        Lang = SharedHelper.getKey(requireActivity(), "LANGUAGE")

        // Logs only whether a key is present, so the key itself never reaches the log.
        Log.e("dmjskfhdjf", "onCreateView: apikey set=${APIKEY.isNotEmpty()}" )
        Log.e("fdrfdfdfdfdfdfd", "onCreateView: $Lang" )
        return inflater.inflate(R.layout.fragment_nuromelogy_sub, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sends the request asynchronously and returns at once; the table reaches the screen only
     * through onResponse below.
     */
    private fun nuromelogy(jsonObject: JSONObject) {
        Log.e("Dksjdksd", "nuromelogy: $Lang")
        Log.e("linkis",  "https://json.astrologyapi.com/v1/numero_table")
        // The body is the JSONObject built in update(); the Authorization and Accept-Language
        // headers come from the fields loaded in onCreateView.
        AndroidNetworking.post( "https://json.astrologyapi.com/v1/numero_table")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language",Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    Log.e(TAG, "onResponse: $response")
                    // This runs in the network callback, not in a lifecycle method, so it is
                    // dropped if the fragment's view has been destroyed before the response
                    // arrives.
                    if (view == null) return
                    // The root container is made visible only here, so it shows only after a
                    // response has been parsed.
                    val root: FrameLayout = requireView().findViewById(R.id.root)
                    root.visibility = View.VISIBLE
                    val mapper = jacksonObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .nullsAsEmpty()
                    // null values are read as empty ("", 0) into the non-null fields
                    val jsonString: String = response.toString()
                    // The target type comes from the declared type of table, so Jackson reads the
                    // body straight into DataNumeroTable.
                    val table: DataNumeroTable = mapper.readValue(jsonString)
                    val textViewDestiny_number: TextView =
                        requireView().findViewById(R.id.textViewDestiny_numberTop)
                    // The Int fields are turned into text before they are set. destiny_number,
                    // radical_num and name_number each fill two separate views.
                    textViewDestiny_number.setText(table.destiny_number.toString())
                    val textViewRadical_number: TextView =
                        requireView().findViewById(R.id.textViewRadical_numberTop)
                    textViewRadical_number.setText(table.radical_num.toString())
                    val textViewName_number: TextView =
                        requireView().findViewById(R.id.textViewName_number)
                    textViewName_number.setText(table.name_number.toString())
                    val textViewName: TextView = requireView().findViewById(R.id.textViewName)
                    textViewName.setText(table.name.toString())
                    val textViewDate: TextView = requireView().findViewById(R.id.textViewDate)
                    textViewDate.setText(table.date.toString())
                    val textViewDestiny_number2: TextView =
                        requireView().findViewById(R.id.textViewDestiny_number2)
                    textViewDestiny_number2.setText(table.destiny_number.toString())
                    val textViewEvil_num: TextView = requireView().findViewById(R.id.textViewEvil_num)
                    textViewEvil_num.setText(table.evil_num.toString())
                    val textViewFriendly_num: TextView =
                        requireView().findViewById(R.id.textViewFriendly_num)
                    textViewFriendly_num.setText(table.friendly_num.toString())
                    val textViewNeutral_num: TextView =
                        requireView().findViewById(R.id.textViewNeutral_num)
                    textViewNeutral_num.setText(table.neutral_num.toString())
                    val textViewRadical_number2: TextView =
                        requireView().findViewById(R.id.textViewRadical_numberTop2)
                    textViewRadical_number2.setText(table.radical_num.toString())
                    val textViewRadical_ruler: TextView =
                        requireView().findViewById(R.id.textViewRadical_ruler)
                    textViewRadical_ruler.setText(table.radical_ruler.toString())
                    val textViewFav_day: TextView = requireView().findViewById(R.id.textViewFav_day)
                    textViewFav_day.setText(table.fav_day.toString())
                    val textViewFav_god: TextView = requireView().findViewById(R.id.textViewFav_god)
                    textViewFav_god.setText(table.fav_god.toString())
                    val textViewFav_metal: TextView =
                        requireView().findViewById(R.id.textViewFav_metal)
                    textViewFav_metal.setText(table.fav_metal.toString())
                    val textViewFav_stone: TextView =
                        requireView().findViewById(R.id.textViewFav_stone)
                    textViewFav_stone.setText(table.fav_stone.toString())
                    val textViewName_number2: TextView =
                        requireView().findViewById(R.id.textViewName_number2)
                    textViewName_number2.setText(table.name_number.toString())
                    val textViewFav_color: TextView =
                        requireView().findViewById(R.id.textViewFav_color)
                    textViewFav_color.setText(table.fav_color.toString())
                    val textViewFav_substone: TextView =
                        requireView().findViewById(R.id.textViewFav_substone)
                    textViewFav_substone.setText(table.fav_substone.toString())
                    val textViewFav_mantra: TextView =
                        requireView().findViewById(R.id.textViewFav_mantra)
                    textViewFav_mantra.setText(table.fav_mantra.toString())
                    // radical_number (Int) is a different JSON key from radical_num (String),
                    // which is the one shown in the views; only radical_number is saved on the
                    // fragment.
                    myradical_number = table.radical_number
                }

                // Network failures and non-success HTTP responses land here instead of onResponse.
                override fun onError(anError: ANError?) {
                    Log.e(TAG, "onError: ${anError?.localizedMessage} ${anError?.errorBody}")
                    // Applies the same view check as onResponse, so no toast is shown once the
                    // fragment's view is gone.
                    if (view != null) Toast.makeText(requireActivity(), "Something Went wrong", Toast.LENGTH_SHORT).show()

                }

            })
    }

    /**
     * Set only by update(); reading it before the first update() call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jsonObject: JSONObject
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
        // Only the name is quoted and escaped through JSONObject.quote. The other arguments go
        // into the text raw, so numeric strings become JSON numbers: mytime "5.5" gives
        // "tzone":5.5, and day "7" gives "day":7.
        val json = "{\n" +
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

        // Parses the built text; malformed values make this throw a JSONException before any
        // request is sent.
        jsonObject = JSONObject(json)
        // Each call sends a new request, and whichever response arrives last overwrites the views.
        nuromelogy(jsonObject)
    }


    /**
     * Jackson matches these property names to the JSON keys, so renaming one stops that field from
     * being filled. Keys not listed here are skipped because FAIL_ON_UNKNOWN_PROPERTIES is
     * disabled on the mapper.
     */
    data class DataNumeroTable(
        val date: String,
        val destiny_number: Int,
        val evil_num: String,
        val fav_color: String,
        val fav_day: String,
        val fav_god: String,
        val fav_mantra: String,
        val fav_metal: String,
        val fav_stone: String,
        val fav_substone: String,
        val friendly_num: String,
        val name: String,
        val name_number: Int,
        val neutral_num: String,
        val radical_num: String,
        val radical_number: Int,
        val radical_ruler: String,

    )

}
