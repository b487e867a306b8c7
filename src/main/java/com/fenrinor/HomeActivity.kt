/*
 * Main screen of the app: a drawer menu swaps fragments in the frame1 container, a banner ad and
 * an interstitial ad are loaded, and a non-cancelable dialog stays up until a location has been
 * saved. On start it applies the stored language, fetches an API key in the background and opens
 * HomeFragment. All persistent state goes through AppConstant.sharedpreferences, which is
 * reassigned to the same private preferences file before each use and holds the keys LANGUAGE,
 * apikey, locLAT, locLNG, ADDRESS and USER_ID. Location selection runs from the dialog to the
 * address picker, then to onActivityResult, which writes the coordinates and updates the dialog's
 * label; the Done button then rechecks locLAT.
 */
package com.fenrinor

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.fenrinor.fragments.HomeFragment
import com.fenrinor.fragments.KundliFragment
import com.fenrinor.fragments.MatchMakingFragment
import com.fenrinor.fragments.MyTithiFrag
import com.fenrinor.fragments.NumerologyFragment
import com.fenrinor.fragments.SettingsFragment
import com.fenrinor.utills.AppConstant
import com.fenrinor.utills.LocaleUtils
import com.fenrinor.utills.SharedHelper
import com.telrofen.addresspicker.AddressPickerActivity
import com.telrofen.addresspicker.MyLatLng
import com.telrofen.addresspicker.Pin
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_home.*
import org.json.JSONObject
import soup.neumorphism.NeumorphCardView

class HomeActivity : AppCompatActivity(), View.OnClickListener
{
    private var addressTextField: TextInputLayout? = null
    private var btn_sendBid: Button? = null
    private lateinit var adView: AdView
    private lateinit var neumorphCardView: NeumorphCardView
    private lateinit var selectedAddressText: TextView
    private var mInterstitialAd: InterstitialAd? = null
    // Last picked coordinates as text; when the picker returns no Address they become the string
    // "null", which onActivityResult checks for before saving anything.
    var current_lat: String? = null
    var current_lng: String? = null
    var myaddress = ""


    // The order matters: the locale is applied before fragments are created so that they load
    // strings in that language, and init() must run before the location check so that adView is
    // set when the lifecycle callbacks use it.
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        AppConstant.sharedpreferences =
            this.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
        val language =
            SharedHelper.getKey(this@HomeActivity, "LANGUAGE").toString()
        Log.e("Dkjsdhjsbdsjh", "onCreate: $language")
        // "en" maps to LocaleUtils index 1 and "hi" to index 0; any other value, for example on a
        // first launch with nothing stored, writes "en" back to the preferences and applies index
        // 1, so the next start takes the first branch.
        if (language == "en") {
            LocaleUtils.setLocale(this, 1)
        } else if (language == "hi") {
            LocaleUtils.setLocale(this, 0)
        }else{
            AppConstant.sharedpreferences = this.getSharedPreferences(
                AppConstant.MyPREFERENCES,
                Context.MODE_PRIVATE
            )
            val editor: SharedPreferences.Editor = AppConstant.sharedpreferences.edit()
            editor.putString("LANGUAGE", "en")
            editor.apply()
            LocaleUtils.setLocale(this, 1)
        }
        // Runs asynchronously; the rest of onCreate does not wait for the key.
        apikey()

        loadFragment(HomeFragment())
        init()
        AppConstant.sharedpreferences = this.getSharedPreferences(AppConstant.MyPREFERENCES,
            Context.MODE_PRIVATE)

