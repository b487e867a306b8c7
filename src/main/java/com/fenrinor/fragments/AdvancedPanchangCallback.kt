/*
 * Handles the result of a Fuel request for advanced panchang data and copies each value into
 * TextViews of the given PanchangFragment. The callback splits the Result into data and error,
 * then does all view work inside one runnable posted with runOnUiThread. If the fragment has no
 * activity, nothing is posted; if it has no view when the runnable runs, nothing is written. An
 * error shows a toast, but the fields are still assigned from the null data. Times become "h:m:s"
 * strings and nullable numbers go through toString.
 */
package com.fenrinor.fragments

import android.widget.TextView
import android.widget.Toast
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.fenrinor.R
import com.fenrinor.fragments.PanchangFragment.DataAdavancedPanchang

/**
 * Being a function type, an instance can be passed directly as a Fuel response handler. It holds
 * the fragment strongly until the request completes.
 */
class AdvancedPanchangCallback (private val fragment: PanchangFragment): (Request, Response, Result<DataAdavancedPanchang, FuelError>) -> Unit {
    override fun invoke(req: Request, res: Response, result: Result<DataAdavancedPanchang, FuelError>) {
        // On failure panchang is null: the user is told, and every field below falls back to
        // null or the text "null".
        val (panchang, e) = result
        // The safe call on activity means a detached fragment gets no runnable at all, so no toast
        // and no view updates.
        fragment.activity?.runOnUiThread {
            // The fragment's view may be gone by the time this runnable runs, even when activity
            // is still present; nothing is written then.
            if (fragment.view == null) return@runOnUiThread
            // The toast does not return early, so the assignments below still run and overwrite
            // any earlier values.
            if (e != null) Toast.makeText(fragment.requireContext(), "Something Went wrong", Toast.LENGTH_SHORT).show()
            fragment.requireView().findViewById<TextView>(R.id.textViewDateTithi).text = panchang?.tithi?.details?.tithi_name
            // Parts are not zero-padded and this field uses spaced separators: hour 5, minute 7,
            // second 9 gives "5 : 7 :9". A missing end_time gives "null : null :null".
            fragment.requireView().findViewById<TextView>(R.id.textViewDateTithiEnd).text = panchang?.tithi?.end_time?.hour.toString() +" : "+ panchang?.tithi?.end_time?.minute.toString() +" :"+ panchang?.tithi?.end_time?.second.toString()
            fragment.requireView().findViewById<TextView>(R.id.textViewPaksha).text = panchang?.paksha
            fragment.requireView().findViewById<TextView>(R.id.textViewNakshatraPanchang).text = panchang?.nakshatra?.details?.nak_name
            // Same build with bare colons: 5, 7, 9 gives "5:7:9".
            fragment.requireView().findViewById<TextView>(R.id.textViewNakshatraPanchangEndD).text = panchang?.nakshatra?.end_time?.hour.toString() +":"+  panchang?.nakshatra?.end_time?.minute.toString()+":"+ panchang?.nakshatra?.end_time?.second.toString()
            fragment.requireView().findViewById<TextView>(R.id.textViewYogName).text = panchang?.yog?.details?.yog_name
            fragment.requireView().findViewById<TextView>(R.id.textViewYogEndDate).text = panchang?.yog?.end_time?.hour.toString() +":"+ panchang?.yog?.end_time?.minute.toString() +":"+ panchang?.yog?.end_time?.second.toString()
            fragment.requireView().findViewById<TextView>(R.id.textViewKaran_name).text = panchang?.karan?.details?.karan_name
            fragment.requireView().findViewById<TextView>(R.id.textViewKaran_nameEndDate).text = panchang?.karan?.end_time?.hour.toString() +":"+ panchang?.karan?.end_time?.minute.toString() +":"+ panchang?.karan?.end_time?.second.toString()
            fragment.requireView().findViewById<TextView>(R.id.textViewdayVar).text = panchang?.day
            fragment.requireView().findViewById<TextView>(R.id.textViewAmanta).text = panchang?.hindu_maah?.amanta
            fragment.requireView().findViewById<TextView>(R.id.textViewPurnimanta).text = panchang?.hindu_maah?.purnimanta
            fragment.requireView().findViewById<TextView>(R.id.textViewMoon_sign).text = panchang?.moon_sign
            fragment.requireView().findViewById<TextView>(R.id.textViewSun_sign).text = panchang?.sun_sign
            fragment.requireView().findViewById<TextView>(R.id.textViewRitu).text = panchang?.ritu
            fragment.requireView().findViewById<TextView>(R.id.textViewAyana).text = panchang?.ayana
            fragment.requireView().findViewById<TextView>(R.id.textViewShaka_samvat_name).text = panchang?.shaka_samvat_name
            fragment.requireView().findViewById<TextView>(R.id.textViewVkram_samvat_name).text = panchang?.vkram_samvat_name
            // toString on a nullable number yields the text "null" when absent. The plain string
            // fields above pass null to setText, and the TextView then shows empty text.
            fragment.requireView().findViewById<TextView>(R.id.textViewVikram_samvat).text = panchang?.vikram_samvat.toString()
            fragment.requireView().findViewById<TextView>(R.id.textViewShaka_samvat).text = panchang?.shaka_samvat.toString()
            fragment.requireView().findViewById<TextView>(R.id.textViewSunRise).text =  panchang?.sunrise
            fragment.requireView().findViewById<TextView>(R.id.textViewSunset).text =  panchang?.sunset
            fragment.requireView().findViewById<TextView>(R.id.textViewMoonset).text =  panchang?.moonset
            fragment.requireView().findViewById<TextView>(R.id.textViewMoonrise).text =  panchang?.moonrise
            // Shows "start to end"; when abhijit_muhurta is missing this reads "null to null".
            fragment.requireView().findViewById<TextView>(R.id.textViewAbhijit_muhurta).text = panchang?.abhijit_muhurta?.start.toString() +" to "+ panchang?.abhijit_muhurta?.end.toString()
            // The rahukaal, guliKaal and yamghant_kaal start and end strings are assigned as
            // received, with no reformatting.
            fragment.requireView().findViewById<TextView>(R.id.rahukalstart).text = panchang?.rahukaal?.start
            fragment.requireView().findViewById<TextView>(R.id.rahukalend).text = panchang?.rahukaal?.end
            fragment.requireView().findViewById<TextView>(R.id.gulikalstart).text = panchang?.guliKaal?.start
            fragment.requireView().findViewById<TextView>(R.id.gulikalend).text = panchang?.guliKaal?.end
            fragment.requireView().findViewById<TextView>(R.id.yamghatkalstart).text = panchang?.yamghant_kaal?.start
            fragment.requireView().findViewById<TextView>(R.id.yamghatkalend).text = panchang?.yamghant_kaal?.end
        }
    }
}
