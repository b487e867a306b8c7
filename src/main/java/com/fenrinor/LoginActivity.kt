/*
 * Lets a user sign in with email and password, or open the signup screen. A tap on the login
 * button posts both field values to the server's login action while a progress dialog is shown,
 * and the "result" string of the JSON reply decides what follows. On an exact match with the
 * success text, the returned "id" is stored as USER_ID in the app's private preferences through
 * the shared AppConstant.sharedpreferences field, then the home screen opens and this task's
 * activities close. Any other result is shown as a toast.
 */
package com.fenrinor

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.fenrinor.utills.AppConstant

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val textViewSingup = findViewById<TextView>(R.id.textViewSingup)
        textViewSingup.setOnClickListener { v: View? ->
            val intent = Intent(this@LoginActivity, SignupActivity::class.java)
            startActivity(intent)
        }
        val login = findViewById<Button>(R.id.login)
        login.setOnClickListener { v: View? -> login() }
    }

    /**
     * The field values are read when the request is built, not when the screen was created; the
     * dialog stays up until one of the two callbacks dismisses it.
     */
    private fun login() {
        val dialog = ProgressDialog(this@LoginActivity)
        dialog.setMessage("please wait..")
        dialog.progress = 0
        dialog.show()
        AndroidNetworking.post("https://calendar-api.example/FenriNor/api/process.php?action=login")
                .addBodyParameter("email", findViewById<EditText>(R.id.editTextTextEmailAddress).text.toString())
                .addBodyParameter("password", findViewById<EditText>(R.id.editTextTextPassword).text.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        dialog.dismiss()
                        Log.i("login", "response - $response")
                        // The comparison is exact and case sensitive, so any other text goes to
                        // the toast branch; org.json's getString throws JSONException if "result"
                        // is absent.
                        if (response.getString("result").equals("Login SuccessFully")) {
                            // The shared field is assigned before use so that the edit below has
                            // an instance to work on.
                            AppConstant.sharedpreferences = getSharedPreferences(AppConstant.MyPREFERENCES, MODE_PRIVATE)
                            val editor = AppConstant.sharedpreferences.edit()
                            editor.putString("USER_ID", response.getString("id"))
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply()
                            startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                            // Closes this activity and those beneath it in the task that share its
                            // affinity.
                            finishAffinity()
                        } else {
                            // Shows the server's own result text to the user.
                            Toast.makeText(this@LoginActivity, "" + response.getString("result"), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // On a network or parse error the dialog is dismissed and the user is told.
                    override fun onError(anError: ANError) {
                        dialog.dismiss()
                        Log.i("login", "anError - $anError")
                        Toast.makeText(this@LoginActivity, "Something Went wrong", Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
