/*
 * Shared test fixtures: fixed credentials, a local translation server started on first use with
 * its URL put in translate.base.url, SDK setup with en-to-es defaults, text pictures for the
 * recognizer, and a wait that drives the main looper.
 */
package com.cylerex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import translateserver.TranslateServer

/**
 * The server checks signatures with this same pair, so clients that sign with it are accepted.
 */
const val APP_KEY = "test-key"
const val APP_SECRET = "test-secret"

/** The translation stand-in, started once for the whole run; TranslateClient keeps its URL. */
val translateServer: TranslateServer by lazy {
    TranslateServer(APP_KEY, APP_SECRET).start().also { System.setProperty("translate.base.url", it.url) }
}

fun initializeSdk(secret: String = APP_SECRET) {
    // Touching the lazy value starts the server and sets the property before any client is built.
    translateServer
    TranslationController.initialize(RuntimeEnvironment.getApplication(), APP_KEY, secret)
    TranslationController.setDefaultLanguage("en", "es")
}

/** Black lines of text on white, large enough for the recognizer to read. */
fun textPicture(vararg lines: String, width: Int = 640, height: Int = 100 + 80 * lines.size): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 48f }
    // Baselines fall at y 90, 170, 250 and so on, so the default height leaves 90 px below the
    // last one.
    lines.forEachIndexed { index, line -> canvas.drawText(line, 40f, 90f + 80 * index, paint) }
    return bitmap
}

/** Runs the main looper until the condition holds; the work itself runs on background threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!condition() && System.currentTimeMillis() < end) {
        // This runs tasks queued on Robolectric's main looper, which don't run while the test
        // thread sleeps.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    assertTrue("timed out", condition())
}
