// Stand-in for the translation server (its host cannot be reached here): answers TranslateClient's
// POST /translate on this machine. It checks the request's signature with the key and secret it was
// started with, and translates each text with Debian's Apertium.
package translateserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Locale

class TranslateServer(private val appKey: String, private val appSecret: String) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The base URL to give the system property translate.base.url. */
    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/translate") { exchange ->
            val request = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
            val answer = answer(request)
            val body = Gson().toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(request: JsonObject): Map<String, Any> {
        val to = request["to"].asString
        val signed = "${request["appKey"].asString}&$to&${request["time"].asLong}&$appSecret&${request["nonce"].asString}"
        if (request["appKey"].asString != appKey || request["sign"].asString != md5(signed)) {
            return mapOf("code" to 401, "message" to "signature refused")
        }
        val pair = "${Locale(request["from"].asString).isO3Language}-${Locale(to).isO3Language}"
        return try {
            mapOf("code" to 0, "result" to mapOf("texts" to request["texts"].asJsonArray.map { apertium(pair, it.asString) }))
        } catch (e: IllegalStateException) {
            mapOf("code" to 400, "message" to e.message.orEmpty())
        }
    }

    private fun apertium(pair: String, text: String): String {
        val process = ProcessBuilder("apertium", "-u", pair).start()
        process.outputStream.use { it.write(text.toByteArray()) }
        val output = process.inputStream.reader().readText().trim()
        check(process.waitFor() == 0) { "apertium $pair: " + process.errorStream.reader().readText() }
        return output
    }

    private fun md5(text: String) =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
}
