/*
 * Shows a birth-chart summary tab. When a TabsAdapter calls update with a date, time, coordinates,
 * time zone and address, the fragment posts those values to three remote endpoints (basic
 * panchang, planets and tropical planets) and writes each reply into fixed TextViews of its
 * layout. Jackson maps each JSON reply into the nested data classes, and the views are filled by
 * list index, so the planet replies must hold enough items. The selected* fields keep the last
 * arguments, so that a location chosen in the picker activity can be sent back through the adapter
 * with the stored date. Room rows of saved kundalis are observed into name lists while the view
 * exists.
 */
package com.fenrinor.fragments.kundlitabfrags

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.android.material.button.MaterialButton
import com.fenrinor.R
import com.fenrinor.adapters.TabsAdapter
import com.fenrinor.adapters.UpdateableFragmentListener
import com.fenrinor.fragments.KundliFragment
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.nullsAsEmpty
import com.fenrinor.utills.CustomProgressbar
import com.fenrinor.utills.SharedHelper
import com.draveren.leku.LocationPickerActivity
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The fragment is its own listener for the date and time pickers it opens, and update from
 * UpdateableFragmentListener is the entry point that starts every network request in this class.
 */
class InfoFragment : Fragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    UpdateableFragmentListener {
    val TAG = "InfoFragment"
    /**
     * Language code read in onCreateView. It is sent as Accept-Language on the panchang and
     * planets requests, and the value "hi" switches the tropical table to Hindi planet names.
     * Because it is lateinit, the request methods must not run before onCreateView.
     */
    lateinit var Lang:String
    /**
     * Clock values captured in onCreateView. onDateSet later overwrites hour and minute with the
     * 24-hour values that it hands to the time picker.
     */
    var day = 0
    var month: Int = 0
    var year: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    /**
     * Result of the two pickers: the date from onDateSet (with a 1-based month) and the time from
     * onTimeSet.
     */
    var myDay = 0
    var myYear: Int = 0
    var myMonth: Int = 0
    var myHour: Int = 0
    var myMinute: Int = 0
    var currentTime:Int=0
    /**
     * Set by update and by onActivityResult. In onActivityResult it holds the picked address, or
     * the text "null" when the result carries no address extra.
     */
    var selectedaddress:String?=null
    lateinit var tabsAdapter: TabsAdapter
     /**
      * The last arguments passed to update, kept as strings. onActivityResult sends them back to
      * the adapter unchanged, together with the newly picked coordinates.
      */
     var selectedday:String?=null
     var selectedmonth:String?=null
     var selectedyear:String?=null
     var selectedhour:String?=null
     var selectedminute:String?=null
    var selectedmyseconds:String?=null
     var selectedlat:String?=null
     var selectedlng:String?=null
     var selectedtime:String?=null
    /**
     * Array of the kundali names, rebuilt on every database emission. Reading it before the first
     * emission throws UninitializedPropertyAccessException.
     */
    lateinit var items: Array<String>
    /**
     * Filled from preferences in onCreateView and sent as is in the Authorization header of all
     * three requests.
     */
    var APIKEY = ""


    /**
     * kundaliNames, savedKundalis and listData are cleared and refilled together by the observer
     * in onViewCreated. nameid is only appended to.
     */
    var kundaliNames = ArrayList<String>()
    var savedKundalis = ArrayList<ModelDb>()
    lateinit var locaDb: AppDatabase
    private val listData = ArrayList<ModelDb>()
    var nameid = ArrayList<String>()

