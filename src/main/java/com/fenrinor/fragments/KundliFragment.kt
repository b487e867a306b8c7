/*
 * Shows chart tabs for a chosen date, time and place, and lets the user save, reopen and delete
 * such entries in a Room database. onCreateView seeds the date fields from the clock and the place
 * from shared preferences, and starts observing the saved entries. onViewCreated wires the
 * buttons, attaches TabsAdapter to the ViewPager and draws the first chart after one second. The
 * date and time pickers, the place-picker result and the saved-entry dialog each write the my*
 * fields or current_lat/current_lng, then call update, which passes the values to the adapter and
 * rebinds the details button.
 */
package com.fenrinor.fragments

import android.app.Activity
import android.app.Dialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.fenrinor.R
import com.fenrinor.adapters.TabsAdapter
import com.fenrinor.roughwork.ManagerFragment
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import com.ikovac.timepickerwithseconds.TimePicker
import com.draveren.leku.LocationPickerActivity

import java.io.IOException
import java.util.Calendar

import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as listener for both platform pickers. The date button reaches onDateSet, which opens a
 * MyTimePickerDialog with its own listener objects. The platform onTimeSet runs only when a
 * TimePickerDialog is opened with this fragment as its listener.
 */
class KundliFragment : Fragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    lateinit var btnSelectDateTime: Button
    lateinit var btnSavedKundali: MaterialButton

    lateinit var tabs: TabLayout
    lateinit var viewPager: ViewPager
    /**
     * Mirrors the latest list from the Room observer. savedKundaliShow can replace it with the
     * caller's list object.
     */
    private var listData = arrayListOf<ModelDb>()

    /**
     * day through seconds are filled from Calendar in onCreateView, with month counted from 1.
     * They feed the delayed first update and the first date picker. onDateSet later overwrites
     * hour, minute and seconds.
     */
    var day = 0
    var month = 0
    var year = 0
    var hour = 0
    var minute = 0
    var seconds = 0
    var address : String? = null

    var myname = ""

    //view pager adapter
    private var mAdapter: TabsAdapter? = null

    //dialog
    var myDay = 0
    /**
     * myDay through myseconds hold the user's latest chosen date and time, with month counted from
     * 1. addKundali saves these fields, not day through seconds. The pickers and onActivityResult
     * also redraw from them.
     */
    var myMonth = 0
    var myYear = 0
    var myHour = 0
    var myMinute = 0
    var myseconds = 0

    var forontTime = 0
    var currentTime = 0

    var current_lat: String = "23.1765"
    var current_lng: String = "75.7885"

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    /**
     * Each location result overwrites current_lat and current_lng but does not call update. The
     * shown chart changes only on the next update call.
     */
    private lateinit var locationCallback: LocationCallback
    private lateinit var lastLocation: Location
    private var locationUpdateState = false

    /**
     * Set from items at the chosen row. The saved-entry View action calls update only when it is
     * non-empty.
     */
    var selectedName: String? = null
    var saveName = ""
    var mManagerFragment: ManagerFragment? = null
    /**
     * Assigned in onCreateView. addKundali and deleteKundali use it from worker threads.
     */
    lateinit var locaDb: AppDatabase

    companion object {

        /**
         * Request code for the place picker. onActivityResult acts only on results that carry it.
         */
        val REQUEST_ADDRESS = 132
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        private const val REQUEST_CHECK_SETTINGS = 2

    }

    /**
     * Starts at 1. It becomes 2 right after the first time picker is shown from onDateSet, even if
     * that picker is cancelled. At 1 the pickers start from the view-creation values; at 2 they
     * start from the my* values.
     */
    var validateDate = 1
    /**
     * kundaliNames, items and savedKundalis are kept index-aligned, so a row position in the
     * single-choice dialog indexes savedKundalis directly.
     */
    var kundaliNames = arrayListOf<String>()
    var savedKundalis = arrayListOf<ModelDb>()
    lateinit var items: Array<String>
    var nameid = arrayListOf<String>()
    /**
     * Address text shown in the details dialog, saved with new entries and passed to the adapter.
     */
    var myaddress = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_kundli, container, false)
        btnSavedKundali = view.findViewById(R.id.btnSavedKundali)
        // Both the activity and the database are force-unwrapped. During onCreateView the fragment
        // is attached, so the activity is present.
        locaDb = AppDatabase.getAppDatabase(activity!!)!!
        // Room LiveData re-emits after the table changes. Inserts and deletes therefore refresh
        // the lists below without a manual reload.
        val alldata: LiveData<List<ModelDb>> = locaDb.kundaliDao().getAllUsers()
        // The observer is tied to the view's lifecycle, so each new view of this fragment replaces
        // the old observer.
        alldata.observe(viewLifecycleOwner, { usersList ->
            kundaliNames.clear()
            savedKundalis.clear()
            listData.clear()
            listData.addAll(usersList)
            for (ldb in listData) {
                kundaliNames.add(ldb.name)
                nameid.add(ldb.id.toString())
                savedKundalis.add(ldb)
            }
            // items is lateinit and is set only here or in savedKundaliShow. Opening the saved
            // list before the first emission throws, though the size check on savedKundalis usually
            // guards it.
            items = kundaliNames.toTypedArray()
        })
        // Place precedence works in three steps. A place saved by the place picker wins first.
        // Otherwise locLAT, locLNG and ADDRESS from the AppConstant.MyPREFERENCES file are used
        // when SharedHelper has a locLAT value. Otherwise the field defaults stay.
        val lastLocation = SharedHelper.getKey(requireActivity(), "lastTimeUsedAddress")
        if (lastLocation.isNullOrEmpty()){
            if(SharedHelper.getKey(activity?.applicationContext,"locLAT") !=null){
                Toast.makeText(requireActivity(), "added default add", Toast.LENGTH_SHORT).show()
                AppConstant.sharedpreferences =
                    activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                // getString with an empty-string default; toString turns the nullable result into
                // a String.
                current_lat =
                    AppConstant.sharedpreferences!!.getString("locLAT", "").toString()
                current_lng =
                    AppConstant.sharedpreferences!!.getString("locLNG", "").toString()
                myaddress =  AppConstant.sharedpreferences!!.getString("ADDRESS", "").toString()
            }
        }
        else{
            // These three keys are written together in onActivityResult, so they describe the same
            // place.
            current_lat = SharedHelper.getKey(requireActivity(), "lastTimeLat")
            current_lng = SharedHelper.getKey(requireActivity(), "lastTimeLng")
            myaddress = SharedHelper.getKey(requireActivity(), "lastTimeUsedAddress")
        }
        viewPager = view.findViewById(R.id.viewPager)
        tabs = view.findViewById(R.id.tabs)
        val imgLoading = view.findViewById<RelativeLayout>(R.id.relativeLayout)
        btnSelectDateTime = view.findViewById(R.id.buttonDateAndTime)
        val btnMore = view.findViewById<Button>(R.id.buttonMore)
        val btnDasa = view.findViewById<Button>(R.id.btnUpcomingDasa)
        val btnDosha = view.findViewById<Button>(R.id.btnUpcomingDosha)
        val btnSaved = view.findViewById<Button>(R.id.btnSavedKundali)
        val lay1 = view.findViewById<LinearLayout>(R.id.sub)
        val lay2 = view.findViewById<LinearLayout>(R.id.sub2)

        // Calendar.MONTH counts from 0, hence the +1. HOUR_OF_DAY gives 0 to 23. For example,
        // March 5th at 14:07:09 gives day 5, month 3, hour 14, minute 7, seconds 9.
        val c = Calendar.getInstance()
        day = c.get(Calendar.DAY_OF_MONTH)
        month = c.get(Calendar.MONTH) + 1
        year = c[Calendar.YEAR]
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)
        seconds = c.get(Calendar.SECOND)
        // The my* fields start equal to the current time, so saving before any pick stores the
        // current date and time.
        myDay = day
        myMonth = month
        myYear = year
        myHour = hour
        myMinute = minute
        myseconds = seconds

        showKundali()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local captured by the click lambda, toggling between showing (0 to 1) and hiding (1 to
        // 0) the two rows. Each show sets the btnforPlaces listener again, replacing the previous
        // one.
        var forviews = 0
        //visible/gone lat log
       requireView().findViewById<MaterialButton>(R.id.buttonMore).setOnClickListener {
           if(forviews==0){
               requireView().findViewById<LinearLayout>(R.id.sub).visibility=View.VISIBLE
               requireView().findViewById<LinearLayout>(R.id.sub2).visibility=View.VISIBLE
               forviews=1
               requireView().findViewById<MaterialButton>(R.id.btnforPlaces).setOnClickListener{
                   val locationPickerIntent = LocationPickerActivity.Builder()
                       .build(activity!!)
                   // The chosen place returns through onActivityResult with REQUEST_ADDRESS.
                   startActivityForResult(locationPickerIntent, REQUEST_ADDRESS)
               }
           }else{
               requireView().findViewById<LinearLayout>(R.id.sub).visibility=View.GONE
               requireView().findViewById<LinearLayout>(R.id.sub2).visibility=View.GONE
               forviews=0
           }
       }
        // This button opens the save-name popup. Confirming stores the current my* values and
        // place under the typed name.
        requireView().findViewById<MaterialButton>(R.id.btnforTimeZone).setOnClickListener {
            val dialog = activity?.let { it1 -> Dialog(it1) }
            dialog!!.setContentView(R.layout.savenamepopup)
            // This local shadows the saveName field. Its text, possibly empty, goes to addKundali
            // unchanged.
            val saveName = dialog.findViewById<EditText>(R.id.editTextTextEmailAddress2)
            val btn_confirm = dialog.findViewById<CardView>(R.id.btn_confirm)
            val btn_cancel = dialog.findViewById<CardView>(R.id.btn_cancel)
            btn_confirm.setOnClickListener {
                dialog.dismiss()
                addKundali(saveName?.text.toString())
            }
            btn_cancel?.setOnClickListener{
                dialog.dismiss()
            }
            // A transparent window background leaves only the popup layout's own background
            // visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        //saved kundali button
        btnSavedKundali.setOnClickListener{
            // The dialog opens only when at least one entry exists; otherwise the click does
            // nothing.
            if(savedKundalis.size!=0){
                MaterialAlertDialogBuilder(requireActivity()).setTitle("Select From Saved Kundali")
                    .setNeutralButton(resources.getString(R.string.cancel)) { dialog, which ->
                    // Respond to neutral button press
                }.setNegativeButton("Delete") { dialog, which ->
                        if (savedKundalis.size!=0) {
                            // checkedItemPosition is -1 when no row was tapped, because the list
                            // starts with no valid row checked.
                            val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                            if(selectedPosition!=savedKundalis.size){
                                deleteKundali(savedKundalis[selectedPosition].id.toString())
                            }
                        }
                }.setPositiveButton("View") { dialog, which ->
                    val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                    if(savedKundalis.size!=0){
                        try {
                            // items and savedKundalis share indices. A position of -1 throws here,
                            // the empty catch swallows it, and nothing changes.
                            selectedName = items[selectedPosition]
                            Log.e("gfgfgdfgdfgdfgf", "onCreateView: " + savedKundalis[selectedPosition].day +" "+savedKundalis[selectedPosition].month+"  "+savedKundalis[selectedPosition].year+"  "+savedKundalis[selectedPosition].hour+"  "+savedKundalis[selectedPosition].minute+"  "+savedKundalis[selectedPosition].seconds+"  "+savedKundalis[selectedPosition].lat+"  "+savedKundalis[selectedPosition].lng+"  "+savedKundalis[selectedPosition].time)
                            btnSavedKundali.text = savedKundalis[selectedPosition].name
                            myname = savedKundalis[selectedPosition].name
                            myaddress = savedKundalis[selectedPosition].address
                            if(!selectedName.isNullOrEmpty()){
                                // Saved entries store the same string forms that update takes,
                                // including their own stored time value.
                                update(
                                    savedKundalis[selectedPosition].day,
                                    savedKundalis[selectedPosition].month,
                                    savedKundalis[selectedPosition].year,
                                    savedKundalis[selectedPosition].hour,
                                    savedKundalis[selectedPosition].minute,
                                    savedKundalis[selectedPosition].seconds,
                                    savedKundalis[selectedPosition].lat,
                                    savedKundalis[selectedPosition].lng,
                                    savedKundalis[selectedPosition].time
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }

                }.setSingleChoiceItems(items, items.size){dialog, which-> }.show()
            }
        }

        // The client comes from the host activity, and the callback that consumes its results is
        // assigned just below.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                lastLocation = locationResult.lastLocation
                current_lat = lastLocation!!.latitude.toString()
                current_lng = lastLocation!!.longitude.toString()
            }
        }
        // first chart for the current date and place, shown after a short delay unless the view
        // is gone by then
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // The launch runs on Main, and delay suspends it, so the rest of onViewCreated runs
            // first. mAdapter is therefore already set when this update reaches the adapter.
            delay(1000)
            // Draws from the view-creation date and the place chosen in onCreateView. It passes
            // "5.5" as the time argument, which the details dialog labels Timezone.
            update(
                day.toString(),
                month.toString(),
                year.toString(),
                hour.toString(),
                minute.toString(),
                seconds.toString(),
                current_lat,
                current_lng,
                "5.5"
            )
            // Hides the loading image once the first chart has been requested.
            requireView().findViewById<ImageView>(R.id.img_loading)?.visibility = View.GONE
        }

        // Using childFragmentManager nests the tab fragments inside this fragment.
        mAdapter = TabsAdapter(childFragmentManager, activity!!)



        //sets view PAger
        viewPager.offscreenPageLimit = 7
        viewPager.adapter = mAdapter

        // TabLayout builds its tabs from the adapter's page titles and follows page changes.
        tabs.setupWithViewPager(viewPager)

        // for date and time ui button
        var dtTxt = "$minute"
        // Pads single-digit minutes, so minute 7 shows as 07. This first text has no bar between
        // date and time, unlike the text set after picking.
        if (minute <= 9) {
            dtTxt = "0$minute"
        }
        btnSelectDateTime.text = "$day-$month-$year $hour:$dtTxt"

        //calendar ui
        btnSelectDateTime.setOnClickListener {
            // DatePickerDialog expects a month counted from 0, hence month - 1. The first opening
            // starts at the view-creation date; later ones start at the last chosen date.
            if(validateDate == 1){
                DatePickerDialog(activity!!, this, year, month - 1, day).show()
            }else{
                DatePickerDialog(activity!!, this, myYear, myMonth - 1, myDay).show()
            }
        }
    }

    /**
     * Builds an entry from the my* date and time, the current place and myaddress, with time
     * "5.5". It then inserts it off the main thread, because Room rejects main-thread queries by
     * default.
     */
    internal fun addKundali(name: String) {
        val model =
            ModelDb(
                id = Math.random().toInt(),
                name = name,
                address = myaddress,
                day = myDay.toString(),
                month = myMonth.toString(),
                year = myYear.toString(),
                hour = myHour.toString(),
                minute = myMinute.toString(),
                seconds = myseconds.toString(),
                lat = current_lat,
                lng = current_lng,
                time = "5.5"
            )
        thread {
            // After the insert, the LiveData observer from onCreateView refreshes names and
            // entries.
            locaDb.kundaliDao().insert(model)
            showKundali()
        }
    }

    /**
     * Only id carries a value in the entity passed to delete; every other field is blank.
     * delete_id must parse as an Int, or toInt throws on the worker thread. Callers pass
     * id.toString(), which parses.
     */
    internal fun deleteKundali(delete_id: String) {
        thread {
            locaDb.kundaliDao().delete(
                ModelDb(
                    id = delete_id.toInt(),
                    name = "",
                    address = "",
                    day = "",
                    month = "",
                    year = "",
                    hour = "",
                    minute = "",
                    seconds = "",
                    lat = "",
                    lng = "",
                    time = ""
                )
            )
            showKundali()
        }
    }

    private fun showKundali() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            // With null data, lat and lng become null, and toString gives "null", which the check
            // below turns into a toast. A result without these extras gives 0.0.
            val lat = data?.getDoubleExtra("latitude", 0.0)
            val lng = data?.getDoubleExtra("longitude", 0.0)
            current_lat = lat.toString()
            current_lng = lng.toString()
            var address = data?.getStringExtra("location_address")
            myaddress = address.toString()
            val geocoder = Geocoder(activity)
            var addresses: List<Address> = ArrayList()
            try {
                if (current_lat != "null") {
                    // Persisting the place makes the next onCreateView start from it instead of
                    // the default preferences.
                    SharedHelper.putKey(requireActivity(),"lastTimeUsedAddress",address)
                    SharedHelper.putKey(requireActivity(),"lastTimeLat",current_lat)
                    SharedHelper.putKey(requireActivity(),"lastTimeLng",current_lng)

                    // Redraws at the new place, using the user's latest my* date and time.
                    update(
                        myDay.toString(),
                        myMonth.toString(),
                        myYear.toString(),
                        myHour.toString(),
                        myMinute.toString(),
                        myseconds.toString(),
                        current_lat,
                        current_lng,
                        "5.5"
                    )
                } else {
                    Toast.makeText(activity, "Something Went wrong", Toast.LENGTH_SHORT).show()
                }
            } catch (ioException: IOException) {
                // Catch network or other I/O problems.
                val errorMessage = ioException.message
                // Only an IOException whose message is exactly "grpc failed" is ignored; any other
                // is rethrown.
                if ((errorMessage == "grpc failed")) {
                } else {
                    throw ioException
                }
            }
        }
    }

    /**
     * Stores the chosen date with the month shifted to count from 1, then opens a time picker that
     * includes seconds. The chart redraws only when a time is set. The hour read here uses
     * Calendar.HOUR, which counts 0 to 11.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        myDay = dayOfMonth
        myYear = year
        myMonth = month + 1
        val c = Calendar.getInstance()
        hour = c.get(Calendar.HOUR)
        minute = c.get(Calendar.MINUTE)
        seconds = c[Calendar.SECOND]

        // First pass: the picker starts at the current clock, and validateDate then becomes 2.
        // Later passes go to the else branch and start at the previously chosen time.
        if (validateDate == 1){
            val c = Calendar.getInstance()
            val timePicker = MyTimePickerDialog(
                activity,
                object : MyTimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int) {
                        Log.e("fdfdfdfdfdssdas", "onDateSet: " + (getString(R.string.time) + hourOfDay + ":" + minute + ":" + seconds))
                        myHour = hourOfDay
                        myMinute = minute
                        myseconds = seconds
                        val geocoder = Geocoder(activity)
                        var addresses: List<Address> = ArrayList()
                        try {
                            // Asks for one address at the current place. With a result, ADDRESS is
                            // stored as "locality,subAdminArea,adminArea", for example "L,S,A",
                            // and a missing part appears as "null". myaddress itself is not
                            // changed here.
                            addresses = geocoder.getFromLocation(
                                current_lat.toDouble(),
                                current_lng.toDouble(),
                                1
                            )
                            // Reassigns the shared preferences field in AppConstant before the
                            // editor below uses it.
                            AppConstant.sharedpreferences =
                                activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                            if (addresses.size != 0) {
                                val editor = AppConstant.sharedpreferences!!.edit()
                                editor.putString(
                                    "ADDRESS",
                                    addresses[0].locality + "," + addresses[0].subAdminArea + "," + addresses[0].adminArea
                                )
                                editor.apply()
                            }
                        } catch (ioException: IOException) {
                            // Catch network or other I/O problems.
                            val errorMessage = ioException.message
                            if ((errorMessage == "grpc failed")) {
                            } else {
                                // Other I/O errors are only logged, so the update below still
                                // runs.
                                Log.e("KundliFragment", "onTimeSet: ", ioException)
                            }
                        }
                        // Runs whether or not geocoding succeeded, always with the current place
                        // and the just-chosen time.
                        update(
                            myDay.toString(),
                            myMonth.toString(),
                            myYear.toString(),
                            myHour.toString(),
                            myMinute.toString(),
                            myseconds.toString(),
                            current_lat,
                            current_lng,
                            "5.5"
                        )
                        var dtTxt = ""
                        if (myMinute <= 9) {
                            dtTxt = "0$myMinute"
                        } else {
                            dtTxt = "" + myMinute
                        }
                        // Same minute padding as the initial text, now with a bar between date and
                        // time, for example "5-3-Y | 9:05".
                        btnSelectDateTime.text = "$myDay-$myMonth-$myYear | $myHour:$dtTxt"
                    }
                },
                c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], c[Calendar.SECOND], true
            )
            timePicker.show()
            Log.e("djgkldfhgdkighlik", "onDateSet: " + c[Calendar.HOUR_OF_DAY] + c[Calendar.MINUTE] + c[Calendar.SECOND])
            validateDate = 2
        }else{
            // Later openings start the picker at the last chosen hour, minute and seconds.
            // validateDate stays 2.
            val c = Calendar.getInstance()
            val timePicker = MyTimePickerDialog(
                activity,
                object : MyTimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int) {
                        Log.e("fdsfdsfdsfs", "onDateSet: " + (getString(R.string.time) + hourOfDay + ":" + minute + ":" + seconds))
                        myHour = hourOfDay
                        myMinute = minute
                        myseconds = seconds
                        val geocoder = Geocoder(activity)
                        var addresses: List<Address> = ArrayList()
                        try {
                            addresses = geocoder.getFromLocation(
                                current_lat.toDouble(),
                                current_lng.toDouble(),
                                1
                            )
                            // Here the preferences are fetched only when a result exists, and
                            // ADDRESS gets the same three-part form as in the first branch.
                            if (addresses.size != 0) {
                                AppConstant.sharedpreferences =
                                    activity?.getSharedPreferences(
                                        AppConstant.MyPREFERENCES,
                                        Context.MODE_PRIVATE
                                    )
                                val editor = AppConstant.sharedpreferences!!.edit()
                                editor.putString(
                                    "ADDRESS",
                                    addresses[0].locality + "," + addresses[0].subAdminArea + "," + addresses[0].adminArea
                                )
                                editor.apply()
                            }
                        } catch (ioException: IOException) {
                            val errorMessage = ioException.message
                            if ((errorMessage == "grpc failed")) {
                            } else {
                                Log.e("KundliFragment", "onTimeSet: ", ioException)
                            }
                        }
                        // Same redraw as in the first branch, using the newly chosen time.
                        update(
                            myDay.toString(),
                            myMonth.toString(),
                            myYear.toString(),
                            myHour.toString(),
                            myMinute.toString(),
                            myseconds.toString(),
                            current_lat,
                            current_lng,
                            "5.5"
                        )
                        var dtTxt = ""
                        if (myMinute <= 9) {
                            dtTxt = "0$myMinute"
                        } else {
                            dtTxt = "" + myMinute
                        }
                        btnSelectDateTime.text = "$myDay-$myMonth-$myYear | $myHour:$dtTxt"
                    }
                },
                myHour,
                myMinute,
                myseconds,
                true
            )
            timePicker.show()
        }
    }

    /**
     * The platform picker has no seconds, so myseconds keeps its earlier value. The text is
     * refreshed before the chart.
     */
    override fun onTimeSet(view: android.widget.TimePicker?, hourOfDay: Int, minute: Int) {
        myHour = hourOfDay
        myMinute = minute
        var dtTxt = ""
        if (myMinute <= 9) {
            dtTxt = "0$myMinute"
        } else {
            dtTxt = "" + myMinute
        }
        btnSelectDateTime.text = "$myDay-$myMonth-$myYear | $myHour:$dtTxt"
        update(
            myDay.toString(),
            myMonth.toString(),
            myYear.toString(),
            myHour.toString(),
            myMinute.toString(),
            "5.5",
            current_lat,
            current_lng,
            "5.5"
        )
    }

    //update function
    fun update(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        seconds: String,
        lat: String,
        lng: String,
        time: String
    ) {
        // Passes the given values, myaddress and the adapter itself to TabsAdapter.update. It then
        // rebinds the details button so its dialog shows these same values.
        Log.e("ldfndfd", "update: $day-$month-$year-$hour-$minute-$seconds-$lat-$lng")
        val geocoder = Geocoder(activity)
        var addresses: List<Address> = ArrayList()
        try {
            // Reassigns the shared preferences field in AppConstant. The address list stays empty
            // here, so the block below writes nothing.
            AppConstant.sharedpreferences =
                activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
            if (addresses.size != 0) {
                val editor = AppConstant.sharedpreferences!!.edit()
                editor.putString(
                    "ADDRESS",
                    addresses[0].locality + "," + addresses[0].subAdminArea + "," + addresses[0].adminArea
                )
                editor.apply()
            }
        } catch (ioException: IOException) {
            val errorMessage = ioException.message
            if ((errorMessage == "grpc failed")) {
            } else {
                throw ioException
            }
        }
        // With mAdapter null, the safe call skips the whole call, including its arguments. The !!
        // therefore runs only when mAdapter is set.
        mAdapter?.update(day,month,year,hour,minute,seconds,lat,lng,time, myaddress,this.mAdapter!!)
        // requireView throws when the fragment has no view, for example if a picker callback
        // arrives after the view is destroyed.
        val btnseedetails = requireView().findViewById<MaterialButton>(R.id.btnforseedetails)
        if (btnseedetails != null) {
            // Each update replaces the listener, so the dialog shows the latest parameters. myname
            // and myaddress are read when the button is clicked, not when update runs.
            btnseedetails.setOnClickListener {
                // trimMargin removes everything up to each leading bar, so the message lines start
                // at their labels.
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Kundali Details")
                    .setMessage(
                        """Name :" $myname"
                            |
                            |Day : $day
                            |
                            |Month : $month
                            |
                            |Year : $year
                            |
                            |Hour : $hour
                            |
                            |Minute : $minute
                            |
                            |Seconds : $seconds
                            |
                            |Lat : $lat
                            |
                            |Lng : $lng
                            |
                            |Timezone : $time
                            |
                            |Address : $myaddress
                        """.trimMargin()
                    )
                    .setPositiveButton("Okay") { dialog, which -> }
                    .show()
            }
        }
    }

    /**
     * Replaces the four fields with the caller's objects, then shows the same saved-entry dialog
     * as the saved button. The dialog uses the passed activity as its context, but resources still
     * needs this fragment to be attached.
     */
    fun savedKundaliShow(
        newSavedNames: ArrayList<String>,
        newSavedKundalis: ArrayList<ModelDb>,
        listDataa: ArrayList<ModelDb>,
        itemss: Array<String>,
        requireActivity: FragmentActivity
    ){
        // These fields now refer to the caller's lists. Later Room emissions clear and refill
        // those same list objects, while items gets a new array.
        kundaliNames = newSavedNames
        savedKundalis = newSavedKundalis
        listData = listDataa
        items = itemss

        Log.e("Dsdsdsd", "savedKundaliShow: called"+itemss )

        // The dialog appears only when entries exist. Delete removes the entry at the checked row,
        // and View redraws from it.
        if(savedKundalis.size!=0){
            MaterialAlertDialogBuilder(requireActivity).setTitle("Select From Saved Kundali").setNeutralButton(resources.getString(R.string.cancel)) { dialog, which ->
                // Respond to neutral button press
            }.setNegativeButton("Delete") { dialog, which ->
                if (savedKundalis.size!=0) {
                    // As in the saved button's dialog, the position is -1 when no row has been
                    // tapped.
                    val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                    if(selectedPosition!=savedKundalis.size){
                        deleteKundali(savedKundalis[selectedPosition].id.toString())
                    }
                }
            }.setPositiveButton("View") { dialog, which ->
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                if(savedKundalis.size!=0){
                    try {
                        // A position of -1 throws here, and the empty catch leaves every field
                        // unchanged.
                        selectedName = items[selectedPosition]
                        Log.e("gfgfgdfgdfgdfgf", "onCreateView: " + savedKundalis[selectedPosition].day +" "+savedKundalis[selectedPosition].month+"  "+savedKundalis[selectedPosition].year+"  "+savedKundalis[selectedPosition].hour+"  "+savedKundalis[selectedPosition].minute+"  "+savedKundalis[selectedPosition].seconds+"  "+savedKundalis[selectedPosition].lat+"  "+savedKundalis[selectedPosition].lng+"  "+savedKundalis[selectedPosition].time)
                        btnSavedKundali.text = savedKundalis[selectedPosition].name
                        myname = savedKundalis[selectedPosition].name
                        myaddress = savedKundalis[selectedPosition].address
                        if(!selectedName.isNullOrEmpty()){
                            // Redraws from the stored strings of the chosen entry, including its
                            // own time value.
                            update(
                                savedKundalis[selectedPosition].day,
                                savedKundalis[selectedPosition].month,
                                savedKundalis[selectedPosition].year,
                                savedKundalis[selectedPosition].hour,
                                savedKundalis[selectedPosition].minute,
                                savedKundalis[selectedPosition].seconds,
                                savedKundalis[selectedPosition].lat,
                                savedKundalis[selectedPosition].lng,
                                savedKundalis[selectedPosition].time
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

            } .setSingleChoiceItems(items, items.size){dialog, which-> }
                .show()
        }

    }

}
