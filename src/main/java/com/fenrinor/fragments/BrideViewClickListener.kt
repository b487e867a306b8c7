/*
 * Opens a single-choice dialog of saved kundali names when the bride button is clicked, with the
 * View button wired to BrideSelectListener; if no kundalis are saved, the click does nothing.
 */
package com.fenrinor.fragments

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fenrinor.R

internal class BrideViewClickListener(val fragment: MatchMakingFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // brideKundalis stays empty until ShowKundaliRunnable has run.
        if (fragment.brideKundalis.size != 0) {
            // Checked index brideItems.size matches no row, so the dialog opens with nothing
            // preselected.
            MaterialAlertDialogBuilder(fragment.requireActivity())
                .setTitle("Select From Saved Kundali")
                .setNeutralButton(fragment.resources.getString(R.string.cancel), BrideCancelListener)
                .setPositiveButton("View", BrideSelectListener(this))
                .setSingleChoiceItems(fragment.brideItems, fragment.brideItems.size, BrideChoiceListener)
                .show()
        }
    }
}
