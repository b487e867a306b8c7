/*
 * Opens a single-choice dialog of saved kundali names when the groom button is clicked, with the
 * View button wired to GroomSelectListener; if no kundalis are loaded, the click does nothing.
 */
package com.fenrinor.fragments

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fenrinor.R

internal class GroomViewClickListener(val fragment: MatchMakingFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.groomKundalis.size != 0) {
            // Checked index groomItems.size matches no row, so the dialog opens with nothing
            // preselected.
            MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle("Select From Saved Kundali")
                .setNeutralButton(fragment.resources.getString(R.string.cancel), GroomCancelListener)
                .setPositiveButton("View", GroomSelectListener(this))
                .setSingleChoiceItems(fragment.groomItems, fragment.groomItems.size, GroomChoiceListener)
                .show()
        }
    }
}
