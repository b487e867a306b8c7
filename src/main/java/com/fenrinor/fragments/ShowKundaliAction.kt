/*
 * Posts ShowKundaliRunnable to the UI thread, and does nothing when there is no activity.
 */
package com.fenrinor.fragments

internal class ShowKundaliAction(
    val fragment: MatchMakingFragment,
) : Function0<Unit> {
    override fun invoke() {
        fragment.activity?.runOnUiThread(ShowKundaliRunnable(this))
    }
}
