/*
 * Shows a month of days as a seven-column grid plus a single-row calendar strip, lets the user
 * step between months, and on a day pick posts that day's date, time, coordinates and timezone to
 * the remote advanced_panchang endpoint. onCreateView loads the API key, language and stored
 * coordinates from shared preferences and reads the hour, minute and second from calendar.
 * onViewCreated wires the calendar strip, fills the grid through showCurrentMonth and installs the
 * month buttons. All month navigation runs through the shared calendar and currentMonth fields,
 * and getDates leaves calendar on the last day of the shown month so the next step starts from the
 * right year. The location helpers keep their own state, and Gson parses the response into
 * DataAdavancedPanchang.
 */
package com.fenrinor.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.fenrinor.AdapterMonth
import com.fenrinor.ModelMonth
import com.fenrinor.R
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper
import com.michalsvec.singlerowcalendar.calendar.CalendarChangesObserver
import com.michalsvec.singlerowcalendar.calendar.SingleRowCalendar
import com.michalsvec.singlerowcalendar.utils.DateUtils
import org.json.JSONObject
import java.util.Calendar
import java.util.Date

/**
 * AdapterMonth receives this fragment, whose onDaySelected override turns a day's values into a
 * request and updates the selected-day label.
 */
class PanchangFragment : Fragment(), FragmentCallback {
    lateinit var adapterMonth: AdapterMonth
    /**
     * Shared cursor for all month navigation: getDates moves it through a month and leaves it on
     * that month's last day, and the next/previous helpers read its YEAR to decide wraps.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Zero-based month index as used by Calendar.MONTH (0 is January); kept in 0..11 between
     * calls, briefly 12 or -1 inside the next/previous helpers before they wrap it and shift the
     * year.
     */
    private var currentMonth = 0
    /**
     * Clock fields read in onCreateView from calendar, which still holds the fragment's
     * construction time; hour and minute are copied into every ModelMonth, so grid entries carry
     * that time rather than the time of navigation.
     */
    var seconds = 0
    var hour = 0
    var minute = 0
    /**
     * Sent as the Authorization header; set in onCreateView and again on each advancedPanchang
     * call, so reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var APIKEY: String
    /**
     * Backing list for the month grid; cleared and refilled on each month change and handed to a
     * fresh AdapterMonth each time.
     */
    var mutableList : MutableList<ModelMonth> = mutableListOf()
    /**
     * Sent as Accept-Language; onCreateView sets it through toString(), which turns a null key
     * into the text "null", so the later Lang!! does not throw once onCreateView has run.
     */
    var  Lang: String? =null
    /**
     * Fallback coordinates kept as text, used until onCreateView finds a stored locLAT and
     * replaces both.
     */
    var current_lat = "20.5937"
    var current_lng = "78.9629"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Points the shared AppConstant preferences handle at this app's private store so the
        // reads below use it.
        AppConstant.sharedpreferences =
            activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        Lang = SharedHelper.getKey(requireActivity(),"LANGUAGE").toString()
        APIKEY =
            AppConstant.sharedpreferences.getString("apikey", "")
                .toString()

        // Stored coordinates replace the defaults only when the locLAT key exists; a missing
        // locLNG then yields an empty string.
        if (SharedHelper.getKey(activity?.applicationContext, "locLAT") != null) {
            AppConstant.sharedpreferences =
                activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
            current_lat =
                AppConstant.sharedpreferences.getString("locLAT", "").toString()
            current_lng =
                AppConstant.sharedpreferences.getString("locLNG", "").toString()
        }

        hour=calendar.get(Calendar.HOUR_OF_DAY)
        minute=calendar.get(Calendar.MINUTE)
        seconds=calendar.get(Calendar.SECOND)
        // Local flag captured by the callback below so only the first location result writes to
        // textViewDateSelected; later results only refresh lastLocation.
        var onetime = 1
        locationCallback = object: LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                lastLocation = locationResult.lastLocation

