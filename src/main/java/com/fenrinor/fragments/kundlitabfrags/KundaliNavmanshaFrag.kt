/*
 * Fragment that sends birth details to a remote astrology chart service and fills a twelve-cell
 * chart layout from the JSON array it returns. The host drives it through update(), which passes
 * its strings to loadKundali(). loadKundali builds the request body, posts it with Fast Android
 * Networking, parses the reply with Jackson into DataOfKundali, copies the items into list and
 * writes each one into a fixed pair of TextViews. onCreateView reads the language and API key that
 * loadKundali sends as headers, so it must run before any update. Date and time pickers chain
 * through onDateSet and onTimeSet into the my* fields, and fused-location helpers keep current_lat
 * and current_lng as strings, "0" until a fix arrives.
 */
package com.fenrinor.fragments.kundlitabfrags

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.model.LatLng
import com.fenrinor.R
import com.fenrinor.adapters.TabsAdapter
import com.fenrinor.adapters.UpdateableFragmentListener
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.nullsAsEmpty
import com.fenrinor.utills.SharedHelper

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class KundaliNavmanshaFrag : Fragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,UpdateableFragmentListener {
    /**
     * Declared but not assigned anywhere in this class, so reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var singleItems: Array<String>
    var singleItems2 = arrayListOf<String>()
    lateinit var btnTime: Button
    lateinit var btnDate: Button
    lateinit var btnKundalitype: Button
    var VEHICLE_CAT_ID = 0
    var day = 0
    var month: Int = 0
    var year: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    /**
     * Filled by onDateSet and onTimeSet from the pickers, separately from the
     * day/month/year/hour/minute fields taken from the clock in onCreateView.
     */
    var myDay: Int = 0
    var myMonth: Int = 0
    var myYear: Int = 0
    var myHour: Int = 0
    var myMinute: Int = 0
    lateinit var Lang: String
    var APIKEY: String = ""

    /**
     * Holds the last successful chart response; it is cleared and refilled on each response, so
     * entries from an earlier request never mix with new ones.
     */
    private val list= arrayListOf<DataOfKundali.DataOfKundaliItem>()

    var currentTime = 0
    private lateinit var locationCallback: LocationCallback
    /**
     * Kept as strings because they are only ever set from Double.toString in the location
     * callback.
     */
    var current_lat = "0"
    var current_lng = "0"

    /**
     * lateinit, so reading it before the first location result or successful lastLocation lookup
     * throws.
     */
    private lateinit var lastLocation: Location

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest

    /**
     * Set to true only when the device location settings check in createLocationRequest succeeds.
     */
    private var locationUpdateState = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Sent later as the Accept-Language header of the chart request.
        Lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        val view = inflater.inflate(R.layout.fragment_kundali, container, false)
        // These locals shadow the same-named properties, so the btnDate and btnTime properties and
        // the Int currentTime are not assigned here.
        val btnDate = view.findViewById<TextView>(R.id.btnDate)
        val btnTime = view.findViewById<TextView>(R.id.btnTime)
        val currentDate = view.findViewById<TextView>(R.id.currentDate)
        val currentTime = view.findViewById<TextView>(R.id.currentTime)
        val dateText = view.findViewById<TextView>(R.id.dateText)
        val btnFindKundali = view.findViewById<TextView>(R.id.btnFindKundali)
        // Stores the preferences object in the shared AppConstant holder before reading the
        // "apikey" entry, which becomes the Authorization header; a missing entry gives "".
        AppConstant.sharedpreferences = activity?.getSharedPreferences(
            AppConstant.MyPREFERENCES,
            Context.MODE_PRIVATE
        )
        APIKEY = (AppConstant.sharedpreferences.getString("apikey", "").toString())

        // getFusedLocationProviderClient needs the activity, and activity is non-null while
        // onCreateView runs.
        fusedLocationClient = activity?.let { LocationServices.getFusedLocationProviderClient(it) }!!
        // Each delivered result replaces lastLocation and rewrites both coordinate strings, so
        // they always reflect the newest fix.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                lastLocation = locationResult.lastLocation
                current_lat = lastLocation.latitude.toString()
                current_lng = lastLocation.longitude.toString()
            }
        }

        val c2 = Calendar.getInstance()
        day = c2.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so the +1 turns March (2) into 3.
        month = c2.get(Calendar.MONTH) + 1
        year = c2.get(Calendar.YEAR)
        // Calendar.HOUR is the 12-hour field (0–11), so at 3 PM this stores 3, not 15.
        hour = c2.get(Calendar.HOUR)
        minute = c2.get(Calendar.MINUTE)

        return view
    }

    /**
     * Without ACCESS_FINE_LOCATION it only asks for the permission and returns; the location read
     * happens on a later call once it is granted.
     */
    private fun setUpMap() {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity!!, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), LOCATION_PERMISSION_REQUEST_CODE
            )
            return
        }

        // The last known location can be null (for example, when no fix has been taken yet), in
        // which case nothing is stored.
        fusedLocationClient.lastLocation.addOnSuccessListener(activity!!) { location ->
            if (location != null) {
                lastLocation = location
                val currentLatLng = LatLng(location.latitude, location.longitude)

                Log.e("mdsbnfjd", "setUpMap: $currentLatLng")

            }
        }
    }

    /**
     * Must run before startLocationUpdates, which reads the lateinit locationRequest this method
     * assigns.
     */
    private fun createLocationRequest() {
        locationRequest = LocationRequest().apply {
            // Asks for updates every 10 seconds and accepts them as often as every 5 seconds.
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(activity!!)
        val task = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener {
            locationUpdateState = true
        }

        // Only a ResolvableApiException can show the system dialog that lets the user change
        // location settings; its result goes to the activity under REQUEST_CHECK_SETTINGS.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(
                        activity,
                        REQUEST_CHECK_SETTINGS
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                }
            }
        }
    }

    /**
     * Same permission gate as setUpMap; when the permission is granted, results flow into
     * locationCallback and update current_lat and current_lng.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity!!, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), LOCATION_PERMISSION_REQUEST_CODE
            )
            return
        }

        // A null Looper delivers callbacks on the calling thread's looper, here the main thread.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            null /* Looper */
        )
    }

    /**
     * Every argument arrives as a string and is forwarded unchanged; mytime becomes the tzone
     * field of the request.
     */
    fun loadKundali(day:String,month:String,year:String,hour:String,minute:String,seconds:String,mylat:String,mylng:String,mytime:String){
        Log.e("Navmansha","loadKundali: json"+"""day is : $day 
            |month is :$month
            |year is : $year
            |hour is : $hour
            |minute is : $minute
        """.trimMargin())

        
        // Values are placed in the JSON without quotes, so each must be numeric text: day "5" and
        // lat "28.61" give "day":5 and "lat":28.61. Non-numeric text makes the JSONObject
        // constructor throw JSONException.
        val jsonBody =  """{
"day":$day,
"month":$month,
"year":$year,
"hour":$hour,
"min":$minute,
"seconds":$seconds,
"lat":$mylat,
"lon":$mylng,
"tzone":$mytime
}"""
        Log.e("Navmanshastr","loadKundali: $jsonBody")

        val jsonObject = JSONObject(jsonBody)

        Log.e("Navmansha","https://json.astrologyapi.com/v1/horo_chart/D9")

        Log.e("Navmanshajson",jsonBody)

        // The request carries the stored API key and language as headers, and the reply must be a
        // JSON array because it is read with getAsJSONArray.
        AndroidNetworking.post("https://json.astrologyapi.com/v1/horo_chart/D9")
            .addHeaders("Authorization", APIKEY)
            .addHeaders("Accept-Language",Lang)
            .addJSONObjectBody(jsonObject)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray) {
                    // This runs on the response callback, so it is dropped if the fragment's view
                    // was destroyed while the request was in flight.
                    if (view == null) return
                    // The chart container is made visible only after a successful response, so a
                    // failed request leaves it as it was.
                    requireView().findViewById<ConstraintLayout>(R.id.constraintLayout10).visibility=View.VISIBLE

                    Log.e("Navmansha", "onResponse: "+response.toString())
                    // Unknown JSON fields are ignored, so extra fields in the reply do not break
                    // parsing into DataOfKundaliItem.
                    val mapper = jacksonObjectMapper()
                        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                        .nullsAsEmpty()

                    // A null in a non-null Kotlin property is read as its empty value ("", false,
                    // 0 or an empty list); string values are read as sent.
                    val kundali: DataOfKundali = mapper.readValue(response.toString(), object : TypeReference<DataOfKundali>() {})
                    list.clear()
                    // DataOfKundali is itself a list, so this iterates the parsed items and stores
                    // a data-class copy of each.
                    for (i in kundali){
                        list.add(i.copy())
                    }

                    // joinToString uses ", " by default, so a planet list of ["Su", "Ma"] shows as
                    // "Su, Ma" under the sign name. Each index from 0 to 11 fills one fixed cell:
                    // the number label gets the sign and the _txt label gets the name plus
                    // planets.
                    var planetNames = list[0].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.centerTop).text = list[0].sign.toString()
                    requireView().findViewById<TextView>(R.id.centerTop_txt).text = (list[0].sign_name+"\n"+planetNames)

                    planetNames = list[1].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.topleftup).text = list[1].sign.toString()
                    requireView().findViewById<TextView>(R.id.topleftup_txt).text = (list[1].sign_name+"\n"+planetNames)

                    planetNames = list[2].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.topleftdown).text = list[2].sign.toString()
                    requireView().findViewById<TextView>(R.id.topleftdown_txt).text = (list[2].sign_name+"\n"+planetNames)

                    planetNames = list[3].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.centerleft).text = list[3].sign.toString()
                    requireView().findViewById<TextView>(R.id.centerleft_txt).text = (list[3].sign_name+"\n"+planetNames)

                    planetNames = list[4].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.bottomleftup).text = list[4].sign.toString()
                    requireView().findViewById<TextView>(R.id.bottomleftup_txt).text = (list[4].sign_name+"\n"+planetNames)

                    planetNames = list[5].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.bottomleftdown).text = list[5].sign.toString()
                    requireView().findViewById<TextView>(R.id.bottomleftdown_txt).text = (list[5].sign_name+"\n"+planetNames)

                    planetNames = list[6].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.centerBottom).text = list[6].sign.toString()
                    requireView().findViewById<TextView>(R.id.centerBottom_txt).text = (list[6].sign_name+"\n"+planetNames)

                    planetNames = list[7].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.bottomrightdown).text = list[7].sign.toString()
                    requireView().findViewById<TextView>(R.id.bottomrightdown_txt).text = (list[7].sign_name+"\n"+planetNames)

                    planetNames = list[8].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.bottomrightup).text = list[8].sign.toString()
                    requireView().findViewById<TextView>(R.id.bottomrightup_txt).text = (list[8].sign_name+"\n"+planetNames)

                    planetNames = list[9].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.centerRight).text = list[9].sign.toString()
                    requireView().findViewById<TextView>(R.id.centerRight_txt).text = (list[9].sign_name+"\n"+planetNames)

                    planetNames = list[10].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.toprightdown).text = list[10].sign.toString()
                    requireView().findViewById<TextView>(R.id.toprightdown_txt).text = (list[10].sign_name+"\n"+planetNames)

                    planetNames = list[11].planet.joinToString { it.toString() }
                    requireView().findViewById<TextView>(R.id.toprightup).text = list[11].sign.toString()
                    requireView().findViewById<TextView>(R.id.toprightup_txt).text = (list[11].sign_name+"\n"+planetNames)

                }

                // Errors are only logged; the chart keeps whatever the previous response put
                // there.
                override fun onError(anError: ANError) {
                    Log.e("Navmansha","onResponse: "+anError.cause+anError.errorBody+anError.message)
                }
            })


    }


    /**
     * DatePicker months are zero-based, so the +1 stores March as 3. Choosing a date then opens
     * the time picker, so onTimeSet always follows a date choice.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        myDay = dayOfMonth
        myYear = year
        myMonth = month+1

        val c = Calendar.getInstance()
        // The time picker is seeded from the current time (24-hour field), overwriting the hour
        // and minute taken in onCreateView.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(
            activity,
            this,
            hour,
            minute,
            false
        )
        timePickerDialog.show()

    }

    /**
     * Stores the picked time next to the picked date; nothing here triggers a new chart request.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        myHour = hourOfDay
        myMinute = minute

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
        }
    }

    /**
     * Called by the host through UpdateableFragmentListener with already formatted strings; the
     * birth fields, seconds, coordinates and time zone go to loadKundali, and address and
     * tabsAdapter are not passed on.
     */
    override fun update(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        myseconds: String,
        mylat: String,
        mylng: String,
        mytime: String,
        address: String,
        tabsAdapter: TabsAdapter
    ) {
        loadKundali(day,month.toString(),year.toString(),hour.toString(),minute.toString(),myseconds,mylat,mylng,mytime)
    }

    /**
     * Extends ArrayList so Jackson can read the top-level JSON array straight into it with the
     * TypeReference in loadKundali. The planet lists are typed List<Any>, so their items are shown
     * with toString.
     */
    class DataOfKundali : ArrayList<DataOfKundali.DataOfKundaliItem>() {
        data class DataOfKundaliItem(
            val planet: List<Any>,
            val planet_small: List<Any>,
            val sign: Int,
            val sign_name: String
        )
    }

    companion object{

        /**
         * These codes go to requestPermissions and startResolutionForResult with the activity, so
         * results reach the activity's callbacks and are told apart by these values.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        private const val REQUEST_CHECK_SETTINGS = 2
    }

}
