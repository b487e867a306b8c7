/*
 * Shows a modal spinner on a transparent dialog and keeps it in one field, so hideProgressBar can
 * dismiss it from anywhere. A null context shows nothing.
 */
package com.fenrinor.utills

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * One spinner dialog at a time; showing again replaces the previous one.
 */
object CustomProgressbar {
    private var dialog: Dialog? = null

    fun showProgressBar(context: Context?, cancelable: Boolean) {
        if (context == null) return
        hideProgressBar()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(cancelable)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun hideProgressBar() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // Cleared even when the dialog is not showing, so a dialog already dismissed by the user
        // is not held afterwards.
        dialog = null
    }
}
