// Stand-in for the address picker library's AddressPickerActivity (com.telrofen.addresspicker;
// the map is not rebuilt): shows the point given under ARG_LAT_LNG as latitude/longitude fields;
// its Select button returns RESULT_OK with an android.location.Address for the point under
// RESULT_ADDRESS (the Geocoder's address for it when one is found, else the coordinates as text).
package com.telrofen.addresspicker

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.fenrinor.R
import java.io.IOException
import java.util.Locale

class AddressPickerActivity : AppCompatActivity() {

    companion object {
        const val ARG_LAT_LNG = "arg_lat_lng"
        const val ARG_LIST_PIN = "arg_list_pin"
        const val ARG_ZOOM_LEVEL = "arg_zoom_level"
        const val RESULT_ADDRESS = "result_address"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.addresspicker_activity)
        val latField = findViewById<EditText>(R.id.addresspicker_lat)
        val lngField = findViewById<EditText>(R.id.addresspicker_lng)
        (intent.getSerializableExtra(ARG_LAT_LNG) as? MyLatLng)?.let {
            latField.setText(it.latitude.toString())
            lngField.setText(it.longitude.toString())
        }
        findViewById<Button>(R.id.addresspicker_select).setOnClickListener {
            val lat = latField.text.toString().toDoubleOrNull()
            val lng = lngField.text.toString().toDoubleOrNull()
            when {
                // Typed coordinates are range-checked here; the library sets the point on a map,
                // so it has no such fields.
                lat == null || lat < -90 || lat > 90 -> latField.error = "Latitude -90 to 90"
                lng == null || lng < -180 || lng > 180 -> lngField.error = "Longitude -180 to 180"
                else -> {
                    setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_ADDRESS, addressOf(lat, lng)))
                    finish()
                }
            }
        }
    }

    private fun addressOf(lat: Double, lng: Double): Address {
        val found = try {
            Geocoder(this).getFromLocation(lat, lng, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
        val address = found ?: Address(Locale.getDefault()).apply { setAddressLine(0, "$lat, $lng") }
        address.latitude = lat
        address.longitude = lng
        return address
    }
}
