package com.fenrinor.adapters

/**
 * Receiver of kundali birth details plus the adapter.
 */
interface UpdateableFragmentListener {
    fun update(
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        myseconds: String,
        mylat: String,
        mylng: String,
        mytime: String,
        myaddress: String,
        tabsAdapter: TabsAdapter
    )
}
