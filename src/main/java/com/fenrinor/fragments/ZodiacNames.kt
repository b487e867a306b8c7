/*
 * Shows twelve clickable zodiac cards and opens a sign's horoscope when one is tapped. Each card's
 * click listener builds a TodaysHoroscopeFrag with a fixed lowercase sign string and passes it to
 * loadFragment. loadFragment swaps it into the host activity's frame1 container and records the
 * change on the back stack, so Back returns to this card list. The listeners are wired in
 * onViewCreated, which runs after onCreateView has inflated the layout holding the card IDs.
 */
package com.fenrinor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.fenrinor.R

class ZodiacNames : Fragment() {
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself,
        // and the container only supplies layout params.
        return inflater.inflate(R.layout.fragment_zodiac_names, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup is dereferenced directly, so every card ID used here must exist in
        // fragment_zodiac_names, or the click wiring fails.
        view.findViewById<MaterialCardView>(R.id.cardAries).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("aries")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardTarus).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("taurus")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardGemini).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("gemini")
            loadFragment(fragment)
        }

        view.findViewById<MaterialCardView>(R.id.cardCancer).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("cancer")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardLeo).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("leo")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardVirgo).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("virgo")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardLibra).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("libra")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardScorpio).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("scorpio")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardSagittarius).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("sagittarius")
            loadFragment(fragment)
        }
        // The string passed, not the view ID, selects the sign, so this card opens "capricorn".
        view.findViewById<MaterialCardView>(R.id.cardCaricorn).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("capricorn")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardAquarius).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("aquarius")
            loadFragment(fragment)
        }
        view.findViewById<MaterialCardView>(R.id.cardPisces).setOnClickListener {
            val fragment=TodaysHoroscopeFrag("pisces")
            loadFragment(fragment)
        }
    }
    /**
     * If the fragment is detached, activity is null and every step below is skipped through the
     * safe calls.
     */
    fun loadFragment(fragment: Fragment?) {
        // load fragment
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        if (fragment != null) transaction?.replace(R.id.frame1, fragment)
        // A null tag means the entry can only be popped in order by Back, not by name.
        transaction?.addToBackStack(null)
        // commit only schedules the replace to run later on the main thread.
        transaction?.commit()
    }


}
