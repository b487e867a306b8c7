/*
 * Supplies seven numerology fragments to a ViewPager and feeds each of them the same birth
 * details. update stores the details and calls notifyDataSetChanged. The pager then calls
 * getItemPosition for each live page, and that call pushes the stored values into every page
 * implementing NumerologyInterface. getItem and finishUpdate share the newPages flag, so pages
 * created after an update are fed as well.
 */
package com.fenrinor.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fenrinor.R
import com.fenrinor.fragments.numerologyfrags.NumeroFavTime
import com.fenrinor.fragments.numerologyfrags.NumerolodyFavMantra
import com.fenrinor.fragments.numerologyfrags.NumerologyFastReport
import com.fenrinor.fragments.numerologyfrags.NumerologyFavLord
import com.fenrinor.fragments.numerologyfrags.NumerologyFavPlace
import com.fenrinor.fragments.numerologyfrags.NumerologyPredictions
import com.fenrinor.fragments.numerologyfrags.NuromelogySubFragment

/**
 * fm!! throws NullPointerException at construction when no FragmentManager is passed; mContext is
 * used only to resolve page titles.
 */
class NumerologyAdapter(fm: FragmentManager?, var mContext: Context) : FragmentStatePagerAdapter(fm!!) {
    /**
     * These detail fields stay unset until update runs, and reading one earlier throws
     * UninitializedPropertyAccessException; finishUpdate checks myname to avoid that.
     */
    lateinit var myname : String
    lateinit var myDay : String
    lateinit var myMonth : String
    lateinit var myYear : String
    lateinit var myHour : String
    lateinit var myMinute : String
    lateinit var mySeconds : String
    lateinit var mylat : String
    lateinit var mylng : String
    lateinit var mytime : String
    /** Set while pages made by getItem have not yet had the values of an earlier update. */
    private var newPages = false
    companion object {
        /**
         * Must match the branches 0 to 6 in getItem and getPageTitle.
         */
        const val TOTAL_TABS = 7

    }

    override fun getItem(position: Int): Fragment {
        // A new page is a fragment that has not yet received the stored details.
        newPages = true
        return when (position) {
            0 -> NuromelogySubFragment()
            1 -> NumerologyPredictions()
            2 -> NumeroFavTime()
            3 -> NumerologyFavPlace()
            4 -> NumerologyFastReport()
            5 -> NumerologyFavLord()
            6 -> NumerolodyFavMantra()
            else -> throw IllegalStateException("$position is illegal")
        }
    }

    fun update(name: String, day: String, month: String, year: String, hour: String, minute: String, seconds: String, lat: String, lng: String, time: String) {
        this@NumerologyAdapter.myname = name
        this@NumerologyAdapter.myDay = day
        this@NumerologyAdapter.myMonth = month
        this@NumerologyAdapter.myYear = year
        this@NumerologyAdapter.myHour = hour
        this@NumerologyAdapter.myMinute = minute
        this@NumerologyAdapter.mySeconds = seconds
        this@NumerologyAdapter.mylat = lat
        this@NumerologyAdapter.mylng = lng
        this@NumerologyAdapter.mytime = time
        // Cleared before notifying because the notify below reaches every page that exists now.
        newPages = false
        this.notifyDataSetChanged()
    }

    /**
     * The first update can come before the pager has made its pages; once they are in place they
     * get its values too.
     */
    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        // Example: update runs before the pager has built any page, so its notify reaches nothing.
        // getItem then creates pages 0 and 1 and sets newPages, and here a second notify pushes
        // the stored values into them. The flag is cleared first, so one notify is made per batch
        // of new pages.
        if (newPages && this::myname.isInitialized) {
            newPages = false
            notifyDataSetChanged()
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        // Push the current birth details into fragments that can refresh themselves
        if (`object` is NumerologyInterface) {
            val fragment = `object`
            fragment.update(this.myname,this.myDay,this.myMonth,this.myYear,this.myHour,this.myMinute, this.mySeconds, this.mylat,this.mylng,this.mytime)
        }
        // The inherited answer keeps each fragment in place, so a notify refreshes pages rather
        // than recreating them.
        return super.getItemPosition(`object`)
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> mContext.getString(R.string.nuromelogy)
            1 -> mContext.getString(R.string.numerologypredictions)
            2 -> mContext.getString(R.string.favourabletime)
            3 -> mContext.getString(R.string.numerofavtime)
            4 -> mContext.getString(R.string.favfastdays)
            5 -> mContext.getString(R.string.favlord)
            6 -> mContext.getString(R.string.favmantra)
            else -> mContext.getString(R.string.suryakundali)
        }
    }

    override fun getCount(): Int {
        return TOTAL_TABS
    }

}
