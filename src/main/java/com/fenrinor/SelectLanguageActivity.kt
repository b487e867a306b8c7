/*
 * Lets the user pick English or Hindi and applies the choice. Tapping either row opens a
 * confirmation dialog that names the language. Confirming stores the language code ("en" or "hi")
 * under LANGUAGE through SharedHelper. langcheck then reads it back, sets the locale with
 * LocaleUtils and restarts at the home screen, closing this task's activities. Cancel only closes
 * the dialog.
 */
package com.fenrinor

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.fenrinor.utills.LocaleUtils
import com.fenrinor.utills.SharedHelper

class SelectLanguageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_language)
        val rlEnglish = findViewById<RelativeLayout>(R.id.rlEnglish)
        // With the safe call, no listener is set if the layout has no such row.
        rlEnglish?.setOnClickListener {
            takeAction("en","English")

        }
        val rlHindi = findViewById<RelativeLayout>(R.id.rlHindi)
        rlHindi?.setOnClickListener {
            takeAction("hi","Hindi")

        }
    }
    /**
     * value is the code that gets stored; fullName is used only in the dialog text.
     */
    fun takeAction(value: String,fullName: String) {
        val alertDialog = Dialog(this)
        alertDialog.setContentView(R.layout.selectlanguage)
        val btnConfirm = alertDialog.findViewById<CardView>(R.id.btnLogout)
        val btnCancel = alertDialog.findViewById<CardView>(R.id.btn_cancel)
        val textView = alertDialog.findViewById<TextView>(R.id.editTextTextEmailAddress2)
        textView.text = "You Selected $fullName Language Please Confirm To Continue"
        btnConfirm?.setOnClickListener {
            // The key must be saved before langcheck runs, because that method reads the choice
            // back from storage rather than taking it as a parameter.
            SharedHelper.putKey(this@SelectLanguageActivity,
                "LANGUAGE",
                "$value")
            alertDialog.dismiss()
            langcheck()
        }

        btnCancel?.setOnClickListener { alertDialog.dismiss() }

        val window = alertDialog.window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        }
        // The transparent background leaves only the views of the dialog's own layout visible.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }
    fun langcheck() {
        val lang = SharedHelper.getKey(this,
            "LANGUAGE")
        Log.e("dkshdjsgdhnj", "langcheck: $lang")
        // Any other stored value, including null, leaves the locale unchanged but still goes on to
        // the home screen.
        if(lang == "en")
        {
                LocaleUtils.setLocale(this, 1)
        }else if(lang == "hi")
        {
            LocaleUtils.setLocale(this, 0)
        }
        startActivity(Intent(this, HomeActivity::class.java))
        finishAffinity()
    }
}