                if (onetime == 1){

                    // requireView throws IllegalStateException if a result arrives while the
                    // fragment has no view.
                    requireView().findViewById<TextView>(R.id.textViewDateSelected)?.text = "5,"

                    onetime = 2
                }
            }

        }
        // Client used by setUpMap and startLocationUpdates; created here so it exists before
        // either runs, and activity!! throws if the fragment is detached.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        return inflater.inflate(R.layout.templayout, container, false)
    }
    /**
     * Runs after inflation, so the requireView lookups succeed; the calendar strip is wired first,
     * and showCurrentMonth then reads the same month again because getDates leaves calendar inside
     * it.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The light status bar flag (API 23+) gives the status icons a dark tint so they stay
        // visible on the white bar set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity?.window?.statusBarColor = Color.WHITE
        }
        val viewManager = MyCalendarViewManager()
        // On each selection change tvDate shows month name and day number and tvDay the day name,
        // overwriting the "Month,Year" text the navigation handlers put in tvDate.
        val changesObserver = object : CalendarChangesObserver {

            override fun whenSelectionChanged(isSelected: Boolean, position: Int, date: Date) {
                requireView().findViewById<TextView>(R.id.tvDate).text =
                    "${DateUtils.getMonthName(date)}, ${DateUtils.getDayNumber(date)} "
                requireView().findViewById<TextView>(R.id.tvDay).text = "${DateUtils.getDayName(date)}"
                super.whenSelectionChanged(isSelected, position, date)
            }

        }
        val selectionManager =MySelectionManager()
        val singleRowCalendar = requireView().findViewById<SingleRowCalendar>(R.id.main_single_row_calendar)
        with(singleRowCalendar) {
            calendarViewManager = viewManager
            calendarChangesObserver = changesObserver
            calendarSelectionManager =selectionManager
            setDates(getFutureDatesOfCurrentMonth())
            init()
        }


        showCurrentMonth()
        adapterMonth= AdapterMonth(mutableList,activity!!,this)
        // Seven columns, so entries fill rows of seven in list order, starting from day 1 of the
        // month.
        requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
            GridLayoutManager(activity, 7)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.setHasFixedSize(true)

        requireView().findViewById<ImageView>(R.id.btnRight).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Each click calls getDatesOfNextMonth twice, here for the strip and again for the
                // grid loop, and each call advances currentMonth.
                singleRowCalendar.setDates(getDatesOfNextMonth())
                mutableList.clear()
                Log.e("nkdhjdhgjuf", "onCreate: ${currentMonth}", )
                // Cancels the first advance so the loop's call lands on the same month. Example
                // from December: 11 becomes 12, wraps to 0 with the year raised, drops to -1 here,
                // and the loop's call returns it to 0 with no second year change.
                currentMonth--
                for (date in getDatesOfNextMonth()) {
                    requireView().findViewById<TextView>(R.id.tvDate).text =  "${DateUtils.getMonthName(date)},${DateUtils.getYear(date)}"
                    Log.e("forward", "${currentMonth}\n")
                    // Clears the previously selected day label since the grid now shows another
                    // month.
                    requireView().findViewById<TextView>(R.id.textViewDateSelected).text = ""
                        mutableList.add(
                            ModelMonth(
                                DateUtils.getDayNumber(date),
                                DateUtils.getDay3LettersName(date),
                                DateUtils.getMonthNumber(date),
                                DateUtils.getYear(date),
                                "$hour",
                                "$minute",
                                current_lat,
                                current_lng
                            )
                        )


                }
                // A new AdapterMonth over the refilled list replaces the old adapter rather than
                // notifying it.
                requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mutableList?.let { AdapterMonth(it,activity!!,this@PanchangFragment) }
            }
        })
        requireView().findViewById<ImageView>(R.id.btnLeft).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                singleRowCalendar.setDates(getDatesOfPreviousMonth())
                mutableList.clear()
                // Mirror of the right button: two getDatesOfPreviousMonth calls with this
                // increment between them net one month back. Example from January: 0 becomes -1,
                // wraps to 11 with the year lowered, rises to 12 here, and the loop's call returns
                // it to 11.
                currentMonth++

                for (date in getDatesOfPreviousMonth()) {

                    requireView().findViewById<TextView>(R.id.tvDate).text =  "${DateUtils.getMonthName(date)},${DateUtils.getYear(date)}"
                    requireView().findViewById<TextView>(R.id.textViewDateSelected).text = ""

                        mutableList.add(
                            ModelMonth(
                                DateUtils.getDayNumber(date),
                                DateUtils.getDay3LettersName(date),
                                DateUtils.getMonthNumber(date),
                                DateUtils.getYear(date),
                                "$hour",
                                "$minute",
                                current_lat,
                                current_lng
                            )
                        )
                        Log.e("forward", "${currentMonth}\n")

                }
                requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mutableList?.let {
                    AdapterMonth(it,activity!!,this@PanchangFragment) }
            }
        })
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * These location fields are set and read only by the location helpers below and the callback
     * built in onCreateView.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    /**
     * Set only by createLocationRequest; startLocationUpdates reads it, so that method must run
     * first.
     */
    private lateinit var locationRequest: LocationRequest
    private var locationUpdateState = false

    /**
     * Holds the newest fix from setUpMap or the update callback; reading it before either has
     * delivered one throws.
     */
    private lateinit var lastLocation: Location



    /**
     * Requests fine-location permission through the activity and returns if it is missing, so the
     * permission result reaches the activity. With permission it reads the cached last fix, which
     * is null when the device has none, and then nothing changes.
     */
    private fun setUpMap() {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PanchangFragment.LOCATION_PERMISSION_REQUEST_CODE
            )
            return
        }

        fusedLocationClient.lastLocation.addOnSuccessListener(activity!!) { location ->
            if (location != null) {
                lastLocation = location
                val currentLatLng = LatLng(location.latitude, location.longitude)
                Log.e("dsdss", "setUpMap: ${currentLatLng}")
            }
        }
    }
    /**
     * Builds a high-accuracy request with a 10 s interval and 5 s fastest interval, asks the
     * settings client whether device settings allow it, and starts updates only on success.
     */
    private fun createLocationRequest() {
         locationRequest = LocationRequest().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(activity!!)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        // Success means device settings already satisfy the request, so updates can begin at once.
        task.addOnSuccessListener {
            locationUpdateState = true
            startLocationUpdates()
        }
        // Only resolvable failures are handled; the dialog is started against the activity, so its
        // outcome arrives in the activity's onActivityResult. Other failures are dropped.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    e.startResolutionForResult(activity,
                        PanchangFragment.REQUEST_CHECK_SETTINGS)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }
    /**
     * Re-checks permission before registering locationCallback with locationRequest; the null
     * looper makes callbacks run on the calling thread's looper.
     */
    private fun startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PanchangFragment.LOCATION_PERMISSION_REQUEST_CODE
            )
            return
        }
        fusedLocationClient.requestLocationUpdates(locationRequest,
            locationCallback,
            null /* Looper */)
    }

    /**
     * Request codes that tag the permission and settings-dialog requests made through the
     * activity.
     */
    companion object {
        private const val REQUEST_CHECK_SETTINGS = 2
        val REQUEST_ADDRESS = 132

        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
    }

    /**
     * Gson model of the advanced_panchang response; property names match the JSON keys exactly,
     * snake_case included, since no naming policy or annotations are set. Gson fills fields by
     * reflection, so a key absent from the response leaves its property null despite the non-null
     * type.
     */
    data class DataAdavancedPanchang(
        val abhijit_muhurta: AbhijitMuhurta,
        val ayana: String,
        val day: String,
        val disha_shool: String,
        val disha_shool_remedies: String,
        val guliKaal: GuliKaal,
        val hindu_maah: HinduMaah,
        val karan: Karan,
        val moon_nivas: String,
        val moon_sign: String,
        val moonrise: String,
        val moonset: String,
        val nak_shool: NakShool,
        val nakshatra: Nakshatra,
        val paksha: String,
        val panchang_yog: String,
        val rahukaal: Rahukaal,
        val ritu: String,
        val shaka_samvat: Int,
        val shaka_samvat_name: String,
        val sun_sign: String,
        val sunrise: String,
        val sunset: String,
        val tithi: Tithi,
        val vedic_sunrise: String,
        val vedic_sunset: String,
        val vikram_samvat: Int,
        val vkram_samvat_name: String,
        val yamghant_kaal: YamghantKaal,
        val yog: Yog
    ) {
        /**
         * Fuel hands the whole response body to deserialize, and a fresh Gson instance parses it
         * into the model.
         */
        class Deserializer : ResponseDeserializable<DataAdavancedPanchang> {
            override fun deserialize(content: String): DataAdavancedPanchang =
                Gson().fromJson(content, DataAdavancedPanchang::class.java)
        }

        data class AbhijitMuhurta(
            val end: String,
            val start: String
        )

        data class GuliKaal(
            val end: String,
            val start: String
        )

        data class HinduMaah(
            val adhik_status: Boolean,
            val amanta: String,
            val amanta_id: Int,
            val purnimanta: String,
            val purnimanta_id: Int
        )

        /**
         * Same shape as Nakshatra, Tithi and Yog: a details block, an end time split into hour,
         * minute and second, and a Long end_time_ms.
         */
        data class Karan(
            val details: Details,
            val end_time: EndTime,
            val end_time_ms: Long
        ) {
            data class Details(
                val deity: String,
                val karan_name: String,
                val karan_number: Int,
                val special: String
            )

            data class EndTime(
                val hour: Int,
                val minute: Int,
                val second: Int
            )
        }

        data class NakShool(
            val direction: String,
            val remedies: String
        )

        data class Nakshatra(
            val details: Details,
            val end_time: EndTime,
            val end_time_ms: Long
        ) {
            data class Details(
                val deity: String,
                val nak_name: String,
                val nak_number: Int,
                val ruler: String,
                val special: String,
                val summary: String
            )

            data class EndTime(
                val hour: Int,
                val minute: Int,
                val second: Int
            )
        }

        data class Rahukaal(
            val end: String,
            val start: String
        )

        data class Tithi(
            val details: Details,
            val end_time: EndTime,
            val end_time_ms: Long
        ) {
            data class Details(
                val deity: String,
                val special: String,
                val summary: String,
                val tithi_name: String,
                val tithi_number: Int
            )

            data class EndTime(
                val hour: Int,
                val minute: Int,
                val second: Int
            )
        }

        data class YamghantKaal(
            val end: String,
            val start: String
        )

        data class Yog(
            val details: Details,
            val end_time: EndTime,
            val end_time_ms: Long
        ) {
            data class Details(
                val meaning: String,
                val special: String,
                val yog_name: String,
                val yog_number: Int
            )

            data class EndTime(
                val hour: Int,
                val minute: Int,
                val second: Int
            )
        }
    }
    /**
     * Rebuilds the grid for the calendar's current month. The when leaves mutableList empty either
     * way, by clearing it or swapping in a new list, so adapters built on the old instance stop
     * seeing changes; one ModelMonth per date is then appended and a new AdapterMonth attached.
     */
    fun showCurrentMonth() {
        when {
            mutableList.size == 0 -> {
                mutableList.clear()

            }
            else -> {
                mutableList = mutableListOf()

            }
        }


       for (date in getFutureDatesOfCurrentMonth()) {
            requireView().findViewById<TextView>(R.id.tvDate)?.text =  "${DateUtils.getMonthName(date)},${DateUtils.getYear(date)}"

            mutableList.add(
                ModelMonth(
                    DateUtils.getDayNumber(date),
                    DateUtils.getDay3LettersName(date),
                    DateUtils.getMonthNumber(date),
                    DateUtils.getYear(date),
                    "$hour",
                    "$minute",
                    current_lat,
                    current_lng
                )
            )

        }
        // The scroll view, card and grid are made visible here, once the list is filled.
        requireView().findViewById<ScrollView>(R.id.scrollid).visibility = View.VISIBLE
        requireView().findViewById<MaterialCardView>(R.id.flat_card).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = mutableList?.let { AdapterMonth(it,activity!!,this) }
    }

    /**
     * Advances currentMonth and, when it reaches 12, wraps to 0 and raises the year; the year read
     * is that of the month last loaded, because getDates leaves the calendar inside it.
     */
    private fun getDatesOfNextMonth(): List<Date> {
        currentMonth++
        // next year
        if (currentMonth == 12) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1)
            currentMonth = 0
        }
        return getDates(mutableListOf())
    }

    /**
     * Mirror of getDatesOfNextMonth: -1 wraps to 11 and the year drops by one.
     */
    private fun getDatesOfPreviousMonth(): List<Date> {
        currentMonth--
        // previous year
        if (currentMonth == -1) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1)
            currentMonth = 11
        }
        return getDates(mutableListOf())
    }

    // all dates of the current month
    private fun getFutureDatesOfCurrentMonth(): List<Date> {
        // currentMonth is resynced to the month the calendar sits in, which is the last month
        // loaded and not necessarily today's; the list starts at day 1, past days included.
        currentMonth--
        currentMonth = calendar.get(Calendar.MONTH)
        return getDates(mutableListOf())
    }

    // get dates
    private fun getDates(list: MutableList<Date>): List<Date> {
        // Moves the calendar to day 1 of currentMonth and steps one day at a time, adding each
        // date still in that month; the first date outside it ends the loop. Example: February
        // 2023 gives 28 dates, the loop stops on 1 March, and the final step back leaves the
        // calendar on 28 February.
        Log.e("pihu", "getDates: ${currentMonth}", )
        // load dates of whole month

        calendar.set(Calendar.MONTH, currentMonth)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        list.add(calendar.time)


        while (currentMonth == calendar.get(Calendar.MONTH)) {
            calendar.add(Calendar.DATE, +1)
            if (calendar.get(Calendar.MONTH) == currentMonth){
                list.add(calendar.time)

            }

        }
        // Stepping back keeps the calendar inside the loaded month; after December it would
        // otherwise sit in January of the next year and the next wrap would add a second year.
        calendar.add(Calendar.DATE, -1)
        return list
    }

    /**
     * Posts one request per call; the body is assembled as text with every value unquoted, so each
     * argument is written as a bare JSON value such as a number.
     */
    fun advancedPanchang(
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

        // Example: day "5" and lat "20.5" give "day":5 and "lat":20.5; an empty value leaves no
        // JSON value after the colon, so JSONObject below throws JSONException before any request
        // is sent.
        val body: String =
            ("{\n"
                    + "\"day\":" + day + ",\n"
                    + "\"month\":" + month + ",\n"
                    + "\"year\":" + year + ",\n"
                    + "\"hour\":" + hour + ",\n"
                    + "\"min\":" + minute + ",\n"
                    + "\"seconds\":" + myseconds + ",\n"
                    + "\"lat\":" + mylat + ",\n"
                    + "\"lon\":" + mylng + ",\n"
                    + "\"tzone\":" + mytime + "\n"
                    + "}")
        // Reloads the key on every call, so a key stored after onCreateView is picked up.
        AppConstant.sharedpreferences =
            activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        APIKEY = AppConstant.sharedpreferences.getString("apikey", "")
            .toString()
        AppConstant.sharedpreferences.getString("LANGUAGE", "")
            .toString()
        // Parsing and re-serialising validates the hand-built text and emits compact JSON for the
        // body.
        val params = JSONObject(body)
        Log.e("dsjkds", "advancedPanchang: ${Lang}")
        // Fuel runs the call asynchronously; the parsed DataAdavancedPanchang or the error goes to
        // AdvancedPanchangCallback, built with this fragment.
        Fuel.post("https://json.astrologyapi.com/v1/advanced_panchang")
            .header("Authorization", APIKEY)
            .header("Accept-Language", Lang!!)
            .jsonBody(params.toString())

            .responseObject(DataAdavancedPanchang.Deserializer(), AdvancedPanchangCallback(this))
    }

    /**
     * FragmentCallback entry: logs the received values, starts the request with them in the same
     * order, and shows the picked day in textViewDateSelected.
     */
    override fun onDaySelected(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        seconds: String,
        lat: String,
        lng: String,
        timezone: String
    ) {
        Log.e(
            "recieved",
            """$day,
            |$month,
            |$year,
            |$hour,
            |$minute,
            |$seconds,
            |$lat,
            |$lng,
            |$timezone""".trimMargin()
        )
        advancedPanchang(day, month, year, hour, minute, seconds, lat, lng, timezone)
        requireView().findViewById<TextView>(R.id.textViewDateSelected).text = "$day,"

    }
}
