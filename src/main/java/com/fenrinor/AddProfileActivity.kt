/*
 * Collects a birth profile (name, date, time to the second, and a place with coordinates) through
 * a form and stores it as one row in a local database. onCreate seeds the selection fields from
 * the current clock and wires the click handlers. The date field opens a platform date picker
 * whose result arrives in onDateSet. The time field opens a seconds-capable picker with its own
 * listener, and the place field starts a location picker whose result is read in onActivityResult.
 * Save checks the four text fields in order, queues the insert on a background thread, and closes
 * the screen.
 */
package com.fenrinor

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.google.android.material.textfield.TextInputEditText
import com.fenrinor.fragments.KundliFragment
import com.ikovac.timepickerwithseconds.MyTimePickerDialog
import com.draveren.leku.LocationPickerActivity
import java.util.Calendar
import kotlin.concurrent.thread

class AddProfileActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    var radioGroup: RadioGroup? = null
    lateinit var locaDb: AppDatabase
    lateinit var radioButton: RadioButton
    /**
     * Coordinates sent with the saved row start as these defaults and are replaced by the strings
     * built from the location picker result.
     */
    var current_lat = "42.329989"
    var current_lng = "122.3100"
    /**
     * Clock values captured in onCreate; day, month and year become the date picker's initial
     * selection, with month kept 1-based.
     */
    var day = 0
    var month = 0
    var year = 0
    var hour = 0
    var minute = 0
    var seconds = 0
    var myaddress: String? = null
    /**
     * The values actually saved; they start equal to the clock values and are overwritten by each
     * picker callback.
     */
    var myDay = 0
    var myMonth = 0
    var myYear = 0
    var myHour = 0
    var myMinute = 0
    var myseconds = 0
    var myname = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile)
        radioGroup = findViewById(R.id.radioGroup)

        locaDb = AppDatabase.getAppDatabase(this@AddProfileActivity)!!
        // time
        val c = Calendar.getInstance()
        day = c[Calendar.DAY_OF_MONTH]
        // Calendar.MONTH counts from 0, so adding 1 stores a 1-based month; for example, March
        // comes back as 2 and is kept as 3.
        month = c[Calendar.MONTH] + 1
        year = c[Calendar.YEAR]
        hour = c[Calendar.HOUR_OF_DAY]
        minute = c[Calendar.MINUTE]
        seconds = c[Calendar.SECOND]



        myDay = day
        myMonth = month
        myYear = year
        myHour = hour
        myMinute = minute
        myseconds = seconds
        findViewById<ImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }

        findViewById<TextInputEditText>(R.id.etDateDob).setOnClickListener(View.OnClickListener {
            // Passing the activity as the listener routes the chosen date to onDateSet; month - 1
            // converts the stored 1-based month back to the 0-based value the dialog expects.
            val datePicker = DatePickerDialog(
                this@AddProfileActivity, this@AddProfileActivity,
                year, month - 1, day
            );
            datePicker.show()
        })
        findViewById<TextInputEditText>(R.id.etBirthTime).setOnClickListener(View.OnClickListener {

            val calendar = Calendar.getInstance()

            // The dialog opens at the current clock time rather than at the previously chosen
            // myHour, myMinute and myseconds.
            MyTimePickerDialog(
                this@AddProfileActivity,
                object : MyTimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(
                        view: com.ikovac.timepickerwithseconds.TimePicker,
                        hourOfDay: Int,
                        minute: Int,
                        seconds: Int
                    ) {
                        val time = getString(R.string.time)
                        // These zero-padded strings feed only the log line.
                        val hr = String.format("%02d", hourOfDay)
                        val min = String.format("%02d", minute)
                        val sec = String.format("%02d", seconds)
                        Log.e("jkdshfdkj", "onDateSet: $time$hr:$min:$sec")
                        myHour = hourOfDay
                        myMinute = minute
                        myseconds = seconds
                        // Only minutes are padded for display, so 7 h 5 min 3 s shows as "7:05:3";
                        // the saved fields stay unpadded numbers.
                        var mymin = if (myMinute <= 9) "0$myMinute" else myMinute.toString()
                        findViewById<TextInputEditText>(R.id.etBirthTime).setText("$myHour:$mymin:$myseconds")
                    }
                },
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND],
                true
            ).show()

        });


        findViewById<TextInputEditText>(R.id.etplacepicker).setOnClickListener {
            // The coordinates become the literal text "null" when onActivityResult gets a null
            // Intent, because toString of a null Double gives "null"; after that, tapping the
            // place field no longer opens the picker.
            if (current_lat != "null" && current_lng != "null") {
                val locationPickerIntent = LocationPickerActivity.Builder()
                    .build(this@AddProfileActivity)
                // The request code comes from KundliFragment, and onActivityResult checks that
                // same constant to match the reply.
                startActivityForResult(locationPickerIntent, KundliFragment.REQUEST_ADDRESS)
            }
        }


        findViewById<Button>(R.id.btnSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Fields are checked in screen order; the first empty one gets an error and the
                // save stops, so only one error shows at a time.
                if (findViewById<TextInputEditText>(R.id.etName).editableText.length == 0) {
                    findViewById<TextInputEditText>(R.id.etName).setError("Please enter name")
                    return
                } else if (findViewById<TextInputEditText>(R.id.etDateDob).editableText.length == 0) {
                    findViewById<TextInputEditText>(R.id.etDateDob).setError("Please enter date Of Birth")
                    return
                } else if (findViewById<TextInputEditText>(R.id.etBirthTime).editableText.length == 0) {
                    findViewById<TextInputEditText>(R.id.etBirthTime).setError("Please enter Birth Time")
                    return
                } else if (findViewById<TextInputEditText>(R.id.etplacepicker).editableText.length == 0) {
                    findViewById<TextInputEditText>(R.id.etplacepicker).setError("Please enter Birth Place")
                    return
                } else {
                    // The insert runs on a new thread to keep database work off the main thread.
                    // The toast and finish do not wait for it, so "Saved" appears before the row
                    // is written. The view text is read inside this thread while the activity may
                    // already be finishing.
                    thread {
                        locaDb.kundaliDao().insert(
                            ModelDb(
                                lat = current_lat,
                                lng = current_lng,
                                time = "5.5",
                                id = Math.random().toInt(),
                                name = findViewById<TextInputEditText>(R.id.etName).editableText.toString(),
                                address = findViewById<TextInputEditText>(R.id.etplacepicker).editableText.toString(),
                                day = myDay.toString(),
                                month = myMonth.toString(),
                                year = myYear.toString(),
                                hour = myHour.toString(),
                                minute = myMinute.toString(),
                                seconds = myseconds.toString()
                            )
                        )
                    }
                    Toast.makeText(this@AddProfileActivity, "Saved", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        })
    }

    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        private const val REQUEST_CHECK_SETTINGS = 2
        val REQUEST_ADDRESS = 132
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KundliFragment.REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra yields 0.0, and a null Intent yields null, which becomes the
                // text "null" below.
                val lat = data?.getDoubleExtra("latitude", 0.0)
                val lng = data?.getDoubleExtra("longitude", 0.0)
                current_lat = lat.toString()
                current_lng = lng.toString()
                // A missing address leaves the place field empty, so the empty-field check on save
                // still asks for it.
                myaddress = data?.getStringExtra("location_address") ?: ""
                findViewById<TextInputEditText>(R.id.etplacepicker).setText(myaddress)
            }
        }
    }

    /**
     * The platform passes a 0-based month, so it gets the same +1 as in onCreate; the field shows
     * day-month-year, for example 4-3-1990.
     */
    override fun onDateSet(p0: DatePicker?, year: Int, month: Int, day: Int) {
        myDay = day
        myYear = year
        myMonth = month + 1;
        val c = Calendar.getInstance()
        hour = c[Calendar.HOUR]
        minute = c[Calendar.MINUTE]
        seconds = c[Calendar.SECOND]
        findViewById<TextInputEditText>(R.id.etDateDob).setText("$myDay-$myMonth-$myYear")

    }

    /**
     * Writes the chosen time into the date field together with the date, padding minutes but not
     * hours.
     */
    override fun onTimeSet(p0: TimePicker?, hour: Int, minute: Int) {
        myHour = hour
        myMinute = minute
        var mymin = if (myMinute <= 9) "0$myMinute" else myMinute.toString()
        findViewById<TextInputEditText>(R.id.etDateDob).setText("$myDay-$myMonth-$myYear | $myHour:$mymin")

    }
}
