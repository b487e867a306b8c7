/*
 * Shows the home screen: a two-column grid of ten menu entries, in Hindi or English according to
 * the stored language, with the current date and time above it. onCreateView reads the clock into
 * the fields and schedules a MotionLayout animation. onViewCreated then fills the grid and the
 * date label from those fields. The list is built only on the first view creation and reused when
 * the view is created again, so entries are not appended twice. While the fragment is resumed, a
 * back press closes the activity and those below it with the same affinity.
 */
package com.fenrinor.fragments

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.fenrinor.R
import com.fenrinor.adapters.AdapterHomeFragItems
import com.fenrinor.utills.SharedHelper
import org.json.JSONArray
import java.util.ArrayList
import java.util.Calendar

class HomeFragment : Fragment() {
    /**
     * Entries shown in the grid. The list lives on the fragment rather than on the view, so it
     * survives view recreation and is reused.
     */
    var modelDataList: MutableList<DataMainMenu.DataMainMenuItem>
    /**
     * Date and time parts captured in onCreateView; the month is stored 1-based.
     */
    var day:Int = 0
    var month:Int = 0
    var year:Int = 0
    var hour:Int = 0
    var minute:Int = 0
    var seconds:Int = 0

    /**
     * Holds 1 until the first onViewCreated builds the menu, then 2; this keeps menuItems from
     * appending the ten entries again.
     */
    var ontTime = 1

    init {
        modelDataList = ArrayList()
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View  = inflater.inflate(R.layout.fragment_home, container, false)

        var rv: RecyclerView = view.findViewById (R.id.recyclerView)

        // Handler() binds to the calling thread's looper, here the main thread, so the runnable
        // can touch views.
        val h = Handler()
        val delay = 100 //milliseconds
        // After 100 ms the MotionLayout runs to its end state. requireView throws if the view is
        // gone by then, and the empty catch swallows that.
        h.postDelayed(Runnable {
            try{
                requireView().findViewById<MotionLayout>(R.id.constraintLayout4).transitionToEnd()
            }catch (e:Exception){
            }


        }, delay.toLong())


        // Read here so the values are set before onViewCreated formats them. Calendar.MONTH counts
        // from 0, so the +1 turns 0 into 1 for January.
        val c = Calendar.getInstance()
         day = c[Calendar.DAY_OF_MONTH]
         month = c[Calendar.MONTH]+1
         year = c[Calendar.YEAR]
         hour = c[Calendar.HOUR_OF_DAY]
         minute = c[Calendar.MINUTE]
        seconds= c[Calendar.SECOND]




        return view

    }

