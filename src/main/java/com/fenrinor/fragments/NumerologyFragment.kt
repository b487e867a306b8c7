/*
 * Shows numerology pages in a tabbed ViewPager and feeds each of them one birth record (name, day,
 * month, year, hour, minute, seconds, latitude, longitude and a time value) through update(),
 * which passes it to the adapter and rebinds the details button. The record starts from the first
 * saved row in the Room table, or from the current clock and a stored location when the table is
 * empty. The user can then replace parts of it by picking a saved entry, a place from the location
 * picker, or a date followed by a time in two chained dialogs. The my* fields, current_lat,
 * current_lng and myaddress hold the record being built, and validateDate and onetime decide which
 * values the pickers and the observer start from. Inserts and deletes run on worker threads
 * through the DAO, and the observer then rebuilds the in-memory lists from the new table contents.
 */
package com.fenrinor.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.fenrinor.R
import com.fenrinor.adapters.NumerologyAdapter
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.SharedHelper
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import com.ikovac.timepickerwithseconds.TimePicker
import com.draveren.leku.LocationPickerActivity
import java.util.Calendar
import kotlin.concurrent.thread

class NumerologyFragment() : Fragment(), DatePickerDialog.OnDateSetListener{
    /**
     * Today's month, 1-based, captured in onCreateView; the first date picker subtracts 1 because
     * DatePickerDialog expects a 0-based month.
     */
    var month:Int=0
    private var mAdapter: NumerologyAdapter? = null
    lateinit var locaDb: AppDatabase
    /**
     * day, year, hour, minute and seconds hold the clock values read in onCreateView; they seed
     * the my* fields and the first date picker.
     */
    var day=0
    var year =0
    var hour=0
    var minute=0
    var seconds=0
    /**
     * The my* fields hold the record the user is building; update(), addKundali() and the later
     * date and time pickers all read them.
     */
    var myDay=0
    var myMonth=0
    var myYear =0
    var myHour=0
    var myMinute=0
    var myseconds=0
    var address=0
    /**
     * Holds the latest emission from the DAO; the observer clears and refills it on every change,
     * in the same order as the two lists below.
     */
    private val listData = ArrayList<ModelDb>()
    /**
     * Is 1 until the first date has been set; onDateSet then sets it to 2, and from then on the
     * date button opens on the chosen values instead of today's.
     */
    var validateDate=1
    /**
     * These stay "0" when no stored location is found in onCreateView; they are kept as text
     * because update() and ModelDb take strings.
     */
    var current_lat = "0"
    var current_lng = "0"
    var name=""
    /**
     * Filled only by the observer; the saved-entries button reads it only when savedKundalis is
     * non-empty, which can only happen after the observer has assigned it.
     */
    lateinit var items: Array<String>
    var myName=""
    var myaddress =""
    /**
     * kundaliNames and savedKundalis are rebuilt together, so index i in each names the same row,
     * and the saved-entries dialog relies on that to map a checked position back to a record.
     */
    var kundaliNames:ArrayList<String> = ArrayList<String>()
    var savedKundalis:ArrayList<ModelDb> = ArrayList<ModelDb>()
    var nameid:ArrayList<String> = ArrayList<String>()
    /**
     * Starts at 1 and turns to 2 on the first non-empty emission, so later emissions caused by
     * saving or deleting do not overwrite the current choice with the first row again.
     */
    var onetime=1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses activity!!, so the fragment must be attached when its view is created.
        locaDb = AppDatabase.getAppDatabase(activity!!)!!



