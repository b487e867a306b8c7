// Stand-in for the app's own backend (process.php): sign up, log in and the astrology API key.
// Users live in memory for the life of the server; the key is drawn once per server start.
package stubserver

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

object Backend {
    class User(val id: Int, val name: String, val email: String, val password: String, val mobile: String)

    private val users = HashMap<String, User>()
    private val nextId = AtomicInteger(1)

    /** The key issued by action=api_key; the astrology stand-in accepts only this one. */
    val apiKey: String = UUID.randomUUID().toString().replace("-", "")

    fun answer(path: String, action: String, form: Map<String, String>): Reply {
        if (!path.endsWith("/process.php")) return Reply(404, StubServers.error("no such page $path"))
        return when (action) {
            "signup" -> Reply(200, result(signup(form), "successfully Insert", form))
            "login" -> Reply(200, result(login(form), "Login SuccessFully", form))
            "api_key" -> Reply(200, mapOf("KEY" to apiKey))
            else -> Reply(200, mapOf("result" to "Unknown action"))
        }
    }

    /** {"result": text} and, on success, the user's "id". */
    private fun result(text: String, success: String, form: Map<String, String>): Map<String, Any> =
        if (text != success) mapOf("result" to text)
        else mapOf("result" to text, "id" to synchronized(users) { users.getValue(key(form["email"])).id })

    private fun key(email: String?) = (email ?: "").trim().lowercase()

    private fun signup(form: Map<String, String>): String {
        val fields = listOf("name", "email", "password", "mobile")
        val empty = fields.firstOrNull { (form[it] ?: "").isBlank() }
        if (empty != null) return "Please enter $empty"
        synchronized(users) {
            val email = key(form["email"])
            if (users.containsKey(email)) return "Email already registered"
            users[email] = User(nextId.getAndIncrement(), form.getValue("name").trim(), email, form.getValue("password"), form.getValue("mobile").trim())
        }
        return "successfully Insert"
    }

    private fun login(form: Map<String, String>): String {
        if ((form["email"] ?: "").isBlank()) return "Please enter email"
        if ((form["password"] ?: "").isEmpty()) return "Please enter password"
        val user = synchronized(users) { users[key(form["email"])] } ?: return "Email not registered"
        if (user.password != form["password"]) return "Wrong password"
        return "Login SuccessFully"
    }
}
