/*
 * Robolectric tests that drive the login, signup and place screens through their views. signup and
 * login build the activity, type into its fields and tap the submit button. submit then waits for
 * either a started activity or a toast. An accepted request is checked by HomeActivity starting,
 * the stored USER_ID and the screen finishing. A refused one is checked by no intent, the exact
 * toast text and the screen staying open.
 */
package com.fenrinor

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.EditText
import com.draveren.leku.LocationPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** Log in, sign up (against the backend stand-in) and the place picker screen. */
class AccountTest : AppTestBase() {

    /** The backend keeps its users for the whole run, so every test signs up a fresh email. */
    private val email = "u${UUID.randomUUID().toString().take(8)}@example.com"

    /**
     * Each pair is a view id and the text to put into that EditText.
     */
    private fun fill(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    /** Taps the button and waits for the server's answer: a new screen or a toast. */
    private fun submit(activity: Activity): Intent? {
        // Cleared first, so a toast from an earlier request in the same test cannot end the wait
        // at once.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.login).performClick()
        // The test fails here if idleUntil returns false, so every request must end in a new
        // screen or a toast.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null })
        // The peek above leaves the intent queued; this call takes it, or gives null when only a
        // toast appeared.
        return shadowOf(activity).nextStartedActivity
    }

    private fun signup(name: String, mail: String, password: String, mobile: String): Pair<SignupActivity, Intent?> {
        val activity = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        // The signup layout reuses these ids differently: the name goes into the email-address
        // field, the email into the first password field and the password into the second.
        fill(activity, R.id.editTextTextEmailAddress to name, R.id.editTextTextPassword to mail,
            R.id.editTextTextPassword2 to password, R.id.editTextPhone to mobile)
        return activity to submit(activity)
    }

    private fun login(mail: String, password: String): Pair<LoginActivity, Intent?> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        fill(activity, R.id.editTextTextEmailAddress to mail, R.id.editTextTextPassword to password)
        return activity to submit(activity)
    }

    /**
     * An unset USER_ID reads as an empty string.
     */
    private fun userId() = prefs().getString("USER_ID", "")!!

    private fun assertRefused(result: Pair<Activity, Intent?>, message: String) {
        assertNull(result.second)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertFalse(result.first.isFinishing)
    }

    @Test
    fun signupStoresUserIdAndOpensHome() {
        val (activity, next) = signup("Asha", email, "secret1", "9876543210")
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertTrue(userId().toInt() > 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signupRefusesTakenEmailAndEmptyField() {
        signup("Asha", email, "secret1", "9876543210")
        // Cleared so the final check proves that the refused signups stored no id.
        prefs().edit().putString("USER_ID", "").commit()
        assertRefused(signup("Ravi", email, "other", "9123456780"), "Email already registered")
        // A different email is used here, so the refusal comes from the empty mobile, not the
        // taken address.
        assertRefused(signup("Ravi", "r$email", "other", ""), "Please enter mobile")
        assertEquals("", userId())
    }

    @Test
    fun signupLinkOpensSignup() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.textViewSingup).performClick()
        assertEquals(SignupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedUpUserLogsInWithUserIdAndHome() {
        signup("Asha", email, "secret1", "9876543210")
        val id = userId()
        // Emptied so the id compared after login must have been written by the login itself.
        prefs().edit().putString("USER_ID", "").commit()
        val (activity, next) = login(email, "secret1")
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertEquals(id, userId())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginRefusesWrongPasswordAndUnknownEmail() {
        signup("Asha", email, "secret1", "9876543210")
        prefs().edit().putString("USER_ID", "").commit()
        assertRefused(login(email, "secret2"), "Wrong password")
        assertRefused(login("x$email", "secret1"), "Email not registered")
        assertEquals("", userId())
    }

    @Test
    fun placeScreenOpensPickerAndLogsThePickedPlace() {
        ShadowLog.clear()
        val activity = Robolectric.buildActivity(PlaceActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btPlacePicker).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LocationPickerActivity::class.java.name, request.intent.component!!.className)
        // The place screen must start the picker with request code 1; receiveResult below answers
        // this same request.
        assertEquals(1, request.requestCode)
        val data = Intent().putExtra("latitude", 26.9124).putExtra("longitude", 75.7873)
            .putExtra("location_address", "Jaipur, Rajasthan").putExtra("zipcode", "302001")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        // Maps each DEBUG log tag to its message; a tag logged twice keeps its last message.
        val logged = ShadowLog.getLogs().filter { it.type == Log.DEBUG }.associate { it.tag to it.msg }
        assertEquals("26.9124", logged["LATITUDE****"])
        assertEquals("75.7873", logged["LONGITUDE****"])
        assertEquals("Jaipur, Rajasthan", logged["ADDRESS****"])
        assertEquals("302001", logged["POSTALCODE****"])
    }
}
