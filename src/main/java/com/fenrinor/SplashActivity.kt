/*
 * Runs the splash screen: it applies the stored app language, seeds a default location into the
 * shared preferences file when none is saved, and after a two-second wait sends the user to
 * HomeActivity or SelectLanguageActivity. A second path starts from the GPS dialog. Returning from
 * the system location settings can start fused location updates, and the first fix is
 * reverse-geocoded, saved under the same locLAT, locLNG and ADDRESS keys, and leads to
 * HomeActivity. Every method reassigns the shared AppConstant.sharedpreferences to the same
 * preferences file before using it. The fused client only exists after startLocationUpdates has
 * run, so stopping updates depends on that call coming first.
 */
package com.fenrinor

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.AppConstant.sharedpreferences
import com.fenrinor.utills.LocaleUtils
import com.fenrinor.utills.SharedHelper

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Bound from the splash layout in onCreate; of these views only btnStopUpdates gets a click
     * listener.
     */
    lateinit var btnStartupdate: Button
    lateinit var btnStopUpdates: Button
    lateinit var txtLat: TextView
    lateinit var txtLong: TextView
    lateinit var txtTime: TextView
    /**
     * Requested update interval in milliseconds: 2 * 1000 = 2000, so about one fix every two
     * seconds, while FASTEST_INTERVAL lets fixes arrive no more often than once per 1000 ms.
     */
    private val INTERVAL: Long = (2 * 1000).toLong() /* 2 secs */
    private val FASTEST_INTERVAL: Long = 1000

    private var mFusedLocationProviderClient: FusedLocationProviderClient? =
        null // Google API for location services.

    /**
     * Configured and used in startLocationUpdates; as a lateinit property it must be assigned
     * before that method first reads it.
     */
    internal lateinit var mLocationRequest: LocationRequest
    lateinit var mLastLocation: Location

    /**
     * Request code passed to requestPermissions in checkPermissionForLocation, so a permission
     * result can be matched to this request.
     */
    private val REQUEST_PERMISSION_LOCATION = 10


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // "en" maps to locale index 1 and "hi" to index 0. Any other value, including null or
        // empty, is treated as English: "en" is written to the preferences file and index 1 is
        // applied.
        val languagecode = SharedHelper.getKey(this@SplashActivity, "LANGUAGE");
        Log.e("Dkjsdhjsbdsjh", "onCreate: " +languagecode )
        if(languagecode.equals("en")){
            LocaleUtils.setLocale(this@SplashActivity, 1);
        }else if (languagecode.equals("hi")){
            LocaleUtils.setLocale(this@SplashActivity, 0);
        }else{
            sharedpreferences =
                this@SplashActivity.getSharedPreferences(
                    AppConstant.MyPREFERENCES,
                    Context.MODE_PRIVATE
                )
            val editor = sharedpreferences.edit()
            editor.putString("LANGUAGE", "en")
            editor.apply()
            LocaleUtils.setLocale(this@SplashActivity, 1);
        }
        btnStartupdate = findViewById(R.id.btn_start_upds)
        btnStopUpdates = findViewById(R.id.btn_stop_upds)
        txtLat = findViewById(R.id.txtLat)
        txtLong = findViewById(R.id.txtLong)
        txtTime = findViewById(R.id.txtTime)
        Glide.with(this)
            .load(R.drawable.loadimg)
            .into(findViewById<ImageView>(R.id.img_loading))

        sharedpreferences =
            this@SplashActivity.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)

        var savedLat = sharedpreferences.getString("locLAT", "").toString()
        // An empty stored latitude means no location was ever saved, so fixed default coordinates
        // and an address are written and later screens find all three keys set. Every put goes
        // through the first editor, and the extra edit() calls create editors that are never used;
        // a single apply writes all three values asynchronously.
        if (savedLat.isEmpty()){
            sharedpreferences =
                this@SplashActivity.getSharedPreferences(
                    AppConstant.MyPREFERENCES,
                    Context.MODE_PRIVATE
                )
            val editor = sharedpreferences.edit()
            editor.putString("locLAT", "23.1765")
            sharedpreferences.edit()
            editor.putString("locLNG", "75.7885")
            sharedpreferences.edit()
            editor.putString("ADDRESS", "Ujjain, Madhya Pradesh")
            editor.apply()
            // Both branches wait 2000 ms in the lifecycle scope, which cancels the wait if the
            // activity is destroyed first. They then open HomeActivity when a language is stored
            // and SelectLanguageActivity otherwise, and finish the splash so back does not return
            // to it.
            lifecycleScope.launch(Dispatchers.IO) {

                delay(2000)
                val languagecode = SharedHelper.getKey(this@SplashActivity, "LANGUAGE")
                if (languagecode != null && !languagecode.isEmpty()) {
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@SplashActivity, SelectLanguageActivity::class.java))
                    finish()
                }
            }
        } else{
            lifecycleScope.launch(Dispatchers.IO) {

                delay(2000)
                val languagecode = SharedHelper.getKey(this@SplashActivity, "LANGUAGE")
                if (languagecode != null && !languagecode.isEmpty()) {
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@SplashActivity, SelectLanguageActivity::class.java))
                    finish()
                }
            }
        }
        // Stopping flips the two buttons, so only the start button stays enabled.
        btnStopUpdates.setOnClickListener {
            btnStartupdate.setEnabled(true)
            btnStopUpdates.setEnabled(false)
        }

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Yes opens the system location
     * settings with request code 11, which onActivityResult handles. No closes the dialog and
     * reopens it at once while the GPS provider is still off, so the user can only leave by
     * enabling GPS.
     */
    private fun buildAlertMessageNoGps() {
        val builder = AlertDialog.Builder(this@SplashActivity)
        builder.setMessage("Enable you GPS location to run the app features,we use your gps location to make kundali,set birth locations and for panchang,sunrise,sunset time")
            .setTitle("Your GPS seems to be disabled")
            .setCancelable(false)
            .setPositiveButton("Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        11
                    )
                })
            .setNegativeButton("No",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.cancel()
                    val manager =
                        getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        buildAlertMessageNoGps()
                    }
                })
        val alert = builder.create()
        alert.show()
    }

    /**
     * Sets high accuracy with the 2000/1000 ms intervals and asks the settings client to check
     * them without waiting for the answer. It then creates the fused client and registers
     * mLocationCallback on the calling thread's looper only when fine or coarse permission is
     * held. Without either permission it returns with the client created but nothing registered.
     */
    protected fun startLocationUpdates() {

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        mLocationRequest.setInterval(INTERVAL)
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL)

        // Create LocationSettingsRequest object using location request
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        val locationSettingsRequest = builder.build()

        // Check whether location settings are satisfied
        val settingsClient = LocationServices.getSettingsClient(this@SplashActivity)
        settingsClient.checkLocationSettings(locationSettingsRequest)

        mFusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(this@SplashActivity)
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Neither fine nor coarse location permission is granted
            return
        }
        mFusedLocationProviderClient!!.requestLocationUpdates(
            mLocationRequest, mLocationCallback,
            Looper.myLooper()
        )
    }

    /**
     * Forwards only the newest location of each delivered batch to onLocationChanged.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            onLocationChanged(locationResult.lastLocation)
        }
    }

    /**
     * Reverse-geocodes the fix into at most one address and logs its locality. It stores latitude,
     * longitude and that locality under the keys the splash seeds, then stops updates so only this
     * first handled fix is saved. Finally it opens HomeActivity and uses finishAffinity to finish
     * this activity and the ones below it in the task.
     */
    fun onLocationChanged(location: Location) {
        // New location has now been determined
        mLastLocation = location
        val geoCoder = Geocoder(this@SplashActivity, Locale.getDefault())
        val yourAddresses = geoCoder.getFromLocation(
            mLastLocation.latitude,
            mLastLocation.longitude, 1
        )
        if (yourAddresses.size > 0) {
            Log.e("dsj", "onLocationChanged: " + yourAddresses.get(0).locality)
        }
        sharedpreferences =
            this@SplashActivity.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        val editor = sharedpreferences.edit()
        editor.putString("locLAT", mLastLocation.latitude.toString())
        sharedpreferences.edit()
        editor.putString("locLNG", mLastLocation.longitude.toString())
        sharedpreferences.edit()
        editor.putString("ADDRESS", yourAddresses.get(0).locality)
        editor.apply()
        stoplocationUpdates()
        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
        finishAffinity()
    }

    /**
     * The !! throws if startLocationUpdates has not yet created mFusedLocationProviderClient.
     */
    private fun stoplocationUpdates() {
        mFusedLocationProviderClient!!.removeLocationUpdates(mLocationCallback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 11 is the request code used when buildAlertMessageNoGps opens the location settings
        // screen.
        if (requestCode == 11) {
            var savedLat = sharedpreferences.getString("locLAT", "").toString()
            //on below line we are initialing our location manager which is used to manage location in our app.
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            //on below line we are checking if our location manager is having status of that location is enabled or not.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // GPS is still off after returning from settings, so the same blocking dialog is
                // shown again.
                buildAlertMessageNoGps()
            } else {
                // With no saved latitude a new fix is needed. Updates start only if
                // checkPermissionForLocation reports the fine permission as already granted;
                // otherwise that call has just shown the permission prompt.
                if (savedLat.isEmpty()) {
                    if (checkPermissionForLocation(this@SplashActivity)) {
                        startLocationUpdates()
                    }
                } else {
                    // A location is already saved, so no fix is requested and the app goes home
                    // after the same 2000 ms wait the splash uses.
                    lifecycleScope.launch(Dispatchers.IO) {

                        delay(2000)
                        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                        finish()
                    }
                }
            }

        }
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned. From API 23 on, a
     * missing fine permission shows the system prompt with code 10 and returns false at once,
     * before the user answers. The permission is checked on the given context, but the prompt is
     * always shown from this activity.
     */
    fun checkPermissionForLocation(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_PERMISSION_LOCATION
                )
                return false
            }
        }
        return true
    }

}
