/*
 * Supplies six tabbed pages for a pager, mapping each position from 0 to 5 to a new fragment and a
 * matching title. getCount, getItem and getPageTitle must agree on those six positions, because
 * the pager only asks for positions below the count. The date and time strings passed to the
 * constructor are kept as read-only fields.
 */
package com.fenrinor.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenrinor.fragments.kundlitabfrags.DashaFragment
import com.fenrinor.fragments.kundlitabfrags.InfoFragment
import com.fenrinor.fragments.kundlitabfrags.KundaliLagnaFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliMoonFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliNavmanshaFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliSuryaFrag

class ViewPagerAdapter(
    fm: FragmentManager,
    context: Context,
    day: String,
    month: String,
    year: String,
    hour: String,
    minute: String
) : FragmentPagerAdapter(fm) {

    var context: Context? = context
    val myDay: String = day
    val myMonth: String = month
    val myYear: String = year
    val myHour: String = hour
    val myMinute: String = minute


    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is already in the
     * manager, so each page's fragment is built once and then reattached.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null

        if (position == 0) {

            fragment = InfoFragment()
        } else if (position == 1) {

            fragment = KundaliLagnaFrag()

        } else if (position == 2) {

            fragment = KundaliSuryaFrag()
        } else if (position == 3) {

            fragment = KundaliMoonFrag()
        } else if (position == 4) {

            fragment = KundaliNavmanshaFrag()
        } else if (position == 5) {

            fragment = DashaFragment()
        }
        // Any position outside 0 to 5 leaves fragment null, and the !! then throws.
        return fragment!!
    }


    /**
     * Titles follow the same order as getItem; for example, position 3 pairs KundaliMoonFrag with
     * "Chandra Kundali". Other positions return null.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        var title: String? = null

        if (position == 0) {

            title = "Info"
        } else if (position == 1) {

            title = "Lagna Kundali"
        } else if (position == 2) {

            title = "Surya Kundali"
        } else if (position == 3) {

            title = "Chandra Kundali"
        } else if (position == 4) {

            title = "Navmansha Kundali"
        } else if (position == 5) {

            title = "Dasha"
        }
        return title
    }

    /**
     * Must match the six branches in getItem and getPageTitle.
     */
    override fun getCount(): Int {

        return 6//number of page

    }

}