    /**
     * Returns a fragment with no arguments. Because this is a member function and not in a
     * companion object, a caller needs an existing instance to call it.
     */
    fun newInstance(): InfoFragment {
        val fragment = InfoFragment()
        return fragment
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view= inflater.inflate(R.layout.fragment_info, container, false)
        val basictithi=view.findViewById<TextView>(R.id.textViewTithi)
        val responsetithi=view.findViewById<TextView>(R.id.textViewTithiResponse)
        val basicnakshatra=view.findViewById<TextView>(R.id.textViewNakshatra)
        val responsenakshatra=view.findViewById<TextView>(R.id.textViewNakshatraResponse)
        val basicyog=view.findViewById<TextView>(R.id.textViewYog)
        val responseyog=view.findViewById<TextView>(R.id.textViewYogResponse)
        val basickaran=view.findViewById<TextView>(R.id.textViewKaran)
        val responsekaran=view.findViewById<TextView>(R.id.textViewKaranResponse)
        val basicsunrise=view.findViewById<TextView>(R.id.textViewSunrise)
        val responsesunrise=view.findViewById<TextView>(R.id.textViewSunriseREsponse)
        val basicsunset=view.findViewById<TextView>(R.id.textViewSunset)
        val responsesunset=view.findViewById<TextView>(R.id.textViewSunsetResponse)
        // AppConstant.sharedpreferences is a shared global handle. This class reassigns it from
        // the current activity before each read (here, in showBasicPanchangForToday and in
        // mangaldosh).
        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        APIKEY="${ AppConstant.sharedpreferences.getString("apikey","")}"
        // Within this class the progress bar is hidden only by the nirayanaPlanets callbacks, so
        // it stays visible until that request succeeds or fails.
        CustomProgressbar.showProgressBar(activity, false)
        val c = Calendar.getInstance()
        day = c.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, so January is stored as 1.
        month = c.get(Calendar.MONTH) + 1
        year = c.get(Calendar.YEAR)
        // Calendar.HOUR is the 12-hour field (0–11), so 3 PM is stored here as 3, whereas
        // onDateSet reads HOUR_OF_DAY.
        hour = c.get(Calendar.HOUR)
        minute = c.get(Calendar.MINUTE)
        // toString() turns a missing key into the text "null". That text then becomes the
        // Accept-Language value and does not match "hi".
        Lang= SharedHelper.getKey(requireActivity(),"LANGUAGE").toString()
        Log.e("dsjdksj", "onCreateView: ${Lang}")


        return  view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the fragment view's lifecycle, so a new view replaces it.
        locaDb = AppDatabase.getAppDatabase(activity!!)!!
        // Each emission replaces the cached lists with the full current table, so the lists always
        // mirror the latest query result, not a delta.
        locaDb.kundaliDao().getAllUsers().observe(viewLifecycleOwner, Observer { list: List<ModelDb> ->
            kundaliNames.clear()
            savedKundalis.clear()
            listData.clear()
            listData.addAll(list)
            for (listdatum in listData) {
                kundaliNames.add(listdatum.name)
                nameid.add(listdatum.id.toString())
                savedKundalis.add(listdatum)
            }
            // A fresh array copy is taken after the loop, so later changes to kundaliNames do not
            // show through items until the next emission.
            items = kundaliNames.toTypedArray()

        })
        val btnSelectAddress = requireView().findViewById<MaterialButton>(R.id.buttonSelctAddress)
        // The safe call never short-circuits here: findViewById on an existing view returns a
        // platform type, and the click listener is set whenever the button is found.
        btnSelectAddress?.setOnClickListener {

            // The request code is KundliFragment.REQUEST_ADDRESS, the one onActivityResult accepts.
            startActivityForResult(LocationPickerActivity.Builder()
                  .build(activity!!),
                      KundliFragment.REQUEST_ADDRESS)
        }
        // Animated loading image, shown until the nirayanaPlanets reply arrives and sets it to
        // GONE.
        Glide.with(this).load(R.drawable.loadimg).into(requireView().findViewById<ImageView>(R.id.img_loading))
    }
    /**
     * Compares by identity with the address button looked up from the current view; clicks from
     * any other view do nothing.
     */
    fun onClick(v:View){
        if(v==requireView().findViewById<MaterialButton>(R.id.buttonSelctAddress)){
            KundliFragment().btnSavedKundali.performClick()
        }
    }

    /**
     * Posts the birth data to the basic panchang endpoint and fills the header labels at once. The
     * request is asynchronous; the tithi, nakshatra, yog, karan, sunrise and sunset fields are
     * filled later in onResponse. Independently, it schedules the mangal dosha icon refresh.
     * requireView() is called before the request, so this must run while the view exists.
     */
    fun showBasicPanchangForToday(day:String,month:String,year:String,hour:String,minute:String,seconds:String,mylat:String,mylng:String,mytime:String,address:String) {
        // Refresh the mangal dosha indicator a few seconds after the request starts
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Runs on the main thread three seconds after the call, independent of whether any
            // request has finished; it is cancelled with the view.
            delay(3000)
         mangaldosh()
        }

