/*
 * Ignores row taps; the list keeps the checked row for GroomSelectListener.
 */
package com.fenrinor.fragments

import android.content.DialogInterface

internal object GroomChoiceListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
