/*
 * Does nothing on Cancel; the dialog still closes by itself.
 */
package com.fenrinor.fragments

import android.content.DialogInterface

internal object GroomCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