        // The arguments are pasted unquoted into JSON text, so each must be a value that
        // JSONObject can read. For example, a tzone of "5.5" becomes the number 5.5 in the request
        // body.
        val parm="""
            {
            "day":$day,
            "month":$month,
            "year":$year,
            "hour":$hour,
            "min":$minute,
            "sec":$seconds,
            "lat":$mylat,
            "lon":$mylng,
            "tzone":$mytime
            }""".trimIndent()
        val add = requireView().findViewById<TextView>(R.id.textViewAdd)
        add?.text = "$address"
        // When no address was passed, the label falls back to the ADDRESS preference, but only if
        // SharedHelper returns a non-null value for locLAT. Otherwise the label stays empty.
        if (address.isEmpty()) {
            if (SharedHelper.getKey(activity?.applicationContext, "locLAT") != null) {
              AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                val savedAdd = requireView().findViewById<TextView>(R.id.textViewAdd)
                savedAdd?.text =
                    "${AppConstant.sharedpreferences.getString("ADDRESS","")}"
            }
        }
        // SimpleDateFormat without a locale uses the default locale, so the weekday name follows
        // the device language.
        val inputFormat = SimpleDateFormat("dd-MM-yyyy")
        val outputFormat = SimpleDateFormat("EEEE")
        var inputText = "$day-$month-$year"
        var dayName: String? = null
        try {
            // Day and month may be single digits: "5-3-" followed by a four-digit year parses. A
            // parse failure is logged and dayName stays null.
            dayName = outputFormat.format(inputFormat.parse(inputText))
            Log.e("cxnsjnc", dayName.toString());
        } catch (e: Exception) {
            Log.e("djnvjd", e.message!!)
        }

