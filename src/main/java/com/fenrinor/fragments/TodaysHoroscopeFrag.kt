/*
 * Shows the sun-sign prediction for one sign, fetched from a remote service for the current,
 * previous or next day. onCreateView sets up the Room database and starts observing its saved
 * records into in-memory lists, then onViewCreated loads the current day and wires the three date
 * tabs. Each fetch method sends a POST whose JSON body carries a timezone offset, plus an API key
 * and a language read from preferences. It decodes the reply through
 * DataSignPrediction.Deserializer and updates the view through runOnUiThread. A fetch that returns
 * data highlights its own tab in red and fills the text fields, and a fetch that returns nothing
 * hides the scroll view.
 */
package com.fenrinor.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.gson.Gson
import com.fenrinor.R
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper
import org.json.JSONObject
import java.util.Calendar

/**
 * The sign name travels in the fragment's arguments, so a fragment that the framework rebuilds
 * through the no-argument constructor keeps it.
 */
class TodaysHoroscopeFrag() : Fragment() {
    /**
     * Stores the sign under the "signName" key, which is the same key the signName getter reads.
     */
    constructor(signName: String) : this() {
        arguments = Bundle().apply { putString("signName", signName) }
    }

    /**
     * Holds only the latest list the database emitted, replaced in full on each emission.
     */
    private val listData = ArrayList<ModelDb>()
    lateinit var locaDb: AppDatabase
    var current_lat = "0"
    var strtimezonw: String? = null
    var forontTime = 0
    var current_lng = "0"
    /**
     * requireArguments() throws if no arguments were set. A missing key gives null, which
     * toString() turns into the literal text "null", and that text then goes into the request URL.
     */
    val signName: String get() = requireArguments().getString("signName").toString()

    /**
     * kundaliNames and savedKundalis are filled in the same loop, so index i in one matches index
     * i in the other.
     */
    var kundaliNames = ArrayList<String>()
    var savedKundalis = ArrayList<ModelDb>()
    var nameid = ArrayList<String>()
    /**
     * Rebuilt from kundaliNames on each emission and uninitialized before the first one, so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var items: Array<String>
    /**
     * Moves from 1 to 2 on the first non-empty emission and is never set back to 1 here.
     */
    var onetime = 1
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both `!!` throw if the fragment has no activity or the database getter returns null, so
        // this must run only while the fragment is attached.
        locaDb = AppDatabase.getAppDatabase(activity!!)!!
        // The observer is tied to this fragment's view, so a new view replaces the old observer.
        // kundaliNames, savedKundalis and listData are cleared on each emission, but nameid is
        // not, so ids pile up across emissions.
        locaDb.kundaliDao().getAllUsers().observe(viewLifecycleOwner, Observer {
            kundaliNames.clear()
            savedKundalis.clear()
            listData.clear()
            listData.addAll(it)
            // With two saved records, each emission leaves kundaliNames and savedKundalis at two
            // entries, while nameid grows by two every time.
            for (kk in listData) {
                kundaliNames.add(kk.name)
                nameid.add(kk.id.toString())
                savedKundalis.add(kk)
            }
            items = kundaliNames.toTypedArray()

            if (!(listData.size == 0)) {
                if (onetime == 1) {
                    onetime = 2
                }
            }
        })
        val c: Calendar = Calendar.getInstance()
        
        return inflater.inflate(R.layout.fragment_todays_horoscope, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each tab click starts a fresh request and earlier ones are not cancelled, so whichever
        // reply arrives last decides the tab colors and the text shown.
        dailyNakshatraPrediction("5.5")
        requireView().findViewById<LinearLayout>(R.id.llPreviousdate).setOnClickListener {
            priviousNakshatraPrediction("5.5")
        }
        requireView().findViewById<LinearLayout>(R.id.llCurrentdate).setOnClickListener {
            dailyNakshatraPrediction("5.5")
        }
        requireView().findViewById<LinearLayout>(R.id.llNextdate).setOnClickListener {
            nextNakshatraPrediction("5.5")
        }
    }

