// Stand-in for the servers the app talks to: its own backend (calendar-api.example,
// api.backend.example) and the astrology web API (json.astrologyapi.com). One HTTPS server on
// 127.0.0.7:443; the hosts file stubs/hosts points those names here. Test code only.
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StubServers {
    @Volatile
    private var server: HttpsServer? = null
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    /** How long each answer takes, as on a slow network (a test sets it; 0 by default). */
    @Volatile
    var answerDelayMs = 0L

    /** Starts the server once per JVM; later calls do nothing. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        val storePass = System.getProperty("stubs.storepass", "stubpass").toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("stubs.keystore", "target/stubs-tls/server.p12")).use { keyStore.load(it, storePass) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, storePass)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(kmf.keyManagers, null, null)
        val address = InetSocketAddress(System.getProperty("stubs.address", "127.0.0.7"), Integer.getInteger("stubs.port", 443))
        val https = HttpsServer.create(address, 0)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        https.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        https.createContext("/") { exchange -> handle(exchange) }
        https.start()
        server = https
    }

    /** Stops the server (for the self-check); start() may be called again afterwards. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Start command: runs the server until the process is killed. */
    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Thread.currentThread().join()
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val host = (exchange.requestHeaders.getFirst("Host") ?: "").substringBefore(':').lowercase()
            val uri = exchange.requestURI
            val query = parseForm(uri.rawQuery ?: "")
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = parseBody(body, exchange.requestHeaders.getFirst("Content-Type") ?: "")
            when (host) {
                "calendar-api.example", "api.backend.example" -> Backend.answer(uri.path, query["action"] ?: "", params)
                "json.astrologyapi.com" -> AstrologyApi.answer(uri.path, exchange.requestHeaders.getFirst("Authorization"), params)
                else -> Reply(404, error("unknown host $host"))
            }
        } catch (e: Exception) {
            Reply(400, error("bad request: ${e.message}"))
        }
        Thread.sleep(answerDelayMs)
        val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** JSON object or url-encoded form, by Content-Type (JSON also when the body looks like it). */
    private fun parseBody(body: String, contentType: String): Map<String, String> {
        if (contentType.contains("json") || body.trimStart().startsWith("{")) {
            if (body.isBlank()) return emptyMap()
            val obj: JsonObject = JsonParser.parseString(body).asJsonObject
            return obj.entrySet().associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) }
        }
        return parseForm(body)
    }

    fun error(message: String) = mapOf("status" to false, "msg" to message)
}

class Reply(val code: Int, val body: Any)