        val latlng = requireView().findViewById<TextView>(R.id.textViewLatLng)
        // The coordinates are shown exactly as the strings passed in, with no rounding.
        latlng.text = "Lat: $mylat,Lng: $mylng"
        val datetime = requireView().findViewById<TextView>(R.id.textViewDateAndTime)
        // For day "5", month "3", hour "14" and minute "7", the label reads "5-3-<year>,<weekday>,
        // 14:7". No zero padding is added to any field.
        datetime.text = "$day-$month-$year,$dayName, $hour:$minute"
        val jsonObject = JSONObject(parm)
         Log.e("sklajdkis", "showBasicPanchangForToday: ${jsonObject}")
        // Authorization carries the stored API key, and Accept-Language carries Lang, so the
        // service chooses the language of the returned texts.
        AndroidNetworking.post("https://json.astrologyapi.com/v1/basic_panchang")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // Responses are handled on the main thread, and dropped if the fragment view
                    // no longer exists when the response lands.
                    if (view == null) return
                    // The header section becomes visible only after a successful reply. On failure
                    // it keeps whatever visibility it had.
                    val topheader = requireView().findViewById<ConstraintLayout>(R.id.topheader)
                    topheader.visibility = View.VISIBLE
                    // A new mapper is built for each reply. Unknown JSON fields are ignored
                    // instead of failing the mapping.
                    val mapper = jacksonObjectMapper().disable(
                        DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES
                    ).nullsAsEmpty()
                    // Every JSON null is read as its field's empty value ("", false or 0) before
                    // mapping; string values are read as sent.
                    var dataBasicPanchang:DataBasicPanchang=mapper.readValue(response.toString())
                    val tithi = requireView().findViewById<TextView>(R.id.textViewTithiResponse)
                    tithi.text=dataBasicPanchang.tithi
                    val nakshatra= requireView().findViewById<TextView>(R.id.textViewNakshatraResponse)
                    nakshatra.text=dataBasicPanchang.nakshatra
                    val yog= requireView().findViewById<TextView>(R.id.textViewYogResponse)
                    yog.text=dataBasicPanchang.yog
                    val karan= requireView().findViewById<TextView>(R.id.textViewKaranResponse)
                    karan.text=dataBasicPanchang.karan
                    val sunrise= requireView().findViewById<TextView>(R.id.textViewSunriseREsponse)
                    sunrise.text=dataBasicPanchang.sunrise
                    val sunset= requireView().findViewById<TextView>(R.id.textViewSunsetResponse)
                    sunset.text=dataBasicPanchang.sunset


                }

                // Errors are ignored: no log entry and no UI change, so the panchang labels keep
                // their previous text.
                override fun onError(anError: ANError) {
                }
            })
    }
    /**
     * Posts the same birth data to the tropical planets endpoint and fills the nine name and
     * degree rows with the prefix textViewP. Unlike the other two requests, it always asks for
     * English, so localisation is done on the device in onResponse.
     */
    fun sayanTropicalPosition(day: String, month: String, year: String, hour: String, minute: String, seconds: String, mylat: String, mylng: String, mytime: String) {
        val parm="""
            {
            "day":$day,
            "month":$month,
            "year":$year,
            "hour":$hour,
            "min":$minute,
            "sec":$seconds,
            "lat":$mylat,
            "lon":$mylng,
            "tzone":$mytime
            }""".trimIndent()

        val jsonObject = JSONObject(parm)
        AndroidNetworking.post("https://json.astrologyapi.com/v1/planets/tropical")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", "en")
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {

                    Log.e(TAG, "nirayanaPlanets : $response")
                    if (view == null) return
                    val mapper = jacksonObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).nullsAsEmpty()
                    // Same null handling as the panchang call, applied while mapping into the item
                    // list.
                    val dataSayanTropicalPositon:DataSayanTropicalPositon=mapper.readValue(response.toString())
                    // When Lang is "hi", each English planet name is replaced with its Hindi name
                    // by plain substring replacement; any other name passes through unchanged.
                    // Items 0 to 8 are read by index, so a reply with fewer than nine items throws
                    // IndexOutOfBoundsException inside the callback.
                    if (Lang=="hi") {
                        requireView().findViewById<TextView>(R.id.textViewPName1).text = dataSayanTropicalPositon[0].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName2).text = dataSayanTropicalPositon[1].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName3).text = dataSayanTropicalPositon[2].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName4).text = dataSayanTropicalPositon[3].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName5).text = dataSayanTropicalPositon[4].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName6).text = dataSayanTropicalPositon[5].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName7).text =dataSayanTropicalPositon[6].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName8).text = dataSayanTropicalPositon[7].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName9).text = dataSayanTropicalPositon[8].name.replace("Mars", "मंगल")
                            .replace(
                                "Rahu",
                                "राहु"
                            )
                            .replace("Jupiter", "बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu", "केतु")
                            .replace("Venus", "शुक्र")
                            .replace("Sun", "सूर्य")
                            .replace("Moon", "चंद्र")
                        requireView().findViewById<TextView>(R.id.textViewPName9).text = dataSayanTropicalPositon[8].name.replace("Mars", "मंगल").replace(
                            "Rahu",
                            "राहु"
                        ).replace("Jupiter","बृहस्पति")
                            .replace("Saturn", "शनि")
                            .replace("Mercury", "बुध")
                            .replace("Ketu","केतु")
                            .replace("Venus","शुक्र")
                            .replace("Sun","सूर्य")
                            .replace("Moon", "चंद्र")
                    } else {
                        // With any other language, the English names are shown exactly as
                        // returned.
                        requireView().findViewById<TextView>(R.id.textViewPName1).text = dataSayanTropicalPositon!![0].name
                        requireView().findViewById<TextView>(R.id.textViewPName2).text = dataSayanTropicalPositon!![1].name
                        requireView().findViewById<TextView>(R.id.textViewPName3).text = dataSayanTropicalPositon!![2].name
                        requireView().findViewById<TextView>(R.id.textViewPName4).text = dataSayanTropicalPositon!![3].name
                        requireView().findViewById<TextView>(R.id.textViewPName5).text = dataSayanTropicalPositon!![4].name
                        requireView().findViewById<TextView>(R.id.textViewPName6).text = dataSayanTropicalPositon!![5].name
                        requireView().findViewById<TextView>(R.id.textViewPName7).text = dataSayanTropicalPositon!![6].name
                        requireView().findViewById<TextView>(R.id.textViewPName8).text = dataSayanTropicalPositon!![7].name
                        requireView().findViewById<TextView>(R.id.textViewPName9).text = dataSayanTropicalPositon!![8].name
                    }

                    // The decimal point becomes a degree sign and the last ten characters are
                    // dropped. For example, 123.456789012345 prints as "123.456789012345", becomes
                    // "123°456789012345", and then "123°45". The number of fractional digits kept
                    // therefore depends on how many digits the double prints with.
                    requireView().findViewById<TextView>(R.id.textViewPDegree1).text = dataSayanTropicalPositon!![0].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree2).text = dataSayanTropicalPositon!![1].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree3).text = dataSayanTropicalPositon!![2].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree4).text = dataSayanTropicalPositon!![3].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree5).text = dataSayanTropicalPositon!![4].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree6).text = dataSayanTropicalPositon!![5].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree7).text = dataSayanTropicalPositon!![6].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree8).text = dataSayanTropicalPositon!![7].fullDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewPDegree9).text = dataSayanTropicalPositon!![8].fullDegree.toString().replace(".","°").dropLast(10)

                }
                override fun onError(anError: ANError) {
                    Log.e(TAG, "nirayanaPlanets : $anError")
                }
            })
    }
    /**
     * Posts the birth data to the planets endpoint in the user's language. It fills the main
     * planet table: name, sign, nakshatra, pad and degree for items 0 to 8, plus a separate row
     * from item 9. It reveals the scroll view and ends the loading state. Both of its callbacks
     * hide the progress bar shown in onCreateView.
     */
    fun nirayanaPlanets(day: String, month: String, year: String, hour: String, minute: String, seconds: String, mylat: String, mylng: String, mytime: String) {
        val parm="""
            {
            "day":$day,
            "month":$month,
            "year":$year,
            "hour":$hour,
            "min":$minute,
            "sec":$seconds,
            "lat":$mylat,
            "lon":$mylng,
            "tzone":$mytime
            }""".trimIndent()

        val jsonObject = JSONObject(parm)
        AndroidNetworking.post("https://json.astrologyapi.com/v1/planets")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language", Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {

                    Log.e(TAG, "nirayanaPlanets : $response")
                    // With the view gone only the progress bar is taken down.
                    if (view == null) return CustomProgressbar.hideProgressBar()
                    // The content stays hidden behind the loading image until this reply arrives,
                    // so a failed request leaves the image on screen.
                    requireView().findViewById<ScrollView>(R.id.scrollView2)?.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.GONE
                    val mapper = jacksonObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).nullsAsEmpty()
                    // Nulls are read as empty values; string values are read as sent.
                    val dataNirayanaPlanets:DataNirayanaPlanets=mapper.readValue(response.toString())
                    val list: MutableList<DataNirayanaPlanets.DataNirayanaPlanetsItem> = mutableListOf()
                    for (listdata in dataNirayanaPlanets){
                        list.add(listdata.copy())
                    }
                    // Items 0 to 8 fill the nine table rows and item 9 fills a separate row, so
                    // the reply must hold at least ten items or indexing throws.
                    requireView().findViewById<TextView>(R.id.textViewP1).text = dataNirayanaPlanets!![0].name
                    requireView().findViewById<TextView>(R.id.textViewP2).text = dataNirayanaPlanets!![1].name
                    requireView().findViewById<TextView>(R.id.textViewP3).text = dataNirayanaPlanets!![2].name
                    requireView().findViewById<TextView>(R.id.textViewP4).text = dataNirayanaPlanets!![3].name
                    requireView().findViewById<TextView>(R.id.textViewP5).text = dataNirayanaPlanets!![4].name
                    requireView().findViewById<TextView>(R.id.textViewP6).text = dataNirayanaPlanets!![5].name
                    requireView().findViewById<TextView>(R.id.textViewP7).text = dataNirayanaPlanets!![6].name
                    requireView().findViewById<TextView>(R.id.textViewP8).text = dataNirayanaPlanets!![7].name
                    requireView().findViewById<TextView>(R.id.textViewP9).text = dataNirayanaPlanets!![8].name
                    requireView().findViewById<TextView>(R.id.textViewn2).text = dataNirayanaPlanets!![9].name

                    // The Moon's sign goes to textViewd2. The first nine items are searched in
                    // order for the exact English name "Moon", and the first match wins.
                    if (dataNirayanaPlanets!![0].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![0].sign
                    }else if (dataNirayanaPlanets!![1].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![1].sign
                    }else if (dataNirayanaPlanets!![2].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![2].sign
                    }else if (dataNirayanaPlanets!![3].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![3].sign
                    }else if (dataNirayanaPlanets!![4].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![4].sign
                    }else if (dataNirayanaPlanets!![5].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![5].sign
                    }else if (dataNirayanaPlanets!![6].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![6].sign
                    }else if (dataNirayanaPlanets!![7].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![7].sign
                    }else if (dataNirayanaPlanets!![8].name=="Moon"){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![8].sign
                    }

                    // The same search runs for the Hindi name, compared exactly, with the trailing
                    // space included. It runs after the English search, so a match here overwrites
                    // the English result. If neither search matches, textViewd2 keeps its previous
                    // text.
                    if (dataNirayanaPlanets!![0].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![0].sign
                    }else if (dataNirayanaPlanets!![1].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![1].sign
                    }else if (dataNirayanaPlanets!![2].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![2].sign
                    }else if (dataNirayanaPlanets!![3].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![3].sign
                    }else if (dataNirayanaPlanets!![4].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![4].sign
                    }else if (dataNirayanaPlanets!![5].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![5].sign
                    }else if (dataNirayanaPlanets!![6].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![6].sign
                    }else if (dataNirayanaPlanets!![7].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![7].sign
                    }else if (dataNirayanaPlanets!![8].name=="चन्द्र "){
                        requireView().findViewById<TextView>(R.id.textViewd2).text= dataNirayanaPlanets!![8].sign
                    }
                    // Signs are shown as returned, in the same row order as the names above.
                    requireView().findViewById<TextView>(R.id.textViewSign1).text = dataNirayanaPlanets!![0].sign
                    requireView().findViewById<TextView>(R.id.textViewSign2).text = dataNirayanaPlanets!![1].sign
                    requireView().findViewById<TextView>(R.id.textViewSign3).text = dataNirayanaPlanets!![2].sign
                    requireView().findViewById<TextView>(R.id.textViewSign4).text = dataNirayanaPlanets!![3].sign
                    requireView().findViewById<TextView>(R.id.textViewSign5).text = dataNirayanaPlanets!![4].sign
                    requireView().findViewById<TextView>(R.id.textViewSign6).text = dataNirayanaPlanets!![5].sign
                    requireView().findViewById<TextView>(R.id.textViewSign7).text = dataNirayanaPlanets!![6].sign
                    requireView().findViewById<TextView>(R.id.textViewSign8).text = dataNirayanaPlanets!![7].sign
                    requireView().findViewById<TextView>(R.id.textViewSign9).text = dataNirayanaPlanets!![8].sign
                    requireView().findViewById<TextView>(R.id.textViews2).text = dataNirayanaPlanets!![9].sign
                    requireView().findViewById<TextView>(R.id.textViewNakshtra1).text = dataNirayanaPlanets!![0].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra2).text = dataNirayanaPlanets!![1].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra3).text = dataNirayanaPlanets!![2].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra4).text = dataNirayanaPlanets!![3].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra5).text = dataNirayanaPlanets!![4].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra6).text = dataNirayanaPlanets!![5].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra7).text = dataNirayanaPlanets!![6].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra8).text = dataNirayanaPlanets!![7].nakshatra
                    requireView().findViewById<TextView>(R.id.textViewNakshtra9).text = dataNirayanaPlanets!![8].nakshatra
                    // nakshatra_pad is an Int, so a pad of 3 shows as "3". Because nulls are read
                    // as empty values, a null pad arrives as 0 and shows as "0".
                    requireView().findViewById<TextView>(R.id.textViewPad1).text = dataNirayanaPlanets!![0].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad2).text = dataNirayanaPlanets!![1].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad3).text = dataNirayanaPlanets!![2].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad4).text = dataNirayanaPlanets!![3].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad5).text = dataNirayanaPlanets!![4].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad6).text = dataNirayanaPlanets!![5].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad7).text = dataNirayanaPlanets!![6].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad8).text = dataNirayanaPlanets!![7].nakshatra_pad.toString()
                    requireView().findViewById<TextView>(R.id.textViewPad9).text = dataNirayanaPlanets!![8].nakshatra_pad.toString()
                    // Item 9 is kept out of the nine-row table, and its nakshatra and pad get
                    // their own labels.
                    requireView().findViewById<TextView>(R.id.textViewdnak1).text = dataNirayanaPlanets!![9].nakshatra.toString()
                    requireView().findViewById<TextView>(R.id.textViewdnaklod1).text= dataNirayanaPlanets!![9].nakshatra_pad.toString()
                    // Same formatting as the tropical degrees: "." becomes "°" and the last ten
                    // characters are dropped.
                    requireView().findViewById<TextView>(R.id.textViewDegree1).text = dataNirayanaPlanets!![0].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree2).text = dataNirayanaPlanets!![1].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree3).text = dataNirayanaPlanets!![2].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree4).text = dataNirayanaPlanets!![3].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree5).text = dataNirayanaPlanets!![4].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree6).text = dataNirayanaPlanets!![5].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree7).text = dataNirayanaPlanets!![6].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree8).text = dataNirayanaPlanets!![7].normDegree.toString().replace(".","°").dropLast(10)
                    requireView().findViewById<TextView>(R.id.textViewDegree9).text = dataNirayanaPlanets!![8].normDegree.toString().replace(".","°").dropLast(10)
                   // Joins item 9's normDegree with item 8's fullDegree. For example,
                   // 12.345678901234 and 200.567890123456 give "12°34,200°56".
                   requireView().findViewById<TextView>(R.id.textViews3).text = dataNirayanaPlanets!![9].normDegree.toString().replace(".","°").dropLast(10)+","+dataNirayanaPlanets!![8].fullDegree.toString().replace(".","°").dropLast(10)
                    // The progress bar shown in onCreateView is hidden here, and on an error.
                    CustomProgressbar.hideProgressBar()
                }
                // On failure only the progress bar is taken down. The scroll view stays hidden and
                // the loading image stays visible.
                override fun onError(anError: ANError) {
                    Log.e(TAG, "nirayanaPlanets : $anError")
                    CustomProgressbar.hideProgressBar()
                }
            })
    }
    /**
     * Extends ArrayList so that Jackson's reified readValue can map the top-level JSON array
     * straight into it. Each element becomes one DataSayanTropicalPositonItem, and unknown fields
     * are ignored by the mapper settings used above.
     */
    class DataSayanTropicalPositon : ArrayList<DataSayanTropicalPositon.DataSayanTropicalPositonItem>(){
        data class DataSayanTropicalPositonItem(
            val fullDegree: Double,
            val house: Int,
            val isRetro: Boolean,
            val name: String,
            val normDegree: Double,
            val sign: String,
            val speed: Int
        )
    }
    /**
     * Maps the basic panchang reply object. Every field is a String, and only tithi, nakshatra,
     * yog, karan, sunrise and sunset are written to views.
     */
    data class DataBasicPanchang(
        val day: String,
        val karan: String,
        val nakshatra: String,
        val sunrise: String,
        val sunset: String,
        val tithi: String,
        val vedic_sunrise: String,
        val vedic_sunset: String,
        val yog: String
    )
    /**
     * Extends ArrayList for the same reason as DataSayanTropicalPositon: the planets reply is a
     * top-level JSON array. Items are data classes, so copy() gives a field-by-field duplicate.
     */
    class DataNirayanaPlanets : ArrayList<DataNirayanaPlanets.DataNirayanaPlanetsItem>(){
        data class DataNirayanaPlanetsItem(
            val fullDegree: Double,
            val house: Int,
            val id: Int,
            val isRetro: Boolean,
            val is_planet_set: Boolean,
            val nakshatra: String,
            val nakshatraLord: String,
            val nakshatra_pad: Int,
            val name: String,
            val normDegree: Double,
            val planet_awastha: String,
            val sign: String,
            val signLord: String,
            val speed: Int
        )
    }

    /**
     * Sets the mangal dosha icon from the MANGALDOSHA preference. It is called three seconds after
     * showBasicPanchangForToday starts, so it shows whatever value the preference holds at that
     * moment. It calls requireView(), so it needs a live view.
     */
    fun mangaldosh() {

        AppConstant.sharedpreferences = activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)

        val type= "${AppConstant.sharedpreferences.getString("MANGALDOSHA","")}"
        // An empty or missing preference shows the remove drawable, and any non-empty value shows
        // tick_box.
        if (type.isEmpty()){requireView().findViewById<ImageView>(R.id.imageView9)?.setImageResource(R.drawable.remove) }
        else{requireView().findViewById<ImageView>(R.id.imageView9)?.setImageResource(R.drawable.tick_box) }

    }


    /**
     * Stores the picked date and then opens a time picker, so a full date-and-time choice is two
     * dialogs in a row. Both use this fragment as their listener.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        myDay = dayOfMonth
        myYear = year
        // DatePicker months count from 0, so adding 1 stores March as 3, matching the month
        // convention used in onCreateView.
        myMonth = month + 1
        val c = Calendar.getInstance()
        // The 24-hour field, which the time picker takes in both formats.
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)
        // The picker starts at the current time and follows the device's 12/24-hour setting. Its
        // result arrives in onTimeSet.
        val tpd = TimePickerDialog(activity, this, hour, minute, DateFormat.is24HourFormat(activity))
        tpd.show()
    }
    /**
     * hourOfDay is always 0–23 whatever display format the dialog used.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        myHour = hourOfDay
        myMinute = minute
    }


    /**
     * Handles the result of the location picker started in onViewCreated. It stores the
     * coordinates and address, saves them as the last used location, and recomputes the chart
     * through the adapter with the previously stored date and time and a tzone of "5.5".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KundliFragment.REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            // Missing coordinate extras default to 0.0. If data itself is null, lat and lng are
            // null, and toString() below turns them into the text "null".
            val lat = data?.getDoubleExtra("latitude", 0.0)
            val lng = data?.getDoubleExtra("longitude", 0.0)
            this.selectedlat = lat.toString()
            this.selectedlng = lng.toString()
            this.selectedaddress=data?.getStringExtra("location_address").toString()
            val geocoder = Geocoder(activity)
            val addresses: MutableList<Any> = ArrayList()
            try {
                // The "null" text is how a result without data is detected: it leads to the toast
                // instead of a recompute.
                if (!this.selectedlat.equals("null")) {
                    // The address, latitude and longitude are stored under lastTime* keys before
                    // the recompute starts.
                    SharedHelper.putKey(requireActivity(),"lastTimeUsedAddress",selectedaddress)
                    SharedHelper.putKey(requireActivity(),"lastTimeLat",selectedlat)
                    SharedHelper.putKey(requireActivity(),"lastTimeLng",selectedlng)
                    // tabsAdapter is lateinit and is set only in update, so a location result that
                    // arrives before any update call throws UninitializedPropertyAccessException.
                    // The date fields are sent as text, so a field never set becomes "null".
                    tabsAdapter.update(selectedday.toString(),selectedmonth.toString(),selectedyear.toString(),selectedhour.toString(),
                        selectedminute.toString(),
                        selectedmyseconds.toString(),selectedlat!!,selectedlng!!,"5.5",selectedaddress!!,tabsAdapter)
                } else {
                    Toast.makeText(activity, "Something Went wrong", Toast.LENGTH_SHORT).show()
                }
            } catch (ex1: IOException) {
                // An IOException whose message is exactly "grpc failed" is swallowed; any other
                // IOException is rethrown.
                if (ex1.message != "grpc failed") {
                    throw ex1
                }
            }
     }
    }
    /**
     * Entry point called by the adapter with the chart parameters. It stores them all, including
     * the adapter itself for later use in onActivityResult, and then starts the three requests.
     * The arguments are non-null Strings, so the !! checks below cannot fail.
     */
    override fun update(day: String,month: String,year: String,hour: String,minute: String,myseconds: String,lat: String,lng: String,time: String,address: String, tabsAdapter: TabsAdapter) {
        Log.e("dsdsdsdsdsd", "update: ${myseconds}")
        this.tabsAdapter = tabsAdapter
        this.selectedday=day
        this.selectedmonth=month
        this.selectedyear=year
        this.selectedhour=hour
        this.selectedminute=minute
        this.selectedmyseconds=myseconds
        this.selectedlat=lat
        this.selectedlng=lng
        this.selectedtime=time
        this.selectedaddress=address
        // The three requests are started back to back without waiting. Their replies may arrive in
        // any order, and each reply writes only its own views. The view-related steps — the
        // progress bar, scroll view and loading image — belong to the planets request.
        showBasicPanchangForToday(selectedday!!,selectedmonth!!.toString(),selectedyear!!.toString(),selectedhour!!.toString(),selectedminute!!.toString(),
        selectedmyseconds!!,selectedlat!!,selectedlng!!,selectedtime!!,selectedaddress!!)
        nirayanaPlanets(selectedday!!,selectedmonth!!.toString(),selectedyear!!.toString(),selectedhour!!.toString(),selectedminute!!.toString(),
               selectedmyseconds!!,selectedlat!!,selectedlng!!,selectedtime!!)
        sayanTropicalPosition(selectedday!!,selectedmonth!!.toString(),selectedyear!!.toString(),selectedhour!!.toString(),selectedminute!!.toString(),
            selectedmyseconds!!,selectedlat!!,selectedlng!!,selectedtime!!)
    }
}
