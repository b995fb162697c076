/*
 * Robolectric tests of SDK rules: the setup guard and language defaults, the choice of recognizer,
 * clipping recognized text to the render frame, keeping overlay text inside its block, and request
 * signing. TranslationController keeps static state across tests, so the first test clears its
 * initialized flag by reflection. The signing test points translate.base.url at its own server
 * only while TranslateClient is being built.
 */
package com.cylerex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import app.render.overlay.TextOverlayRenderer
import app.sdk.translate.ocr.input.RenderInput
import app.translate.base.model.TranslationModel
import app.translate.network.TranslateClient
import app.translate.ocr.LocalTranslator
import app.translate.ocr.OcrRecognizer
import app.translate.ocr.TranslatorFactory
import app.translate.ocr.render.RenderRequest
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun setUpGuardsLanguagesAndRecognizerChoice() {
        // set(null, ...) writes a static field, so the guard fires even if an earlier test has
        // already initialized the controller.
        TranslationController::class.java.getDeclaredField("initialized").apply { isAccessible = true }.set(null, false)
        assertThrows(IllegalStateException::class.java) { TranslationController.startTranslateFromUri(app, "/no.png", 1) }

        TranslationController.initialize(app, APP_KEY, APP_SECRET)
        // The asserts expect the source "xx" to end up as "en" while the target "es" is taken as
        // given.
        TranslationController.setDefaultLanguage("xx", "es")
        assertEquals("en", TranslationController.sourceLanguage)
        assertEquals("es", TranslationController.targetLanguage)

        // With Google OCR off, English gets an OcrRecognizer; with it on, English gets a
        // LocalTranslator while Italian still gets an OcrRecognizer.
        TranslationController.googleOcrEnable(false)
        assertTrue(TranslatorFactory.createTranslator(app, "en") is OcrRecognizer)
        TranslationController.googleOcrEnable(true)
        assertTrue(TranslatorFactory.createTranslator(app, "en") is LocalTranslator)
        assertTrue(TranslatorFactory.createTranslator(app, "it") is OcrRecognizer)
    }

    @Test
    fun recognizedBlocksAreKeptInsideTheFrame() {
        val recognizer = OcrRecognizer(app)
        // the frame is narrower than the picture: the second line lies wholly outside it
        recognizer.submitRender(RenderRequest(TranslationModel(0, 400, 300), "en"))
        // The second line is pasted at (560, 380) into a 1000x500 picture, so it spans x 560 to
        // 960 and y 380 to 480, all beyond the 400x300 frame.
        val picture = textPicture("Hello world", width = 1000, height = 500)
        textPicture("Good morning", width = 400, height = 100).let { line ->
            Canvas(picture).drawBitmap(line, 560f, 380f, null)
        }
        val blocks = runBlocking { recognizer.recognize(picture) }!!.blocks

        assertEquals(listOf("Hello world"), blocks.map { it.text })
        // Kept blocks must start at x 1 or more and end by x 399 and by y 299.
        assertTrue(blocks.all { it.rect.left >= 1 && it.rect.right <= 399 && it.rect.bottom <= 299 })
    }

    @Test
    fun translationTextShrinksToFitItsBlock() {
        val bitmap = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        // This is a 100x20 box, and the Spanish text is longer than the English, so it must shrink
        // to fit.
        val block = Rect(10, 10, 110, 30)
        TextOverlayRenderer(app).render(
            RenderInput(bitmap, intArrayOf(Color.BLACK)), TranslationModel(0, 300, 120),
            OcrResult(listOf(Block("Good morning", block))), listOf("Buenos dias a todos")
        )
        val inside = (block.left until block.right).flatMap { x -> (block.top until block.bottom).map { y -> bitmap.getPixel(x, y) } }
        assertTrue(inside.any { it != Color.WHITE })
        for (x in 0 until 300) for (y in 0 until 120) {
            // Rect.contains excludes the right and bottom edges, so column 110 and row 30 must
            // stay gray too.
            if (!block.contains(x, y)) assertEquals("pixel $x,$y", Color.GRAY, bitmap.getPixel(x, y))
        }
    }

    @Test
    fun requestIsSignedWithKeyTargetTimeSecretNonce() {
        var body: JsonObject? = null
        // Port 0 lets the system pick a free port, and the handler keeps the parsed body for the
        // checks below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/translate") { exchange ->
                body = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
                val answer = """{"code":0,"result":{"texts":["Hola"]}}""".toByteArray()
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        val previous = System.getProperty("translate.base.url")
        // The client keeps the URL it saw when it was built, so the property is restored before
        // the call; the captured body shows the call still reached this server.
        System.setProperty("translate.base.url", "http://127.0.0.1:${server.address.port}/")
        TranslationController.initialize(app, APP_KEY, APP_SECRET)
        val client = TranslateClient(app)
        previous?.let { System.setProperty("translate.base.url", it) } ?: System.clearProperty("translate.base.url")
        // The call runs on an IO thread while waitUntil idles the main looper, for up to 60
        // seconds.
        val reply = GlobalScope.async(Dispatchers.IO) { client.translate("en", "es", listOf("Hello")) }
        waitUntil { reply.isCompleted }
        server.stop(0)

        assertEquals(listOf("Hola"), reply.getCompleted()!!.result!!.texts)
        val request = body!!
        val nonce = request["nonce"].asString
        assertTrue(nonce.toInt() in 1000..9999)
        val signed = "$APP_KEY&es&${request["time"].asLong}&$APP_SECRET&$nonce"
        // toString(16) drops leading zeros, so a digest that starts with byte 0x0a gives 31 digits
        // until padStart makes 32.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.toByteArray())).toString(16).padStart(32, '0')
        assertEquals(md5, request["sign"].asString)
    }
}