    override fun onResume() {
        super.onResume()
            // The root view must hold focus to receive key events through setOnKeyListener.
            requireView().isFocusableInTouchMode = true
            requireView().requestFocus()
            requireView().setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Acting only on ACTION_UP makes one press trigger once. Returning true
                    // consumes the event, so the activity's own back handling does not also run.
                    if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button's click listener
                        activity?.finishAffinity()
                        return true
                    }
                    return false
                }
            })
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first pass builds the list, which also sets the adapter. Later passes attach a new
        // adapter to the new RecyclerView over the same list.
        if (ontTime==1){
            ontTime = 2
            menuItems()
        }else{
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 2)
           requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                AdapterHomeFragItems(modelDataList,activity)
        }


        // Numbers are not zero-padded, so hour 9 and minute 5 show as "9:5".
        requireView().findViewById<TextView>(R.id.tvCurrentDateTime).text ="$day-$month-$year $hour:$minute"

    }

   private fun showMainMenu() {
        AndroidNetworking.get("https://menu-server.example/FenriNor/api/process.php?action=show_menu")
            .build()
            .getAsJSONArray(object : JSONArrayRequestListener {
                override fun onResponse(response: JSONArray?) {
                    Log.e("showMainMenu", "onResponse: $response")
                    modelDataList.clear()
                    var mapper: ObjectMapper = jacksonObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                    var gfg = mapper.readValue<DataMainMenu>(response.toString())

                   for (i in gfg){
                   }

                    try {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 2)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            AdapterHomeFragItems(modelDataList,activity)



                    }catch (e:java.lang.Exception){

                    }


                }

                override fun onError(anError: ANError?) {
                    Log.e("showMainMenu", "onResponse: ${anError?.localizedMessage}")
                }
            })
    }

    /**
     * List type for the menu; each nested item holds one grid entry's id, title, text, icon and
     * path.
     */
    class DataMainMenu : ArrayList<DataMainMenu.DataMainMenuItem>(){
        data class DataMainMenuItem(
            val id: String,
            val title: String,
            val text: String,
            val icon: String,
            val path: String
        )
    }

    /**
     * Appends the localized entries to modelDataList without clearing it, so a second call would
     * double the list; onViewCreated guards this with ontTime. Needs the view to exist, since it
     * ends by configuring the RecyclerView through requireView.
     */
    fun menuItems(){
        // Any stored value other than "hi" selects the English list.
        val lang = SharedHelper.getKey(requireActivity(), "LANGUAGE").toString()
        if (lang == "hi") {
            // The loop with index checks adds the ten entries in order, with ids "1" to "10"; icon
            // and path are "a" for every entry.
            for (i in 0 until 10) {
                if (i == 0) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("1", "पंचाग","सूर्य चंद्र उदय/अस्त समय","a","a"))
                }else if (i == 1) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("2", "आज का राशिफल","दैनिक राशिफल","a","a"))
                }else if (i == 2) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("3", "कुंडली","ग्रह स्थिति, लग्न","a","a"))
                }else if (i == 3) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("4", "कुंडली मिलान","इष्टकाल घटी विघटि","a","a"))
                }else if (i == 4) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("5", "अंक ज्योतिष","मुहूर्त, चौघड़िया एवं होरा","a","a"))
                }else if (i == 5) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("6", "मेरी तिथि","अपनी तिथि सुरक्षित करे","a","a"))
                }else if (i == 6) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("7", "सेटिंग","स्थान और पसंद बदले","a","a"))
                }else if (i == 7) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("8", "जानकारी","हिन्दू केलिन्डर के बारे में जानकारी","a","a"))
                }else if (i == 8) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("9", "साझा करे","दुसरो को एप्प के बारे में बताए!","a","a"))
                }else if (i == 9) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("10", "संपर्क","प्रश्न पूछे, फेसबुक पर अनुगमन करें !","a","a"))
                }

            }
        }else{
            // Same ids in the same order as the Hindi branch, so an entry's id means the same
            // thing in either language.
            for (i in 0 until 10) {
                if (i == 0) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("1", "Panchang","Sun moon rise","a","a"))
                }else if (i == 1) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("2", "Today's Horoscope","Daily Horoscope","a","a"))
                }else if (i == 2) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("3", "Horoscope","Planetary position, lagna","a","a"))
                }else if (i == 3) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("4", "Horoscope matching","Match Making/Match ashtakoot points","a","a"))
                }else if (i == 4) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("5", "Numerology","Provides detailed Numerology report.","a","a"))
                }else if (i == 5) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("6", "My date","Save your date \n    ","a","a"))
                }else if (i == 6) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("7", "Settings","Change location and choice","a","a"))
                }else if (i == 7) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("8", "Information","Information about Hindu Kundali","a","a"))
                }else if (i == 8) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("9", "Share","Tell others about the app!","a","a"))
                }else if (i == 9) {
                    modelDataList.add(DataMainMenu.DataMainMenuItem("10", "Contact","Ask questions, follow us on Facebook!","a","a"))
                }

            }
        }
        // With two columns the ten entries fill five rows. The adapter gets the same list object,
        // so it sees everything just added.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = AdapterHomeFragItems(modelDataList,activity)
    }



}
