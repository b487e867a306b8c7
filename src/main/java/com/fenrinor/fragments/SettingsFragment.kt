/*
 * Settings screen that shows the saved address and lets the user pick a new location or switch
 * language. Picking launches LocationPickerActivity. onActivityResult then stores the returned
 * coordinates and address in AppConstant.sharedpreferences and refreshes the address text. The
 * language dialog saves a code through SharedHelper, and langcheck applies the locale and restarts
 * the app from SplashActivity. logout() blanks USER_ID and closes the task.
 */
package com.fenrinor.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fenrinor.R
import com.fenrinor.SplashActivity
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.LocaleUtils
import com.fenrinor.utills.SharedHelper
import com.draveren.leku.LocationPickerActivity
import java.io.IOException

class SettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reassigns the shared AppConstant.sharedpreferences field to the app's private
        // preferences file before reading, so later readers of that field see this instance.
        AppConstant.sharedpreferences =
            activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        // A key never saved yields the "" default, so the address text starts blank until a
        // location is picked.
        val locAddress = AppConstant.sharedpreferences.getString("ADDRESS", "").toString()

        val locLat = AppConstant.sharedpreferences.getString("locLAT", "").toString()
        val locLong = AppConstant.sharedpreferences.getString("locLNG", "").toString()

        requireView().findViewById<TextView>(R.id.textViewSelectedAdd)?.text = locAddress



        // Tapping rl_logout launches the location picker, not logout, and the picked place comes
        // back through onActivityResult.
        requireView().findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener {
            val intent: Intent = LocationPickerActivity.Builder()
                .build(requireActivity())
            // onActivityResult acts only when the returned request code equals this class's
            // REQUEST_ADDRESS, which is 132.
            startActivityForResult(intent, KundliFragment.REQUEST_ADDRESS)
        }

        requireView().findViewById<CardView>(R.id.cardviewChangeLamguage)?.setOnClickListener {

            selectLang()

        }

    }

    companion object{
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        private const val REQUEST_CHECK_SETTINGS = 2
        val REQUEST_ADDRESS = 132

    }
    /**
     * Last picked coordinates as text. They start at "0" and are overwritten on each picker result
     * that reaches this handler.
     */
    var current_lat = "0"
    var current_lng = "0"
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            // With a null data intent, the safe call yields null and toString() turns it into the
            // text "null", which the check below catches. A missing extra gives "0.0" instead.
            current_lat = data?.getDoubleExtra("latitude", 0.0).toString()
            current_lng = data?.getDoubleExtra("longitude", 0.0).toString()
            var current_address = data?.getStringExtra("location_address").toString()
            val geocoder = Geocoder(requireActivity())
            var addresses: List<Address> = ArrayList()
            try {
                if (current_lat != "null") {
                    Log.e("dlhjjgkbdkd", "onActivityResult: ${current_lat+"--"+current_lng}", )
                    // Runs before the writes below, so an IOException thrown here skips every one
                    // of them.
                    geocoder.getFromLocation(current_lat.toDouble(), current_lng.toDouble(), 1)
                    AppConstant.sharedpreferences =
                        activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                    // All three keys go into this one editor and are saved together by apply().
                    // apply() updates memory at once, so the read just after already returns the
                    // new address.
                    val editor = AppConstant.sharedpreferences.edit()
                    editor.putString("locLAT", current_lat)
                    AppConstant.sharedpreferences.edit()
                    editor.putString("locLNG", current_lng)
                    AppConstant.sharedpreferences.edit()
                    editor.putString("ADDRESS", current_address)

                    editor.apply()
                    val locAddress = AppConstant.sharedpreferences.getString("ADDRESS", "").toString()

                    requireView().findViewById<TextView>(R.id.textViewSelectedAdd)?.text = locAddress



                } else {
                    // Reached when the picker returned no data intent.
                    Toast.makeText(requireActivity(), "Something Went wrong", Toast.LENGTH_SHORT)
                        .show()
                }
            } catch (e: IOException) {
                // Catch network or other I/O problems; the location is then left as it was.
                if (e.message!="grpc failed") {
                    Toast.makeText(requireActivity(), "Something Went wrong", Toast.LENGTH_SHORT)
                        .show()
                }

            }


        }

    }


    /**
     * After confirmation, blanks USER_ID and calls finishAffinity, which closes this activity and
     * those below it in the task with the same affinity. "No,Cancel" only dismisses the dialog.
     */
    fun logout(){
        MaterialAlertDialogBuilder(requireActivity())
            .setTitle("Logout?")
            .setMessage("Are You Sure Want To Logout?")
            .setNegativeButton("No,Cancel") { dialog, which ->

            }
            .setPositiveButton("Yes,Logout") { dialog, which ->
                AppConstant.sharedpreferences =
                    activity?.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                val editor = AppConstant.sharedpreferences.edit()
                editor.putString("USER_ID", "")
                editor.apply()
                activity?.finishAffinity()
            }.show()
    }

    /**
     * activity?.let skips the dialog when the fragment is not attached. Each button stores its
     * code under LANGUAGE and then calls langcheck.
     */
    fun selectLang(){
        this.activity?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle("Select Languge")
                .setMessage("Select Your Preferred Language")
                .setNegativeButton("English") { dialog, which ->
                    SharedHelper.putKey(requireActivity(),
                        "LANGUAGE",
                        "en")
                    langcheck()
                }
                .setPositiveButton("Hindi") { dialog, which ->
                    SharedHelper.putKey(requireActivity(),
                        "LANGUAGE",
                        "hi")
                    langcheck()
                }.show()
        }
    }
    fun langcheck(){
        // "hi" passes 0 to setLocale. "en", and any other or missing value, passes 1, so every
        // value except "hi" gets the same setting as "en".
        when(SharedHelper.getKey(requireActivity(), "LANGUAGE")) {
            "hi" -> {
                LocaleUtils.setLocale(requireActivity(), 0)
            }
            "en" -> {
                LocaleUtils.setLocale(requireActivity(), 1)
            }
            else -> LocaleUtils.setLocale(requireActivity(), 1)
        }
        // Starts SplashActivity before finishAffinity closes the current activities, so the app
        // comes back up from the splash screen with the new locale applied.
        val myIntent = Intent(requireActivity(), SplashActivity::class.java)
        startActivity(myIntent)
        requireActivity().finishAffinity()
    }
}
