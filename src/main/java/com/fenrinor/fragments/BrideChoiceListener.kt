/*
 * Ignores row taps; the list keeps the checked row for BrideSelectListener.
 */
package com.fenrinor.fragments

import android.content.DialogInterface

internal object BrideChoiceListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
