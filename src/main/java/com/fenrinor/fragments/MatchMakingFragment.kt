/*
 * Lets the user pick a groom and a bride from birth records in the local Room database, then posts
 * both sets of birth data to the astrology API's ashtakoot matching endpoint and fills an
 * eight-row score table with the reply. onCreateView opens the database and observes all records,
 * rebuilding the parallel name and record lists that the two pick dialogs index into. Each pick
 * copies one record's fields into the m_ (groom) or f_ (bride) string fields, and OK in the bride
 * dialog passes all eighteen to matchmaking. matchmaking builds a JSON body from those strings,
 * sends it with the saved API key, and maps the reply through Jackson into DataMatchmaking before
 * writing it to the views.
 */
package com.fenrinor.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fenrinor.R
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.nullsAsEmpty
import com.fenrinor.utills.SharedHelper
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject
import soup.neumorphism.NeumorphButton

/**
 * All picks live in plain fields of this instance and nothing is written to savedInstanceState, so
 * a recreated fragment starts again from the default m_ and f_ values below.
 */
class MatchMakingFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it earlier, for example from showKundali, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locaDb: AppDatabase
    /**
     * Dialog labels, copied from groomNames and brideNames after each database emission;
     * AlertDialog needs an array, not a list.
     */
    var groomItems: Array<String> = arrayOf()
    var brideItems: Array<String> = arrayOf()
    /**
     * Latest full snapshot of the observed records; groomKundalis and brideKundalis are filled
     * from it in the same order.
     */
    internal val listData = ArrayList<ModelDb>()
    /**
     * groomNames[i] labels groomKundalis[i]; the pair must stay the same length and order or a
     * pick copies another person's birth data.
     */
    var groomNames = ArrayList<String>()
    var groomKundalis = ArrayList<ModelDb>()
    var nameid = ArrayList<String>()

    /**
     * Overwritten from shared preferences on every matchmaking call, so a key saved after this
     * screen opened is still used.
     */
    var APIKEY = ""
    var brideNames = ArrayList<String>()
    var brideKundalis = ArrayList<ModelDb>()
    var nameid1 = ArrayList<String>()

    /**
     * Groom birth data sent to the API. These strings are spliced into the JSON body without
     * quotes, so each must be numeric text: "16" becomes the JSON number 16.
     */
    var m_day = "16"
    var m_month = "10"
    var m_year = "2020"
    var m_hour = "11"
    var m_min = "30"
    var m_seconds = "30"
    var m_lat = "23.2287586"
    var m_lon = "77.435243"
    var m_tzone = "5.5"

    /**
     * Bride birth data, used the same way as the m_ fields; the values here are only sent if no
     * bride entry is applied before OK.
     */
    var f_day = "23"
    var f_month = "10"
    var f_year = "2020"
    var f_hour = "14"
    var f_min = "9"
    var f_seconds = "9"
    var f_lat = " 23.2287334"
    var f_lon = "77.43528"
    var f_tzone = "5.5"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        var view = inflater.inflate(R.layout.fragment_match_making, container, false)

        // Both !! assert non-null: the fragment must be attached to an activity here and
        // getAppDatabase must return an instance.
        locaDb = AppDatabase.getAppDatabase(activity!!)!!

        // The observer rebuilds every list from the full result set on each change, so the dialog
        // indices stay aligned with groomKundalis and brideKundalis. nameid is not cleared here and
        // keeps growing across emissions.
        locaDb.kundaliDao()
            .getAllUsers().observe(viewLifecycleOwner, Observer { users ->
                groomNames.clear()
                groomKundalis.clear()
                brideNames.clear()
                brideKundalis.clear()
                listData.clear()
                listData.addAll(users)

                // Each record goes into both the groom and the bride lists, so the two dialogs
                // offer the same people, and one record can be picked for both sides.
                for (datas in listData) {
                    groomNames.add(datas.name)
                    nameid.add(datas.id.toString())
                    groomKundalis.add(datas)

                    brideNames.add(datas.name)
                    brideKundalis.add(datas)
                }
                // groomItems and brideItems stay empty until this first database emission.
                groomItems = groomNames.toTypedArray()
                brideItems = brideNames.toTypedArray()
            })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog is built anew on every click, so it reads groomItems as they are at that
        // moment and shows any records added since the last click.
        requireView().findViewById<NeumorphButton>(R.id.btngroom)
            .setOnClickListener {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("Pick Groom Kundali")
                // checkedValue is reset to 0 on every click, so the dialog always opens with the
                // first entry marked even after another was picked; OK copies the marked entry's
                // data, tapped or not.
                var checkedValue = 0
                // add a radio button list
                val choose = DialogInterface.OnClickListener { dialog, which ->
                    // user checked an item
                    requireView().findViewById<NeumorphButton>(R.id.btngroom).text =
                        groomItems[which]
                    // Stored so that OK can replay this listener for the marked row.
                    checkedValue = which

                    // The same index is used for groomItems and groomKundalis; this holds only because
                    // both lists are filled in the same loop from the same users list.
                    m_day = groomKundalis[which].day
                    m_month = groomKundalis[which].month
                    m_year = groomKundalis[which].year
                    m_hour = groomKundalis[which].hour
                    m_min = groomKundalis[which].minute
                    m_seconds = groomKundalis[which].seconds
                    m_lat = groomKundalis[which].lat
                    m_lon = groomKundalis[which].lng
                    m_tzone = groomKundalis[which].time


                }
                // checkedValue is read here when the dialog is built, so the initial mark is
                // always row 0; later taps change only the variable.
                builder.setSingleChoiceItems(groomItems, checkedValue, choose)
                // add OK and Cancel buttons
                builder.setPositiveButton(
                    "OK"
                ) { dialog, which ->

                    // user clicked OK
                    if (checkedValue < groomItems.size) choose.onClick(dialog, checkedValue)
                }
                builder.setNegativeButton(
                    "Cancel"
                ) { dialog, which ->

                }
                // create and show the alert dialog
                val dialog = builder.create()
                dialog.show()
            }

        // Pressing OK in the bride dialog is the only path that calls matchmaking; without a groom
        // OK it uses the initial m_ defaults.
        requireView().findViewById<NeumorphButton>(R.id.btnbride)
            .setOnClickListener {
                // Same flow as the groom dialog, writing the f_ fields and the btnbride label
                // instead.
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("Pick Bride Kundali")
                var checkedValue = 0
                // add a radio button list
                val choose = DialogInterface.OnClickListener { dialog, which ->
                    // user checked an item
                    requireView().findViewById<NeumorphButton>(R.id.btnbride).text =
                        brideItems[which]
                    // Lets OK replay this listener for the marked bride row.
                    checkedValue = which

                    f_day = brideKundalis[which].day
                    f_month = brideKundalis[which].month
                    f_year = brideKundalis[which].year
                    f_hour = brideKundalis[which].hour
                    f_min = brideKundalis[which].minute
                    f_seconds = brideKundalis[which].seconds
                    f_lat = brideKundalis[which].lat
                    f_lon = brideKundalis[which].lng
                    f_tzone = brideKundalis[which].time


                }
                builder.setSingleChoiceItems(brideItems, checkedValue, choose)
                // add OK and Cancel buttons
                builder.setPositiveButton(
                    "OK"
                ) { dialog, which ->

                    // user clicked OK; the marked entry is the bride, tapped or not
                    if (checkedValue < brideItems.size) choose.onClick(dialog, checkedValue)
                    // Runs even when the bride list is empty, because only the choose call is
                    // guarded; the request then carries the current f_ values. Example: with no
                    // groom ever confirmed, m_day is still "16" and m_year "2020".
                    matchmaking(
                        m_day,
                        m_month,
                        m_year,
                        m_hour,
                        m_min,
                        m_seconds,
                        m_lat,
                        m_lon,
                        m_tzone,
                        f_day,
                        f_month,
                        f_year,
                        f_hour,
                        f_min,
                        f_seconds,
                        f_lat,
                        f_lon,
                        f_tzone
                    )

                }
                builder.setNegativeButton(
                    "Cancel"
                ) { dialog, which ->

                }
                // create and show the alert dialog
                val dialog = builder.create()
                dialog.show()
            }

        // Row order here fixes the row order in onResponse: row 1 is varna, 2 vashya, 3 tara, 4
        // yoni, 5 maitri, 6 gan, 7 bhakut, 8 nadi. Changing one place means changing the other.
        requireView().findViewById<TextView>(R.id.textViewguna1).text = "varna"
        requireView().findViewById<TextView>(R.id.textViewguna2).text = "vashya"
        requireView().findViewById<TextView>(R.id.textViewguna3).text = "tara"
        requireView().findViewById<TextView>(R.id.textViewguna4).text = "yoni"
        requireView().findViewById<TextView>(R.id.textViewguna5).text = "maitri"
        requireView().findViewById<TextView>(R.id.textViewguna6).text = "gan"
        requireView().findViewById<TextView>(R.id.textViewguna7).text = "bhakut"
        requireView().findViewById<TextView>(R.id.textViewguna8).text = "nadi"

        // Score, total and report views start blank until a reply arrives; the description views
        // are not cleared here.
        requireView().findViewById<TextView>(R.id.textViewmax1).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax2).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax3).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax4).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax5).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax6).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax7).text = ""
        requireView().findViewById<TextView>(R.id.textViewmax8).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived1).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived2).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived3).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived4).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived5).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived6).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived7).text = ""
        requireView().findViewById<TextView>(R.id.textViewsrecived8).text = ""
        requireView().findViewById<TextView>(R.id.totalgot).text = ""
        requireView().findViewById<TextView>(R.id.report).text = ""


    }

    /**
     * Clears the same parallel lists as the observer in onCreateView.
     */
    private fun showKundali() {
        groomNames.clear()
        groomKundalis.clear()
        brideNames.clear()
        brideKundalis.clear()
        listData.clear()
        // The DAO read runs on a worker thread because Room normally refuses queries on the main
        // thread; the list updates are posted back with runOnUiThread so the lists are only
        // changed on the main thread.
        thread {
            try {


                val datas = locaDb.kundaliDao().getAll()
                requireActivity().runOnUiThread {
                    for (datas in listData) {
                        groomNames.add(datas.name)
                        nameid.add(datas.id.toString())
                        groomKundalis.add(datas)

                        brideNames.add(datas.name)
                        brideKundalis.add(datas)

                    }
                }
            } catch (e: Throwable) {
            }
        }
    }


    /**
     * Jackson's Kotlin module maps JSON keys to these constructor parameters by name, so the
     * snake_case property names must match the API's keys exactly.
     */
    data class DataMatchmaking(
        val bhakut: Bhakut,
        val conclusion: Conclusion,
        val gan: Gan,
        val maitri: Maitri,
        val nadi: Nadi,
        val tara: Tara,
        val total: Total,
        val varna: Varna,
        val vashya: Vashya,
        val yoni: Yoni
    ) {
        /**
         * Each koota section shares these five fields; of them only description, received_points
         * and total_points reach the screen in onResponse.
         */
        data class Bhakut(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Int,
            val total_points: Int
        )

        /**
         * A null status is read as false and a null report as empty text.
         */
        data class Conclusion(
            val report: String,
            val status: Boolean
        )

        data class Gan(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Int,
            val total_points: Int
        )

        /**
         * received_points is a Double, so it is shown with a decimal point, for example "5.0".
         */
        data class Maitri(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Double,
            val total_points: Int
        )

        data class Nadi(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Int,
            val total_points: Int
        )

        data class Tara(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Double,
            val total_points: Int
        )

        /**
         * received_points is a Double here and in Vashya, Tara and Maitri, so fractional scores
         * such as 0.5 survive; the other sections score whole points only.
         */
        data class Total(
            val minimum_required: Int,
            val received_points: Double,
            val total_points: Int
        )

        data class Varna(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Int,
            val total_points: Int
        )

        data class Vashya(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Double,
            val total_points: Int
        )

        data class Yoni(
            val description: String,
            val female_koot_attribute: String,
            val male_koot_attribute: String,
            val received_points: Int,
            val total_points: Int
        )
    }

    @Throws(JSONException::class)
    fun matchmaking(
        M_day: String,
        M_month: String,
        M_year: String,
        M_hour: String,
        M_minute: String,
        M_seconds: String,
        M_mylat: String,
        M_mylng: String,
        M_mytime: String,
        F_day: String,
        F_month: String,
        F_year: String,
        F_hour: String,
        F_minute: String,
        F_seconds: String,
        F_mylat: String,
        F_mylng: String,
        F_mytime: String

    ) {


        // Example with M_day = "16": the first entry becomes "m_day": 16, a number, not a string.
        // The missing space after "m_lat": and the leading space in the default f_lat are only
        // whitespace and still parse.
        val body = "{\n" +
                "  \"m_day\": " + M_day + ",\n" +
                "    \"m_month\": " + M_month + ",\n" +
                "    \"m_year\": " + M_year + ",\n" +
                "    \"m_hour\": " + M_hour + ",\n" +
                "    \"m_min\": " + M_minute + ",\n" +
                "    \"m_seconds\": " + M_seconds + ",\n" +
                "    \"m_lat\":" + M_mylat + ",\n" +
                "    \"m_lon\": " + M_mylng + ",\n" +
                "    \"m_tzone\": " + M_mytime + ",\n" +
                "    \"f_day\": " + F_day + ",\n" +
                "    \"f_month\": " + F_month + ",\n" +
                "    \"f_year\": " + F_year + ",\n" +
                "    \"f_hour\": " + F_hour + ",\n" +
                "    \"f_min\": " + F_minute + ",\n" +
                "    \"f_seconds\": " + F_seconds + ",\n" +
                "    \"f_lat\": " + F_mylat + ",\n" +
                "    \"f_lon\": " + F_mylng + ",\n" +
                "    \"f_tzone\": " + F_mytime + "\n" +
                "}"

        // Logs the full request body, including both sets of birth data.
        Log.e("matchmaking", "matchmaking: " + body)
        // Parsing here also checks the hand-built text before anything is sent.
        val requestJson = JSONObject(body)
// Writes the preferences object into the shared AppConstant field, so any other code reading that
// field sees this instance.
AppConstant.sharedpreferences=activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        APIKEY=AppConstant.sharedpreferences.getString("apikey","").toString()
        // Sent as the Accept-Language header; the value is whatever SharedHelper stored under
        // "LANGUAGE", turned into a string.
        var language = SharedHelper.getKey(requireActivity(),"LANGUAGE").toString()
        // The API key goes in the Authorization header as stored, with no scheme prefix added.
        AndroidNetworking.post("https://json.astrologyapi.com/v1/match_ashtakoot_points")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", language)
            .addJSONObjectBody(requestJson)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // A response that arrives after this screen's view is gone is dropped.
                override fun onResponse(response: JSONObject?) {
                    Log.e("fdfdfdf", "onResponse: " + response)
                    // getView() returns null after onDestroyView, and this check keeps
                    // requireView() below from throwing.
                    if (view == null) return
                    // A new mapper is built for each response. Turning off
                    // FAIL_ON_UNKNOWN_PROPERTIES lets the reply carry keys that DataMatchmaking
                    // doesn't declare.
                    val mapper: ObjectMapper = jacksonObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .nullsAsEmpty()
                    // null values in the response are read as empty: "", false, 0 or an empty list
                    val model: MatchMakingFragment.DataMatchmaking =
                        mapper.readValue(response.toString())
                    // Rows 1 to 8 follow the section order fixed by the textViewguna labels in
                    // onViewCreated.
                    requireView().findViewById<TextView>(R.id.textViewmax1)?.text =
                        model.varna.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax2)?.text =
                        model.vashya.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax3)?.text =
                        model.tara.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax4)?.text =
                        model.yoni.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax5)?.text =
                        model.maitri.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax6)?.text =
                        model.gan.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax7)?.text =
                        model.bhakut.total_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewmax8)?.text =
                        model.nadi.total_points.toString()
                    // Int and Double scores print differently: a varna score of 1 shows "1", while
                    // a tara score of 1 shows "1.0".
                    requireView().findViewById<TextView>(R.id.textViewsrecived1)?.text =
                        model.varna.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived2)?.text =
                        model.vashya.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived3)?.text =
                        model.tara.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived4)?.text =
                        model.yoni.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived5).text =
                        model.maitri.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived6).text =
                        model.gan.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived7).text =
                        model.bhakut.received_points.toString()
                    requireView().findViewById<TextView>(R.id.textViewsrecived8).text =
                        model.nadi.received_points.toString()

                    // Descriptions come straight from the reply, in the language requested through
                    // Accept-Language.
                    requireView().findViewById<TextView>(R.id.textViewdescription1).text =
                        model.varna.description
                    requireView().findViewById<TextView>(R.id.textViewdescription2).text =
                        model.vashya.description
                    requireView().findViewById<TextView>(R.id.textViewdescription3).text =
                        model.tara.description
                    requireView().findViewById<TextView>(R.id.textViewdescription4).text =
                        model.yoni.description
                    requireView().findViewById<TextView>(R.id.textViewdescription5).text =
                        model.maitri.description
                    requireView().findViewById<TextView>(R.id.textViewdescription6).text =
                        model.gan.description
                    requireView().findViewById<TextView>(R.id.textViewdescription7).text =
                        model.bhakut.description
                    requireView().findViewById<TextView>(R.id.textViewdescription8).text =
                        model.nadi.description



                    // Example: received 28.5, total 36 and minimum 18 give "28.5/36  Min Req.18".
                    requireView().findViewById<TextView>(R.id.totalgot).text =
                        model.total.received_points.toString() + "/" + model.total.total_points.toString() + "  Min Req." + model.total.minimum_required


                    // Only the report text is shown; conclusion.status is not used here.
                    requireView().findViewById<TextView>(R.id.report).text =
                        model.conclusion.report


                }

                // Failures are logged and shown to the user; the score views keep their previous
                // or blank values.
                override fun onError(anError: ANError?) {
                    // anError is nullable, so the safe calls log "null" rather than throwing.
                    Log.e("fdfdfdf", "onResponse: " + anError?.cause + " " + anError?.errorBody)
                    // The toast is skipped once the view is gone, the same rule onResponse
                    // follows.
                    if (view != null) Toast.makeText(requireActivity(), "Something Went wrong", Toast.LENGTH_SHORT).show()

                }
            })
    }

    /**
     * Subclassing ArrayList with a fixed element type gives a non-generic class, so Jackson can
     * read a JSON array of saved records into it without a type reference.
     */
    class DataShowSavedKundali : ArrayList<DataShowSavedKundali.DataShowSavedKundaliItem>() {
        /**
         * These field names differ from the ModelDb fields read above (mylat against lat, second
         * against seconds, timezone against time), so records of the two types need mapping before
         * one can stand in for the other.
         */
        data class DataShowSavedKundaliItem(
            val day: String,
            val hour: String,
            val id: String,
            val minute: String,
            val month: String,
            val mylat: String,
            val mylong: String,
            val name: String,
            val second: String,
            val timezone: String,
            val user_id: String,
            val year: String
        )
    }
}
