package com.fenrinor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenrinor.R

/**
 * Plain information page about the Hindu calendar, opened from home menu item 8.
 */
class JaankaiFragment : Fragment() {
    /**
     * Holds no state and sends no request. attachToRoot is false because the fragment manager adds
     * the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_jaankai, container, false)
    }
}