        // Location source: when no address was picked before (key missing or empty), the values
        // saved under locLAT, locLNG and ADDRESS are used, but only if SharedHelper reports locLAT
        // as non-null; otherwise the last picked place is used. If neither source applies, the
        // coordinates stay "0" and myaddress stays empty.
        if(SharedHelper.getKey(requireActivity(),"lastTimeUsedAddress")==null || SharedHelper.getKey(requireActivity(),"lastTimeUsedAddress")!!.isEmpty()) {
            if(SharedHelper.getKey(activity?.applicationContext, "locLAT") !=null) {
                // Assigns the shared preferences object held in AppConstant before reading; each
                // getString falls back to an empty string for a missing key.
                AppConstant.sharedpreferences =
                    activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)!!
                 current_lat =
                    AppConstant.sharedpreferences.getString("locLAT", "").toString()
                 current_lng = AppConstant.sharedpreferences.getString("locLNG", "").toString()
                 myaddress = AppConstant.sharedpreferences.getString("ADDRESS", "").toString()

            }
        }else{
             current_lat = SharedHelper.getKey(requireActivity(),"lastTimeLat")
             current_lng = SharedHelper.getKey(requireActivity(),"lastTimeLng")
             myaddress = SharedHelper.getKey(requireActivity(),"lastTimeUsedAddress")
        }

        // The observer is tied to this fragment's view, so update() only runs while the view
        // exists and a new view replaces the old observer.
        locaDb.kundaliDao().getAllUsers().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Clearing first keeps the lists a copy of this emission only, so a deleted row
            // disappears from the saved-entries dialog.
            kundaliNames.clear()
            savedKundalis.clear()
            listData.clear()
            listData.addAll(it)
            for (kundali in listData) {
                kundaliNames.add(kundali.name)
                nameid.add(kundali.id.toString())
                savedKundalis.add(kundali)
            }

            // The array given to the saved-entries dialog; it is replaced on every emission.
            items = kundaliNames.toTypedArray()


            // A non-empty table applies its first row only once (see onetime). An empty table,
            // including after the last entry is deleted, shows "No Name" with the my* date and
            // time and the current location; myName itself is left unchanged.
            if(!listData.isEmpty()){
                if(onetime==1) {
                    onetime=2
                    myName=savedKundalis.get(0).name
                    myaddress=savedKundalis.get(0).address

                    update(myName,
                        listData.get(0).day,
                        listData.get(0).month,
                        listData.get(0).year,
                        listData.get(0).hour,
                        listData.get(0).minute,
                        listData.get(0).seconds,
                        listData.get(0).lat,
                        listData.get(0).lng,
                        listData.get(0).time
                    )
                }
            }else{
                update("No Name",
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
            }
        })



        // Calendar.MONTH is 0-based, so the +1 turns a reading of 2 into month 3; hour uses
        // HOUR_OF_DAY, giving 0 to 23.
        val c = Calendar.getInstance()
        day = c.get(Calendar.DAY_OF_MONTH)
        month = c.get(Calendar.MONTH) + 1
        year = c.get(Calendar.YEAR)
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)
        seconds = c.get(Calendar.SECOND)



        // name is never reassigned, so myName starts empty, which makes the places button ask for
        // a name before opening the map.
        myName = name
        myDay=day
        myMonth=month
        myYear=year
        myHour=hour
        myMinute=minute
        myseconds=seconds



        return inflater.inflate(R.layout.fragment_numerology, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter uses childFragmentManager, so its pages belong to this fragment; an
        // offscreen limit of 7 keeps up to seven pages on each side of the current one alive
        // instead of destroying them.
        mAdapter = NumerologyAdapter(childFragmentManager, activity!!)
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 7
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        requireView().findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))


        // A local flag captured by the click lambda; 0 means the extra rows are hidden, and each
        // click flips it and the visibility of sub and sub2.
        var forviews =0
        requireView().findViewById<MaterialButton>(R.id.buttonMore).setOnClickListener {
            if(forviews==0) {
                requireView().findViewById<LinearLayout>(R.id.sub).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.sub2).visibility = View.VISIBLE
                forviews = 1

                // yha mara map khul raha he ...........
                requireView().findViewById<MaterialButton>(R.id.btnforPlaces).setOnClickListener {

                    // With no name yet, a dialog asks for one first and opens the location picker
                    // only after confirm; cancel closes it without opening the picker. Either way
                    // the result arrives in onActivityResult under KundliFragment.REQUEST_ADDRESS.
                    if (myName.equals("")) {


                        var cancelButton: CardView?
                        var editTextTextEmailAddress2 : EditText? = null
                        val dialog = Dialog(requireActivity())
                        dialog.setContentView(R.layout.savenamepopup)
                        var ok = dialog.findViewById<CardView>(R.id.btn_confirm)
                        cancelButton = dialog.findViewById<CardView>(R.id.btn_cancel)
                        editTextTextEmailAddress2 = dialog.findViewById<EditText>(R.id.editTextTextEmailAddress2)
                        ok?.setOnClickListener {
                            myName=editTextTextEmailAddress2?.text.toString()
                            dialog.dismiss()
                            val builder = LocationPickerActivity.Builder()
                            val intent = builder.build(requireActivity())
                            startActivityForResult(intent, KundliFragment.REQUEST_ADDRESS)
                        }
                        cancelButton?.setOnClickListener {
                            dialog.dismiss()
                        }
                        // A transparent window background lets the popup layout's own shape show
                        // instead of the default dialog frame.
                        dialog.window?.setBackgroundDrawable(
                            ColorDrawable(
                                Color.TRANSPARENT
                            )
                        )
                        dialog.show()
                    }else{
                        val builder = LocationPickerActivity.Builder()
                        val intent = builder.build(requireActivity())
                        startActivityForResult(intent, KundliFragment.REQUEST_ADDRESS)

                    }

                }

            }
            else{
                requireView().findViewById<LinearLayout>(R.id.sub).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.sub2).visibility = View.GONE

                forviews=0
            }


        }







        // Saving: the popup shows myName read-only, and confirm stores the current my* date and
        // time, myaddress and coordinates through addKundali.
        requireView().findViewById<MaterialButton>(R.id.btnforTimeZone).setOnClickListener {
            lateinit var editTextTextEmailAddress2: EditText
            var cancelButton: CardView?
            val dialog = Dialog(requireActivity())
            dialog.setContentView(R.layout.savenamepopup)
            var ok = dialog.findViewById<CardView>(R.id.btn_confirm)
             cancelButton = dialog.findViewById<CardView>(R.id.btn_cancel)
            editTextTextEmailAddress2 =dialog.findViewById<EditText>(R.id.editTextTextEmailAddress2)
            editTextTextEmailAddress2.isEnabled=false
            editTextTextEmailAddress2.setText(myName)
            ok.setOnClickListener {
                    dialog.dismiss()
                    addKundali(editTextTextEmailAddress2.text.toString())
            }
            cancelButton?.setOnClickListener {
                dialog.dismiss()
            }

            dialog.window?.setBackgroundDrawable(
                ColorDrawable(
                    Color.TRANSPARENT
                )
            )
            dialog.show()

        }









        // yha pa mere saved kundali dekani he ...

        requireView().findViewById<MaterialButton>(R.id.btnSavedKundali).setOnClickListener {

            // Does nothing while no entries are saved, which also means items has been assigned
            // whenever the dialog below is built.
            if(!savedKundalis.isEmpty()) {
                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle("Select From Saved Kundali")
                    .setNeutralButton(resources.getString(R.string.cancel)) { dialog, which ->
                    }
                    .setNegativeButton("Delete") { dialog, which ->

                        if(!savedKundalis.isEmpty()) {
                            val listView: ListView = (dialog as AlertDialog).listView
                            // checkedItemPosition is read from the dialog's own list, so the index
                            // lines up with savedKundalis only while the observer has not refilled
                            // that list since the dialog opened.
                            val selectedPosition: Int = listView.checkedItemPosition

                            // the checked position stays at the list size while nothing was chosen
                            if(selectedPosition != savedKundalis.size) {
                                // The id is turned to text here and parsed back in deleteKundali.
                                deleteKundali(savedKundalis.get(selectedPosition).id.toString())
                            }
                        }

                    }
                    .setPositiveButton("View") { dialog, which ->
                        val listView: ListView = (dialog as AlertDialog).listView
                        // When nothing was chosen this is the out-of-range start position, so the
                        // get calls below throw and the catch block leaves every field unchanged.
                        val selectedPosition: Int = listView.checkedItemPosition

                        if(!savedKundalis.isEmpty()) {
                            try {

                                Log.e("gfgfgdfgdfgdfgf", "onCreateView: "+savedKundalis.get(selectedPosition).name+" "+savedKundalis.get(selectedPosition).day+" "+savedKundalis.get(selectedPosition).month+"  "+savedKundalis.get(selectedPosition).year+"  "+savedKundalis.get(selectedPosition).hour+"  "+savedKundalis.get(selectedPosition).minute+"  "+savedKundalis.get(selectedPosition).seconds+"  "+savedKundalis.get(selectedPosition).lat+"  "+savedKundalis.get(selectedPosition).lng+"  "+savedKundalis.get(selectedPosition).time)



                                // The button text changes to the chosen name even when the record
                                // is not applied below.
                                requireView().findViewById<MaterialButton>(R.id.btnSavedKundali).text =
                                    savedKundalis.get(selectedPosition).name

                                myaddress = savedKundalis.get(selectedPosition).address


                                // The chosen record is passed to update() only when myName is
                                // non-empty; with an empty name only the button text and myaddress
                                // change.
                                if(!myName.length.equals(0)) {

                                    myName = savedKundalis.get(selectedPosition).name

                                    update(
                                        savedKundalis.get(selectedPosition).name,
                                        savedKundalis.get(selectedPosition).day,
                                        savedKundalis.get(selectedPosition).month,
                                        savedKundalis.get(selectedPosition).year,
                                        savedKundalis.get(selectedPosition).hour,
                                        savedKundalis.get(selectedPosition).minute,
                                        savedKundalis.get(selectedPosition).seconds,
                                        savedKundalis.get(selectedPosition).lat,
                                        savedKundalis.get(selectedPosition).lng,
                                        savedKundalis.get(selectedPosition).time
                                    )
                                }

                            }catch (e:Exception){}


                        }



                    }
                    .setSingleChoiceItems(items, items.size) { dialog, which ->
                    }
                    .show()
            }

        }




        // Minutes 0 to 9 get a leading zero and the hour does not, so hour 9 and minute 5 show as
        // "9:05".
        if(minute<=9){
            requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).text="$day-$month-$year $hour:0$minute"
        }
        else{
            requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).text="$day-$month-$year $hour:$minute"
        }

        requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).setOnClickListener {
            // The first time, the picker opens on today's date; after that it opens on the last
            // chosen date, and the name field is prefilled with myName. In both cases the name
            // typed in is stored before the date picker appears.
            if(validateDate==1) {
                var cancelButton: CardView?
                var editTextTextEmailAddress2 : EditText? = null
                val dialog = Dialog(requireActivity())
                dialog.setContentView(R.layout.savenamepopup)
                var ok = dialog.findViewById<CardView>(R.id.btn_confirm)
                cancelButton = dialog.findViewById<CardView>(R.id.btn_cancel)
                editTextTextEmailAddress2 = dialog.findViewById<EditText>(R.id.editTextTextEmailAddress2)
                ok?.setOnClickListener {
                    myName=editTextTextEmailAddress2?.text.toString()
                    DatePickerDialog(activity!!, this@NumerologyFragment, year, month - 1, day).show()
                    dialog.dismiss()
                }
                cancelButton?.setOnClickListener {
                    dialog.dismiss()
                }
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
                dialog.show()
            }else{
                var cancelButton: CardView?
                var editTextTextEmailAddress2 : EditText? = null
                val dialog = Dialog(requireActivity())
                dialog.setContentView(R.layout.savenamepopup)
                var ok = dialog.findViewById<CardView>(R.id.btn_confirm)
                cancelButton = dialog.findViewById<CardView>(R.id.btn_cancel)
                editTextTextEmailAddress2 = dialog.findViewById<EditText>(R.id.editTextTextEmailAddress2)
                editTextTextEmailAddress2?.setText(myName)
                ok?.setOnClickListener {
                    myName=editTextTextEmailAddress2?.text.toString()
                    DatePickerDialog(activity!!, this@NumerologyFragment, myYear, myMonth - 1, myDay).show()
                    dialog.dismiss()
                }
                cancelButton?.setOnClickListener {
                    dialog.dismiss()
                }
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
                dialog.show()
            }

        }
    }



    /**
     * Handles the location picker's result: the coordinates and address become the current place
     * and are stored under the lastTime keys, so the next onCreateView prefers them over the other
     * stored location.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

            // Any other request code or a cancelled pick leaves the place unchanged.
            if (requestCode == KundliFragment.REQUEST_ADDRESS) {
                if (resultCode == Activity.RESULT_OK) {
                    // If data is null, latitude and longitude are null and become the text "null" in
                    // current_lat and current_lng.
                    val latitude = data?.getDoubleExtra("latitude", 0.0)
                    val longitude = data?.getDoubleExtra("longitude", 0.0)
                     current_lat = latitude.toString()
                     current_lng = longitude.toString()
                    val address = data?.getStringExtra("location_address")
                    myaddress = address.toString()

                    SharedHelper.putKey(
                        requireActivity(), "lastTimeUsedAddress", address)

                    SharedHelper.putKey(
                        requireActivity(), "lastTimeLat",current_lat)
                    SharedHelper.putKey(
                        requireActivity(), "lastTimeLng",current_lng)


                    // The rest of the record comes from the my* fields, so the pages show the new
                    // place with the already chosen date and time.
                    update(
                        myName,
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
                }
            }
        }


    /**
     * DatePicker gives a 0-based month, so +1 keeps myMonth 1-based; for example, a picked month
     * of 0 is stored as 1.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        myDay=dayOfMonth
        myYear=year
        myMonth=month+1


        var c = Calendar.getInstance()
        hour = c.get(Calendar.HOUR)
        minute = c.get(Calendar.MINUTE)
        seconds = c.get(Calendar.SECOND)


        // The first time, the time picker opens on the current clock in 24-hour mode and
        // validateDate becomes 2; later pickers open on the last chosen myHour, myMinute and
        // myseconds. Each path calls update() only after a time is set, so picking a date and then
        // cancelling the time keeps the new date in my* without showing it.
        if(validateDate==1){
            val c: Calendar = Calendar.getInstance()
            val timePickerDialog =
                MyTimePickerDialog(requireActivity(),
                    object : MyTimePickerDialog.OnTimeSetListener{
                        override fun onTimeSet(
                            view: TimePicker?,
                            hourOfDay: Int,
                            minute: Int,
                            seconds: Int,
                        ) {

                            // og is built only for the log line below; %02d pads each part to two
                            // digits, so 7 becomes "07".
                            val time: String = getString(R.string.time)
                            val og = StringBuilder()
                                .append(time)
                                .append(String.format("%02d", hourOfDay) + ":")
                                .append(String.format("%02d", minute) + ":")
                                .append(String.format("%02d", seconds)).toString()
                            Log.e("jkdshfdkj", "onDateSet: $og")

                            myHour=hourOfDay
                            myMinute=minute
                            myseconds=seconds

                             update(myName,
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
                            // Same leading-zero rule as the first label, but with " | " between
                            // the date and the time.
                            if(myMinute<=9){
                                requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).text="$myDay-$myMonth-$myYear | $myHour:0$myMinute"
                            }
                            else{
                                requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).text="$myDay-$myMonth-$myYear | $myHour:$myMinute"
                            }
                        }
                    },
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND),
                    true)
            timePickerDialog.show()
            validateDate=2
        }else{
            // Same handling as the first branch; only the starting time of the picker differs.
            val c: Calendar = Calendar.getInstance()
             MyTimePickerDialog(requireActivity(),
                object : MyTimePickerDialog.OnTimeSetListener{
                    override fun onTimeSet(
                        view: TimePicker?,
                        hourOfDay: Int,
                        minute: Int,
                        seconds: Int,
                    ) {

                        val time: String = getString(R.string.time)
                        val og = StringBuilder()
                            .append(time)
                            .append(String.format("%02d", hourOfDay) + ":")
                            .append(String.format("%02d", minute) + ":")
                            .append(String.format("%02d", seconds)).toString()
                        Log.e("jkdshfdkj", "onDateSet: $og")

                        myHour=hourOfDay
                        myMinute=minute
                        myseconds=seconds

                        update(myName,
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
                        if(myMinute<=9){
                            requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).text="$myDay-$myMonth-$myYear | $myHour:0$myMinute"
                        }
                        else{
                            requireView().findViewById<MaterialButton>(R.id.buttonDateAndTime).text="$myDay-$myMonth-$myYear | $myHour:$myMinute"
                        }
                    }
                },
                myHour,
                myMinute,
                myseconds,
                true).show()
        }
         }








    /**
     * Runs the insert on a new thread, since Room rejects queries on the main thread by default;
     * the observer then sees the new row, and onetime keeps the current choice on screen.
     */
    fun addKundali(name:String){
        thread {
            // Every field is stored as text, taken from the my* values, myaddress and the current
            // coordinates at the moment the thread runs.
            val userModel = ModelDb(
                Math.random().toInt(),
                name,
                myaddress,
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
            locaDb.kundaliDao().insert(userModel)
        }

    }

    /**
     * delete_id comes from an id turned to text, so toInt reads it back; text that is not a number
     * would throw on the worker thread.
     */
    fun deleteKundali(delete_id:String){
        thread {

            // Only the id is taken from the selected entry; every other field is empty text.
            val userModel = ModelDb(delete_id.toInt(),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
                )
            locaDb.kundaliDao().delete(userModel)
        }

    }



    /**
     * Sends the record to every page through the adapter and rebinds the details button so its
     * dialog shows these same arguments. mAdapter?. makes a call before onViewCreated do nothing
     * for the pages.
     */
    fun update(name: String,
               day:String,
               month: String,
               year: String,
               hour: String,
               minute: String,
               seconds: String,
               lat:String,
               lng:String,
               time:String
    ) {
        mAdapter?.update(
            name,
            day,
            month,
            year,
            hour,
            minute,
            seconds,
            lat,
            lng,
            time
        )
        // Skips rebinding while the fragment has no context, since requireView and requireActivity
        // need an attached fragment.
        if(context!=null) {
            requireView().findViewById<MaterialButton>(R.id.btnforseedetails)
                .setOnClickListener {

                     // The address line reads myaddress when the button is clicked, so it can
                     // differ from the other values passed in for this record.
                     MaterialAlertDialogBuilder(requireActivity())
                        .setTitle("Kundali Details")
                        .setMessage("""Name : "$name"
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
                        |Address : ${myaddress}
                    """.trimMargin())
                        .setPositiveButton("Okay") { dialog, which ->
                        }
                        .show()




                }
        }
    }




}
