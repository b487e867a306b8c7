/*
 * Registers a new user and signs them in. The button posts four field values as name, email,
 * password and mobile to the server's signup action while a progress dialog is shown. If the JSON
 * "result" exactly equals the success text, the returned "id" becomes USER_ID in the private
 * preferences reached through AppConstant.sharedpreferences. The home screen then opens and this
 * task's activities close; otherwise the server's message appears as a toast. The reply is handled
 * the same way as on the login screen.
 */
package com.fenrinor

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.fenrinor.utills.AppConstant

import android.app.ProgressDialog

import org.json.JSONObject

class SignupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        val login = findViewById<Button>(R.id.login)
        login.setOnClickListener(View.OnClickListener {
            signup()
        })
    }

    /**
     * The dialog is dismissed only in the callbacks, so it covers the whole request.
     */
    private fun signup() {
        val dialog = ProgressDialog(this@SignupActivity)
        dialog.setMessage("please wait..")
        dialog.progress = 0
        dialog.show()
        // The body parameters are filled from the view ids as written, each read at the moment the
        // request is built.
        AndroidNetworking.post("https://calendar-api.example/FenriNor/api/process.php?action=signup")
                .addBodyParameter("name", findViewById<EditText>(R.id.editTextTextEmailAddress).text.toString())
                .addBodyParameter("email", findViewById<EditText>(R.id.editTextTextPassword).text.toString())
                .addBodyParameter("password", findViewById<EditText>(R.id.editTextTextPassword2).text.toString())
                .addBodyParameter("mobile", findViewById<EditText>(R.id.editTextPhone).text.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        dialog.dismiss()
                        Log.i("signup", "response - $response")
                        // The match is exact and case sensitive; any other result string goes to
                        // the else branch. getString throws if "result" or "id" is missing.
                        if (response.getString("result").equals("successfully Insert")) {
                            // The shared preferences field is assigned here before its editor is
                            // taken.
                            AppConstant.sharedpreferences = getSharedPreferences(AppConstant.MyPREFERENCES, MODE_PRIVATE)
                            val editor = AppConstant.sharedpreferences.edit()
                            editor.putString("USER_ID", response.getString("id"))
                            // apply updates memory at once and writes to disk in the background.
                            editor.apply()
                            startActivity(Intent(this@SignupActivity, HomeActivity::class.java))
                            // Closes this activity and those beneath it in the task that share its
                            // affinity.
                            finishAffinity()
                        } else {
                            Toast.makeText(this@SignupActivity, "" + response.getString("result"), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // On error the dialog is dismissed and the user is told.
                    override fun onError(anError: ANError) {
                        dialog.dismiss()
                        Log.i("signup", "anError - $anError")
                        Toast.makeText(this@SignupActivity, "Something Went wrong", Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
