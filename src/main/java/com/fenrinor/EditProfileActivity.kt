/*
 * Lets the user edit a stored birth profile: name, date, time and place. onCreate loads the saved
 * values from shared preferences into the activity's fields, shows them, and wires pickers that
 * overwrite those fields; the address picker answers through onActivityResult. On save, the four
 * text fields must be non-empty, then a ModelDb built from the fields and the stored kundaliID is
 * passed to the DAO's update on a background thread. The my* and current_* fields are the state
 * shared between picker callbacks and the save handler, so save writes whatever the last picker
 * set.
 */
package com.fenrinor

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.google.android.material.textfield.TextInputEditText
import com.fenrinor.fragments.KundliFragment
import com.fenrinor.utills.AppConstant
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import com.telrofen.addresspicker.AddressPickerActivity
import com.telrofen.addresspicker.MyLatLng
import com.telrofen.addresspicker.Pin
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * Serves as its own listener for the platform date and time dialogs; a separate anonymous listener
 * handles the seconds-capable time picker.
 */
class EditProfileActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    lateinit var localdb : AppDatabase
    var id:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile)


        // The !! turns a null database into an immediate NullPointerException here rather than a
        // later failure on save.
        localdb = AppDatabase.getAppDatabase(this)!!

        val btnSave = findViewById<Button>(R.id.btnSave)
        btnSave.setText("Update")

        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener {

            finish()
        }

        // Replaces the preferences object held globally on AppConstant, so other code reading it
        // afterwards sees this activity's context.
        AppConstant.sharedpreferences = this.getSharedPreferences(AppConstant.MyPREFERENCES, MODE_PRIVATE);

        var ids = AppConstant.sharedpreferences.getString("kundaliID","").toString()
        var names = AppConstant.sharedpreferences.getString("name","").toString()
        var address = AppConstant.sharedpreferences.getString("address","").toString()
        var days = AppConstant.sharedpreferences.getString("day","").toString()
        var months = AppConstant.sharedpreferences.getString("month","").toString()
        var years = AppConstant.sharedpreferences.getString("year","").toString()
        var hours = AppConstant.sharedpreferences.getString("hour","").toString()
        var minutes = AppConstant.sharedpreferences.getString("minute","").toString()
        var seconds = AppConstant.sharedpreferences.getString("seconds","").toString()
        var lng = AppConstant.sharedpreferences.getString("lng","").toString()
        var lat = AppConstant.sharedpreferences.getString("lat","").toString()
        var timezone = AppConstant.sharedpreferences.getString("5.5","").toString()

        myname = names
        // Each stored value must be a decimal integer: parseInt throws NumberFormatException
        // otherwise, including when a key is absent and the empty default comes back.
        myDay = Integer.parseInt(days)
        myMonth = Integer.parseInt(months)
        myYear = Integer.parseInt(years)
        myHour = Integer.parseInt(hours)
        myMinute = Integer.parseInt(minutes)
        myseconds = Integer.parseInt(seconds)
        current_lat = lat
        current_lng = lng
        myaddress = address
        findViewById<TextInputEditText>(R.id.etName).setText(myname)
        // Shown as day-month-year without zero padding, e.g. 4-3-1990.
        findViewById<TextInputEditText>(R.id.etDateDob).setText("$myDay-$myMonth-$myYear")
        findViewById<TextInputEditText>(R.id.etBirthTime).setText("$myHour:$myMinute:$myseconds")
        findViewById<TextInputEditText>(R.id.etplacepicker).setText(myaddress.toString())



        findViewById<TextInputEditText>(R.id.etDateDob).setOnClickListener {
            // The dialog counts months from 0 while myMonth counts from 1, so a stored March (3)
            // opens the picker at month 2.
            DatePickerDialog(this, this, myYear, myMonth - 1, myDay).show()
        }

        findViewById<TextInputEditText>(R.id.etBirthTime).setOnClickListener {
            // The dialog starts at the current clock time, not at the stored birth time.
            val mCurrentTime = Calendar.getInstance()

            MyTimePickerDialog(
                this, object : MyTimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(
                        view: com.ikovac.timepickerwithseconds.TimePicker?,
                        hourOfDay: Int,
                        minute: Int,
                        second: Int,
                    ) {
                        val msg = getString(R.string.time) +
                                String.format("%02d", hourOfDay) + ":" +
                                String.format("%02d", minute) + ":" +
                                String.format("%02d", second)

                        Log.e("jkdshfdkj", "onDateSet: $msg")

                        myHour = hourOfDay
                        myMinute = minute
                        myseconds = second
                        var myminutess:String?=null
                        // Only the minute is zero-padded: 7h 5m 3s shows as 7:05:3, while 12
                        // minutes stays 12.
                        if(myMinute<=9){
                            myminutess = "0"+myMinute.toString()
                        }else{
                            myminutess = myMinute.toString()
                        }
                        findViewById<TextInputEditText>(R.id.etBirthTime).setText("$myHour:$myminutess:$myseconds")

                    }
                }, mCurrentTime[Calendar.HOUR_OF_DAY], mCurrentTime[Calendar.MINUTE],
                mCurrentTime[Calendar.SECOND], true
            ).show()
        }
        findViewById<TextInputEditText>(R.id.etplacepicker).setOnClickListener{
            val intent = Intent(
                this,
                AddressPickerActivity::class.java

                )
            // Both coordinate strings must differ from the literal "null", which is what a null
            // value turns into through toString; otherwise the click opens nothing. The strings
            // must also parse as doubles.
            if (current_lat != "null" && current_lng != "null") {
                intent.putExtra(
                    AddressPickerActivity.ARG_LAT_LNG, MyLatLng(
                        current_lat!!.toDouble(),
                        current_lng!!.toDouble()
                    )
                )
                val listPin = ArrayList<Pin>()
                // Two fixed pins labelled Work and Home are sent to the picker along with the
                // start position and zoom level.
                listPin.add(Pin(MyLatLng(42.329989, -122.310000), "Work"))
                listPin.add(Pin(MyLatLng(42.023123, -122.234140), "Home"))
                intent.putExtra(AddressPickerActivity.ARG_LIST_PIN, listPin)
                intent.putExtra(AddressPickerActivity.ARG_ZOOM_LEVEL, 12f)

                startActivityForResult(
                    intent,
                    AddProfileActivity.REQUEST_ADDRESS
                )
            }
        }

        btnSave.setOnClickListener {

            // Fields are checked in screen order; the first empty one gets an error message and
            // the save stops there, so later fields are not marked.
            if(findViewById<TextInputEditText>(R.id.etName).editableText.length == 0) {
                findViewById<TextInputEditText>(R.id.etName).error = "Please enter name"
                return@setOnClickListener
            }

            if(findViewById<TextInputEditText>(R.id.etDateDob).editableText.length == 0) {
                findViewById<TextInputEditText>(R.id.etDateDob).error = "Please enter date Of Birth"
                return@setOnClickListener
            }

            if(findViewById<TextInputEditText>(R.id.etBirthTime).editableText.length == 0) {
                findViewById<TextInputEditText>(R.id.etBirthTime).error = "Please enter Birth Time"
                return@setOnClickListener
            }

            if(findViewById<TextInputEditText>(R.id.etplacepicker).editableText.length == 0) {
                findViewById<TextInputEditText>(R.id.etplacepicker).error = "Please enter Birth Place"
                return@setOnClickListener
            }

            // The update runs on a new thread. The toast and finish below run at once, without
            // waiting for it to complete.
            thread {


                var  kundaliDao = localdb.kundaliDao()
                // The row is matched by the kundaliID read in onCreate, which must parse as an
                // integer. Date and time come from the fields, not from the displayed text.
                kundaliDao.update(
                    ModelDb(
                        ids.toInt(),
                        findViewById<TextInputEditText>(R.id.etName).editableText.toString(),
                        findViewById<TextInputEditText>(R.id.etplacepicker).editableText.toString(),
                        myDay.toString(),
                        myMonth.toString(),
                        myYear.toString(),
                        myHour.toString(),
                        myMinute.toString(),
                        myseconds.toString(),
                        current_lat!!,
                        current_lng!!,
                        "5.5"


                    )
                )


            }

            Toast.makeText(this,"Updated",Toast.LENGTH_SHORT).show()
            finish()
        }





    }

    /**
     * Handles results whose request code equals KundliFragment.REQUEST_ADDRESS, and only when the
     * result code is RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KundliFragment.REQUEST_ADDRESS) {
            if (resultCode == RESULT_OK) {
                // A result without an Address changes nothing, so the stored coordinates stay
                // usable as the picker's starting point.
                val addrss = data?.getParcelableExtra<Address>(AddressPickerActivity.RESULT_ADDRESS) ?: return

                Log.e(
                    "dslkd",
                    "onActivityResult: ${addrss?.longitude}, ${addrss?.latitude}, ${addrss?.adminArea}, ${addrss?.countryName}"
                )

                current_lat = addrss?.latitude.toString()
                current_lng = addrss?.longitude.toString()
                // A missing address part becomes the text "null", e.g. "City,null,State" when
                // subAdminArea is absent.
                myaddress =
                    addrss?.locality.toString() + ',' + addrss?.subAdminArea.toString() + ',' + addrss?.adminArea.toString()
                findViewById<TextInputEditText>(R.id.etplacepicker).setText(myaddress)
            }
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

        myDay = dayOfMonth
        myYear = year
        // The picker reports months from 0, so adding 1 keeps myMonth in the 1–12 range that
        // onCreate's stored value and the saved row use.
        myMonth = month + 1

        val c = Calendar.getInstance()

        findViewById<TextInputEditText>(R.id.etDateDob).setText("$myDay-$myMonth-$myYear")
    }
    /**
     * Coordinate strings come either from preferences or from a picked Address. Save passes them
     * through !!, so a null here throws on the worker thread.
     */
    var current_lat: String? = null

    var current_lng: String? = null
    /**
     * These fields start at 0 but are always overwritten from preferences in onCreate before any
     * picker or save can read them.
     */
    var myDay: Int = 0
    var myMonth: Int = 0
    var myYear: Int = 0
    var myHour = 0
    var myMinute = 0
    var myseconds = 0

    var myaddress: String? = null
    var myname: String? = null
    var myTimezone: String? = null

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {

        var myminutess:String?=null
        myHour = hourOfDay
        myMinute = minute

        if(myMinute<=9){
            myminutess = "0"+myMinute.toString()
        }else{
            myminutess = myMinute.toString()
        }

        // Writes date and time together into the date field, e.g. 4-3-1990 | 7:05; seconds are
        // left unchanged.
        findViewById<TextInputEditText>(R.id.etDateDob).setText("$myDay-$myMonth-$myYear | $myHour:$myminutess")
    }
}