        // getString with a default of "" never yields null, so an empty string is what means no
        // location has been saved yet, and only then is the picker dialog shown.
        val savedLat: String =
            AppConstant.sharedpreferences.getString("locLAT", "").toString()
        if (savedLat == null || savedLat.length == 0) {
            materialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
            customAlertDialogView = LayoutInflater.from(this)
                .inflate(R.layout.setlocationpopup, null, false)
            launchCustomAlertDialog()
        }

    }

    // Posts to the backend and stores the returned KEY under "apikey"; it runs on every creation
    // of this activity, so a later successful response overwrites the earlier key.
    private fun apikey()
    {
        AndroidNetworking.post("https://api.backend.example/FenriNor/api/process.php?action=api_key")
            .build().getAsJSONObject(object : JSONObjectRequestListener
        {
            override fun onResponse(response: JSONObject?)
            {
                Log.e("ccc", "onResponse")
                AppConstant.sharedpreferences =
                    this@HomeActivity.getSharedPreferences(
                        AppConstant.MyPREFERENCES,
                        Context.MODE_PRIVATE
                    )
                val editor: SharedPreferences.Editor =
                    AppConstant.sharedpreferences.edit()
                // A response without a "KEY" field, such as an error object, keeps the stored key.
                editor.putString("apikey", response?.optString("KEY", null) ?: return)
                editor.apply()
            }

            // Network or server errors are dropped silently, which leaves any previously stored
            // key in place.
            override fun onError(anError: ANError?)
            {
            }
        })
    }


    // Both are replaced with fresh instances each time the location dialog is relaunched, so these
    // fields always refer to the most recently shown dialog's view.
    private lateinit var customAlertDialogView: View
    private lateinit var materialAlertDialogBuilder: MaterialAlertDialogBuilder
    // Routes every drawer row and the menu icon to onClick, starts the banner request, and creates
    // the first interstitial so that one is already loading before the first navigation.
    private fun init()
    {
        ic_menu.setOnClickListener(this)
        rlHome.setOnClickListener(this)
        rl_kundali.setOnClickListener(this)
        rl_matchmaking.setOnClickListener(this)
        rl_numerology.setOnClickListener(this)
        rl_savedKundali.setOnClickListener(this)
        rl_settings.setOnClickListener(this)
        rl_logout.setOnClickListener(this)

        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        //Interstitial
        mInterstitialAd = newInterstitialAd()
        loadInterstitial()

        // Each banner ad event shows a toast; on failure the toast shows the numeric error code
        // passed to onAdFailedToLoad.
        adView.setAdListener(object : AdListener()
        {
            override fun onAdFailedToLoad(i: Int)
            {
                super.onAdFailedToLoad(i)
                Toast.makeText(applicationContext, i.toString(), Toast.LENGTH_LONG)
                    .show()
            }

            override fun onAdLoaded()
            {
                super.onAdLoaded()
                Toast.makeText(applicationContext, "ad loaded", Toast.LENGTH_LONG).show()
            }

            override fun onAdOpened()
            {
                super.onAdOpened()
                Toast.makeText(applicationContext, "ad is open", Toast.LENGTH_LONG).show()
            }

            override fun onAdClicked()
            {
                super.onAdClicked()
                Toast.makeText(applicationContext, "ad is clicked", Toast.LENGTH_LONG)
                    .show()
            }

            override fun onAdClosed()
            {
                super.onAdClosed()
                Toast.makeText(applicationContext, "ad is closed", Toast.LENGTH_LONG)
                    .show()
            }

            override fun onAdImpression()
            {
                super.onAdImpression()
                Toast.makeText(applicationContext, "ad impression", Toast.LENGTH_LONG)
                    .show()
            }

            override fun onAdLeftApplication()
            {
                super.onAdLeftApplication()
                Toast.makeText(applicationContext, "ad left application", Toast.LENGTH_LONG)
                    .show()
            }
        })
    }

    // Each drawer row only acts while the drawer is open; a tap while it is closed just opens it,
    // so a row's action always happens from within the open drawer.
    override fun onClick(v: View?)
    {
        when (v?.id)
        {
            R.id.ic_menu ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            // Navigation rows share one pattern: replace the content fragment, try to show the
            // interstitial, then close the drawer; a new fragment instance is created on every
            // tap.
            R.id.rlHome ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    loadFragment(HomeFragment())
                    showInterstitial()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            R.id.rl_kundali ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    loadFragment(KundliFragment())
                    showInterstitial()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            R.id.rl_matchmaking ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    loadFragment(MatchMakingFragment())
                    showInterstitial()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            R.id.rl_numerology ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    loadFragment(NumerologyFragment())
                    showInterstitial()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            R.id.rl_savedKundali ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    loadFragment(MyTithiFrag())
                    showInterstitial()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            R.id.rl_settings ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    loadFragment(SettingsFragment())
                    showInterstitial()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }

            // Logout shows no interstitial; it opens a confirmation dialog and closes the drawer
            // behind it.
            R.id.rl_logout ->
            {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    logout()
                    drawer_layout.closeDrawers()
                } else {
                    drawer_layout.openDrawer(GravityCompat.START)
                }
            }
        }
    }

    // Replaces whatever is in frame1 and commits asynchronously through commit(), so the new
    // fragment is attached after this method returns.
    fun loadFragment(fragment: Fragment?)
    {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A null fragment leaves the container's current fragment in place.
        if (fragment != null) {
            transaction.replace(R.id.frame1, fragment)
        }
        // Every later navigation is pushed on the back stack, so Back steps through previously
        // chosen screens; the first screen is not, so Back there leaves the activity.
        if (supportFragmentManager.findFragmentById(R.id.frame1) != null) transaction.addToBackStack(null)
        transaction.commit()
    }

    // On confirmation the stored USER_ID is cleared and finishAffinity() closes this activity
    // together with every activity below it in the task; "No,Cancel" only dismisses the dialog.
    fun logout()
    {
        MaterialAlertDialogBuilder(this).setTitle("Logout?")
            .setMessage("Are You Sure Want To Logout?")
            .setNegativeButton("No,Cancel") { dialog, which ->
            }
            .setPositiveButton("Yes,Logout") { dialog, which ->
                // Respond to positive button press
                AppConstant.sharedpreferences =
                    this.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor = AppConstant.sharedpreferences.edit()
                editor.putString("USER_ID", "")
                editor.apply()
                finishAffinity()
            }
            .show()
    }

    // Needs materialAlertDialogBuilder and customAlertDialogView to be prepared by the caller, and
    // it reads the two views from that layout before the dialog is built. Exit closes the whole
    // task; Done checks whether a location was saved.
    private fun launchCustomAlertDialog()
    {
        neumorphCardView = customAlertDialogView.findViewById(R.id.flat_card)
        selectedAddressText = customAlertDialogView.findViewById(R.id.textViewSelectedAdd)


        // Because the dialog cannot be cancelled, Back or an outside touch cannot get past it, so
        // the user has to choose either Exit or Done.
        materialAlertDialogBuilder.setView(customAlertDialogView)
        materialAlertDialogBuilder.setCancelable(false)
            .setNegativeButton(
                "Exit"
            ) { dialog, which ->
                dialog.dismiss()
                finishAffinity()

            }
            .setPositiveButton(
                "Done"
            ) { dialog, which ->
                materialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
                // A dialog button click dismisses the current dialog, but its view still has that
                // dialog as its parent; re-inflating gives the relaunched dialog a view with no
                // parent, and a fresh builder avoids reusing the old one.
                customAlertDialogView = LayoutInflater.from(this)
                    .inflate(R.layout.setlocationpopup, null, false)
                AppConstant.sharedpreferences =
                    getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                val savedLat =
                    AppConstant.sharedpreferences.getString("locLAT", "").toString()
                // If locLAT is still empty, a toast is shown and the dialog is reopened; this
                // repeats until onActivityResult has stored a location.
                if (savedLat == null || savedLat.length == 0) {
                    Toast.makeText(
                        this,
                        "Please Select Address First",
                        Toast.LENGTH_SHORT
                    ).show()
                    launchCustomAlertDialog()
                } else {
                    dialog.dismiss()
                }

            }
            .show()


        // Tapping anywhere on the dialog's content opens the address picker with a starting
        // position, two labelled pins and a zoom level of 12.
        customAlertDialogView.setOnClickListener {
            val intent = Intent(this, AddressPickerActivity::class.java)
            intent.putExtra(
                AddressPickerActivity.ARG_LAT_LNG,
                MyLatLng(20.5937, 78.9629)
            ) //send the lat and lng to picker
            val pins: MutableList<Pin> =
                ArrayList()
            pins.add(Pin(MyLatLng(42.329989, -122.310000), "Work"))
            pins.add(Pin(MyLatLng(42.023123, -122.234140), "Home"))
            intent.putExtra(
                AddressPickerActivity.ARG_LIST_PIN,
                pins as Serializable
            )
            intent.putExtra(
                AddressPickerActivity.ARG_ZOOM_LEVEL,
                12.0f
            ) //zoom level if you want to control
            // The request code comes from KundliFragment.REQUEST_ADDRESS, while onActivityResult
            // compares against SettingsFragment.REQUEST_ADDRESS; the result is handled only when
            // those two values are equal.
            startActivityForResult(
                intent,
                KundliFragment.REQUEST_ADDRESS
            )
        }
    }

    companion object
    {
        val REQUEST_ADDRESS = 132
        private val LOCATION_PERMISSION_REQUEST_CODE = 1
        private val REQUEST_CHECK_SETTINGS = 2
    }

    //This function is used to get the address according selected location on google map
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result with RESULT_OK and this request code is processed; a cancelled picker
        // changes nothing, and the dialog keeps asking.
        if (requestCode == SettingsFragment.REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // The Address arrives as a parcelable extra; if it is absent, latitude.toString()
                // on null yields "null", which the check below uses to skip saving.
                val address: Address? = data?.getParcelableExtra(AddressPickerActivity.RESULT_ADDRESS)
                current_lat = address?.latitude.toString()
                current_lng = address?.longitude.toString()

                // Builds "locality,subAdminArea,adminArea"; a missing part appears as the text
                // null, so an Address with only adminArea set gives "null,null,<adminArea>".
                val addressText =
                    address?.locality.toString() + "," + address?.subAdminArea.toString() + "," +
                            address?.adminArea.toString()

                val geocoder = Geocoder(this)
                var addresses: List<Address>? = ArrayList()
                try {
                    if (!current_lat.equals("null")) {
                        Toast.makeText(
                            this,
                            "exit",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Updates the label in the dialog that is currently shown, because
                        // selectedAddressText is reassigned on each launch.
                        selectedAddressText.text = addressText
                        AppConstant.sharedpreferences =
                            this.getSharedPreferences(
                                AppConstant.MyPREFERENCES,
                                Context.MODE_PRIVATE
                            )
                        // All three keys are written through one editor and saved together by the
                        // single apply(), so locLAT, locLNG and ADDRESS are stored as a set.
                        val editor: SharedPreferences.Editor =
                            AppConstant.sharedpreferences.edit()
                        editor.putString("locLAT", current_lat)
                        AppConstant.sharedpreferences.edit()
                        editor.putString("locLNG", current_lng)
                        AppConstant.sharedpreferences.edit()
                        editor.putString("ADDRESS", addressText)
                        editor.apply()
                        // Geocoder may throw IOException when its backend is unavailable; the
                        // reverse-geocoded result is only logged, while the saved address comes
                        // from the picker's own Address, stored above.
                        addresses = geocoder.getFromLocation(
                            current_lat!!.toDouble(),
                            current_lng!!.toDouble(),
                            1
                        )
                        // Logs the first reverse-geocoded result; firstOrNull() keeps an empty
                        // result list from throwing.
                        Log.e(
                            "dksbgfhj",
                            "onTimeSet: " + (addresses?.firstOrNull()?.locality + ",") + (addresses?.firstOrNull()?.subAdminArea + ",") + addresses?.firstOrNull()?.adminArea
                        )
                    }
                } catch (e: IOException) {
                    // The lookup only feeds the log, so any IOException is logged and the location
                    // saved above stays.
                    if (e.message == "grpc failed") {
                        // ignored
                    } else {
                        Log.e("dksbgfhj", "onActivityResult: ", e)
                    }
                }
            }
        }
    }

    // Pauses the banner before the activity pauses, and onResume resumes it only after the
    // activity has resumed.
    public override fun onPause() {
        if (adView != null) {
            adView.pause()
        }
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        if (adView != null) {
            adView.resume()
        }
    }

    // Releases the banner's resources before the activity is torn down.
    public override fun onDestroy() {
        if (adView != null) {
            adView.destroy()
        }
        super.onDestroy()
    }
    //Interstitial
    private fun newInterstitialAd(): InterstitialAd {
        // Each call builds a new interstitial bound to this activity with the unit id from
        // resources; the listener reports load results with toasts.
        val mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() { // Toast the user.
                Toast.makeText(applicationContext, "Ad Loaded", Toast.LENGTH_SHORT).show()
        }
            override fun onAdFailedToLoad(errorCode: Int) {
                // Toast the user.
                Toast.makeText(applicationContext, "Ad Failed To Load",
                    Toast.LENGTH_SHORT).show()
            }

            // Closing a shown ad immediately replaces it with a new instance that starts loading,
            // so the next navigation may have an ad ready.
            override fun onAdClosed() { // Toast the user.
                Toast.makeText(applicationContext, "Ad Closed", Toast.LENGTH_SHORT).show()
                tryToLoadAdOnceAgain()
            }
        }
        return mInterstitialAd
    }

    // Assumes mInterstitialAd is already set, which holds because it is only called right after
    // newInterstitialAd().
    private fun loadInterstitial() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd!!.loadAd(adRequest)
    }

    // Shows the ad only if it has finished loading; otherwise a toast is shown and a new ad is
    // requested, so a slow load is retried on the next navigation tap.
    private fun showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        } else {
            Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show()
            tryToLoadAdOnceAgain()
        }
    }

    // Discards the current instance rather than reloading it, so every retry starts from a newly
    // created ad.
    private fun tryToLoadAdOnceAgain() {
        mInterstitialAd = newInterstitialAd()
        loadInterstitial()
    }
}
