/*
 * Copies listData into the fragment's parallel groom and bride lists on the UI thread, so row i of
 * each picker maps to kundali i.
 */
package com.fenrinor.fragments

internal class ShowKundaliRunnable(
    private val action: ShowKundaliAction,
) : Runnable {
    override fun run() {
        // The lists are appended to, not cleared, so a second run repeats every entry.
        for (modelDb in action.fragment.listData) {
            action.fragment.groomNames.add(modelDb.name)
            action.fragment.brideNames.add(modelDb.name)
            action.fragment.nameid.add(modelDb.id.toString())
            action.fragment.groomKundalis.add(modelDb)
            action.fragment.brideKundalis.add(modelDb)
        }
        action.fragment.groomItems =
            action.fragment.groomNames.toTypedArray()
        action.fragment.brideItems =
            action.fragment.brideNames.toTypedArray()
    }
}
