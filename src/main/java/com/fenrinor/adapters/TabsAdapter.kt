/*
 * Supplies six kundali fragments to a ViewPager and feeds them birth details, an address and an
 * adapter reference. update stores these values and calls notifyDataSetChanged. The pager then
 * calls getItemPosition for each live page, and that call passes everything to pages implementing
 * UpdateableFragmentListener. Values reach pages only through this notify, so a page built after
 * the latest update gets them at the next update.
 */
package com.fenrinor.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fenrinor.R
import com.fenrinor.fragments.kundlitabfrags.DashaFragment
import com.fenrinor.fragments.kundlitabfrags.InfoFragment
import com.fenrinor.fragments.kundlitabfrags.KundaliLagnaFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliMoonFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliNavmanshaFrag
import com.fenrinor.fragments.kundlitabfrags.KundaliSuryaFrag

/**
 * fm!! throws NullPointerException when no FragmentManager is passed; mContext serves only
 * getPageTitle.
 */
class TabsAdapter(fm: FragmentManager?, var mContext: Context) : FragmentStatePagerAdapter(fm!!) {
    lateinit var myDay : String
    lateinit var myMonth : String
    lateinit var myYear : String
    lateinit var myHour : String
    lateinit var myMinute : String
    lateinit var mySeconds : String
    lateinit var mylat : String
    lateinit var mylng : String
    lateinit var mytime : String
    lateinit var myaddress : String
    /**
     * Set by update from its mAdapter argument and handed on to each listening fragment; it need
     * not be this adapter.
     */
    lateinit var tabsAdapter : TabsAdapter
    companion object {
        /**
         * Matches the six branches 0 to 5 in getItem and getPageTitle.
         */
        const val TOTAL_TABS = 6

    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> InfoFragment()
            1 -> KundaliLagnaFrag()
            2 -> KundaliMoonFrag()
            3 -> KundaliSuryaFrag()
            4 -> KundaliNavmanshaFrag()
            5 -> DashaFragment()
            else -> throw IllegalStateException("$position is illegal")
        }
    }

    fun update(day: String, month: String, year: String, hour: String, minute: String, seconds: String, lat: String, lng: String, time: String, address: String, mAdapter : TabsAdapter) {
        this@TabsAdapter.myDay = day
        this@TabsAdapter.myMonth = month
        this@TabsAdapter.myYear = year
        this@TabsAdapter.myHour = hour
        this@TabsAdapter.myMinute = minute
        this@TabsAdapter.mySeconds = seconds
        this@TabsAdapter.mylat = lat
        this@TabsAdapter.mylng = lng
        this@TabsAdapter.mytime = time
        this@TabsAdapter.myaddress = address
        this.tabsAdapter = mAdapter
        // Every field read by getItemPosition is set above, so this notify cannot reach an unset
        // lateinit field.
        this.notifyDataSetChanged()
    }

    override fun getItemPosition(`object`: Any): Int {
        // Push the current birth details into fragments that can refresh themselves
        if (`object` is UpdateableFragmentListener) {
            `object`.update(this.myDay,this.myMonth,this.myYear,this.myHour,this.myMinute, this.mySeconds,this.mylat,this.mylng,this.mytime,myaddress,tabsAdapter)
        }
        // The inherited answer keeps each fragment, so pages are updated in place rather than
        // recreated.
        return super.getItemPosition(`object`)
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> mContext.getString(R.string.infofrag)
            1 -> mContext.getString(R.string.lagnakundali)
            2 -> mContext.getString(R.string.chandrakundali)
            3 -> mContext.getString(R.string.suryakundali)
            4 -> mContext.getString(R.string.navmanshakundali)
            5 -> mContext.getString(R.string.dasha)
            else -> mContext.getString(R.string.suryakundali)
        }
    }

    override fun getCount(): Int {
        return TOTAL_TABS
    }

}