    /**
     * Substitutes mytime into the JSON without quotes, so it must be a valid JSON number, or
     * JSONObject throws; "5.5" becomes {"tzone":5.5}. trimMargin strips everything up to and
     * including each leading `|`.
     */
    fun dailyNakshatraPrediction(mytime: String) {
        val data = """
|{
|"tzone":$mytime
|}
""".trimMargin()
        Log.e("signanemis", "dailyNakshatraPrediction: $signName")
        // Reassigns the shared AppConstant.sharedpreferences on every call before reading from it.
        // A missing "apikey" entry yields an empty Authorization header.
        AppConstant.sharedpreferences = this.activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        val apikey = AppConstant.sharedpreferences.getString("apikey", "").toString()
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        Log.e("sdsdfsfsf", "dailyNakshatraPrediction: $lang")
        val dataBody = JSONObject(data)
        // The sign name is the last path segment, so the previous and next variants differ only in
        // the segment placed before it.
        val dailyPrediction = "https://json.astrologyapi.com/v1/sun_sign_prediction/daily/$signName"
        // The callback gets a Result that destructures into a value and an error, and only one of
        // the two is non-null.
        Fuel.post(dailyPrediction).header("Authorization", apikey).header("Accept-Language", lang)
            .jsonBody(dataBody.toString())
            .responseObject(DataSignPrediction.Deserializer()) { request, response, result ->
                val (signPrediction, error) = result
                Log.e("result", "dailyNakshatraPrediction: $error" + "\n" + signPrediction?.sun_sign)

                // Any failed request or failed decoding leaves signPrediction null and falls
                // through to hiding the content.
                if (signPrediction != null) {
                    // The `?.` on activity drops the update silently if the fragment has detached
                    // before the reply arrives.
                    this.activity?.runOnUiThread {
                        // Nothing is shown once the view is gone.
                        if (view == null) return@runOnUiThread


                        // Only the tab for the fetched day is red, and the other two are reset to
                        // white so that one tab stays marked.
                        requireView().findViewById<TextView>(R.id.tvTextViewPreviousDate).setBackgroundColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.textViewCurrentDate).setBackgroundColor(Color.RED)
                        requireView().findViewById<TextView>(R.id.textViewNextDate).setBackgroundColor(Color.WHITE)



                        requireView().findViewById<ScrollView>(R.id.scrollmain).visibility = View.VISIBLE
                        // The two lines of this header keep their own layout because trimMargin
                        // removes the indentation before each `|`.
                        requireView().findViewById<TextView>(R.id.tvSelectedDate).text = """
                        |भविष्यवाणी की तारीख ${signPrediction.prediction_date}
                            |राशि का नाम - ${signName}
                        """.trimMargin()
                        // Gson builds objects without calling the constructor, so declared
                        // non-null fields can still be null. The safe calls keep a missing field
                        // from crashing here.
                        requireView().findViewById<TextView>(R.id.tvhealth).text = signPrediction?.prediction?.health
                        requireView().findViewById<TextView>(R.id.tvEmotions).text = signPrediction?.prediction?.emotions
                        requireView().findViewById<TextView>(R.id.tvPersonalLife).text = signPrediction?.prediction?.personal_life
                        requireView().findViewById<TextView>(R.id.tvProfession).text = signPrediction?.prediction?.profession
                        requireView().findViewById<TextView>(R.id.tvTravel).text = signPrediction?.prediction?.travel
                    }
                } else {
                   // The view is touched on the UI thread, and only while it exists.
                   this.activity?.runOnUiThread { view?.findViewById<ScrollView>(R.id.scrollmain)?.visibility = View.GONE }

                }
            }
    }

    /**
     * Works like dailyNakshatraPrediction except that it uses the /daily/previous/ path and marks
     * the previous-date tab.
     */
    fun priviousNakshatraPrediction(mytime: String) {

        val data = """
|{
|"tzone":$mytime
|}
""".trimMargin()

        AppConstant.sharedpreferences = this.activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        val apikey = AppConstant.sharedpreferences.getString("apikey", "").toString()
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        val datajs = JSONObject(data)
        val dailyPrediction = "https://json.astrologyapi.com/v1/sun_sign_prediction/daily/previous/$signName"
        Fuel.post(dailyPrediction).header("Authorization", apikey).header("Accept-Language", lang)
            .jsonBody(datajs.toString())
            .responseObject(DataSignPrediction.Deserializer()) { request, response, result ->
                val (signPrediction, error) = result
                Log.e("mummuumumu", "$error" + "\n" + signPrediction)

                // A null decode result hides the scroll view and leaves the tab colors from the
                // last successful fetch.
                if (signPrediction != null) {
                    this.activity?.runOnUiThread {
                        // Nothing is shown once the view is gone.
                        if (view == null) return@runOnUiThread


                        // Marks the previous-date tab as the one shown.
                        requireView().findViewById<TextView>(R.id.tvTextViewPreviousDate).setBackgroundColor(Color.RED)
                        requireView().findViewById<TextView>(R.id.textViewCurrentDate).setBackgroundColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.textViewNextDate).setBackgroundColor(Color.WHITE)

                        requireView().findViewById<ScrollView>(R.id.scrollmain).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvSelectedDate).text = """
                        |भविष्यवाणी की तारीख ${signPrediction.prediction_date}
                            |राशि का नाम - ${signName}
                        """.trimMargin()
                        requireView().findViewById<TextView>(R.id.tvhealth).text = signPrediction?.prediction?.health
                        requireView().findViewById<TextView>(R.id.tvEmotions).text = signPrediction?.prediction?.emotions
                        requireView().findViewById<TextView>(R.id.tvPersonalLife).text = signPrediction?.prediction?.personal_life
                        requireView().findViewById<TextView>(R.id.tvProfession).text = signPrediction?.prediction?.profession
                        requireView().findViewById<TextView>(R.id.tvTravel).text = signPrediction?.prediction?.travel


                    }
                } else {
                    this.activity?.runOnUiThread { view?.findViewById<ScrollView>(R.id.scrollmain)?.visibility = View.GONE }
                }
            }
    }

    /**
     * Works like dailyNakshatraPrediction except that it uses the /daily/next/ path and marks the
     * next-date tab.
     */
    fun nextNakshatraPrediction(mytime: String) {
        val data = """
|{
|"tzone":$mytime
|}
""".trimMargin()

        AppConstant.sharedpreferences = this.activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        val apikey = AppConstant.sharedpreferences.getString("apikey", "").toString()
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        val dataBody = JSONObject(data)
        val dailyPrediction = "https://json.astrologyapi.com/v1/sun_sign_prediction/daily/next/$signName"
        Fuel.post(dailyPrediction).header("Authorization", apikey).header("Accept-Language", lang)
            .jsonBody(dataBody.toString())
            .responseObject(DataSignPrediction.Deserializer()) { request, response, result ->
                val (signPrediction, error) = result
                Log.e("mummuumumu", "$error" + "\n" + signPrediction)

                if (signPrediction != null) {
                    this.activity?.runOnUiThread {
                        // Nothing is shown once the view is gone.
                        if (view == null) return@runOnUiThread


                        requireView().findViewById<TextView>(R.id.tvTextViewPreviousDate).setBackgroundColor(Color.WHITE)
                        requireView().findViewById<TextView>(R.id.textViewCurrentDate).setBackgroundColor(Color.WHITE)
                        // Marks the next-date tab as the one shown.
                        requireView().findViewById<TextView>(R.id.textViewNextDate).setBackgroundColor(Color.RED)

                        requireView().findViewById<ScrollView>(R.id.scrollmain).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvSelectedDate).text = """
                        |भविष्यवाणी की तारीख ${signPrediction.prediction_date}
                            |राशि का नाम - ${signName}
                        """.trimMargin()
                        requireView().findViewById<TextView>(R.id.tvhealth).text = signPrediction?.prediction?.health
                        requireView().findViewById<TextView>(R.id.tvEmotions).text = signPrediction?.prediction?.emotions
                        requireView().findViewById<TextView>(R.id.tvPersonalLife).text = signPrediction?.prediction?.personal_life
                        requireView().findViewById<TextView>(R.id.tvProfession).text = signPrediction?.prediction?.profession
                        requireView().findViewById<TextView>(R.id.tvTravel).text = signPrediction?.prediction?.travel
                    }
                } else {
                    this.activity?.runOnUiThread { view?.findViewById<ScrollView>(R.id.scrollmain)?.visibility = View.GONE }
                }
            }
    }

    /**
     * Gson fills these properties by matching JSON keys to the property names as written,
     * including the underscores. status, sun_sign and luck are parsed, but none of them is shown
     * on screen.
     */
    data class DataSignPrediction(val prediction: Prediction, val prediction_date: String, val status: Boolean, val sun_sign: String) {

        class Deserializer : ResponseDeserializable<DataSignPrediction> {
            /**
             * Creates a new Gson for each response and maps the whole body onto
             * DataSignPrediction.
             */
            override fun deserialize(content: String): DataSignPrediction = Gson().fromJson(content, DataSignPrediction::class.java)
        }

        data class Prediction(val emotions: String, val health: String, val luck: String, val personal_life: String, val profession: String, val travel: String)
    }

    /**
     * Reloads the current day with a caller-supplied timezone offset in place of the fixed "5.5"
     * used on first load. The offset follows the same JSON-number rule as in
     * dailyNakshatraPrediction.
     */
    fun update(time: String) {

        dailyNakshatraPrediction(time)

        context
    }


}
