/*
 * Opens a location picker and logs what it returns. A button tap starts the picker for a result
 * with request code REQUEST_PLACE_PICKER (1). onActivityResult then reads the extras from the
 * returned Intent and writes them to the log. Code 1 logs coordinates, address, postal code,
 * bundle text, the full Address and time zone fields. Code 2 logs coordinates, address and a
 * LekuPoi. Nothing is stored or shown in the UI.
 */
package com.fenrinor

import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.util.Log
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.common.api.GoogleApiClient
import com.draveren.leku.LekuPoi
import com.draveren.leku.LocationPickerActivity

class PlaceActivity : AppCompatActivity() {

    private var mGoogleApiClient: GoogleApiClient? = null
    private val REQUEST_PLACE_PICKER = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place)


        findViewById<Button>(R.id.btPlacePicker).setOnClickListener{
            showPlacePicker()
        }




    }

    /**
     * The builder is used with no options set and is built against this activity.
     */
    private fun showPlacePicker(){
        val locationPickerIntent = LocationPickerActivity.Builder()
            .build(this)
        startActivityForResult(locationPickerIntent, REQUEST_PLACE_PICKER)
    }
    /**
     * This runs for any resultCode, cancelled picks included. If data is null, every safe call
     * yields null and the logs print "null"; if data is present but an extra is absent,
     * getDoubleExtra returns its 0.0 default.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This is logged before the request code is checked, so it appears for every result.
        Log.e("LATITUDE****", data?.getDoubleExtra("latitude", 0.0).toString())

        val longitude = data?.getDoubleExtra("longitude", 0.0)

        // Request codes other than 1 and 2 match neither branch, and nothing is logged beyond the
        // latitude line above.
        when {
            requestCode == REQUEST_PLACE_PICKER -> {
                Log.d("LATITUDE****", data?.getDoubleExtra("latitude", 0.0).toString())
                Log.d("LONGITUDE****", data?.getDoubleExtra("longitude", 0.0).toString())
                Log.d("ADDRESS****", data?.getStringExtra("location_address").toString())
                Log.d("POSTALCODE****", data?.getStringExtra("zipcode").toString())

                var bundle = data?.getBundleExtra("transition_bundle")
                bundle?.getString("test")?.let {
                    Log.d("BUNDLE TEXT****", it)
                }

                var addr = data?.getParcelableExtra<Address>("address")
                addr?.let { Log.d("FULL ADDRESS****", it.toString()) }

                var time_zone_id = data?.getStringExtra("time_zone_id")

                time_zone_id?.let { Log.d("TIME ZONE ID****", it) }


                // This explicit null check does the same job as the safe calls used above.
                if (data != null) {
                    data.getStringExtra("time_zone_display_name")?.let {
                        Log.d("TIME ZONE NAME****", it)
                    }
                }
            }
            requestCode == 2 -> {
                Log.d("LATITUDE****", data?.getDoubleExtra("latitude", 0.0).toString())
                Log.d("LONGITUDE****", data?.getDoubleExtra("longitude", 0.0).toString())
                Log.d("ADDRESS****", data?.getStringExtra("location_address").toString())
                Log.d("LekuPoi****", data?.getParcelableExtra<LekuPoi>("leku_poi").toString())
            }
        }


    }


}
