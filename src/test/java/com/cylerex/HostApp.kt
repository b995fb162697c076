/*
 * Runs the result screen on a picture file from the command line and prints what it produced. It
 * starts a local translation server and points the SDK at it. It then launches CameraActivity
 * either as a screenshot or through the camera path, and waits for the screen to leave its
 * translating state. It prints each recognized block with its translation, plus any dialog
 * message, and finally draws the whole window into a PNG.
 */
package com.cylerex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.widget.TextView
import app.ocr.result.OcrResultFragment
import com.cylerex.translate.activity.CameraActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import translateserver.TranslateServer

/**
 * Example host app, not run by `mvn test`: Android runs under Robolectric and the translation
 * server is the stand-in of stubs/ on this machine.
 *   mvn -q test -Dtest=HostApp -Dimage=photo.png -Dsource=en -Dtarget=es [-Dcamera=true] [-Dout=translated.png]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h800dp")
class HostApp {
    @Test
    fun run() {
        val image = File(System.getProperty("image") ?: error("give the picture: -Dimage=photo.png"))
        check(image.isFile) { "no picture at $image" }
        val server = TranslateServer("host-app-key", "host-app-secret").start()
        // The server is started first so its URL is known, and the URL is set before the SDK is
        // initialized.
        System.setProperty("translate.base.url", server.url)
        val app = RuntimeEnvironment.getApplication()
        TranslationController.initialize(app, "host-app-key", "host-app-secret")
        TranslationController.setDefaultLanguage(System.getProperty("source", "en"), System.getProperty("target", "es"))

        val activity = if (System.getProperty("camera").toBoolean()) {
            // A plain activity acts as the caller, so camera collection has an activity from which
            // to start CameraActivity for a result.
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            TranslationController.startCameraCollection(host, 1)
            val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
            // the camera app answers CameraActivity's request with the picture
            val photo = Intent().putExtra("data", BitmapFactory.decodeFile(image.path))
            // Answering the captured request delivers the bitmap under the "data" extra, where the
            // preview contract reads it.
            shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, Activity.RESULT_OK, photo)
            camera
        } else {
            TranslationController.startTranslateFromUri(app, image.absolutePath, 1)
            Robolectric.buildActivity(CameraActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }
        val screen = activity.supportFragmentManager.fragments.single() as OcrResultFragment
        // 500 and 501 are the translating states; any other value means the run has succeeded or
        // failed for good.
        waitUntil { screen.state != 500 && screen.state != 501 }

        println("state ${screen.state}")
        val result = screen.completeResult
        result?.ocrResult?.blocks?.forEachIndexed { index, block ->
            println("${block.text.replace("\n", " / ")} -> ${result.transResponse?.result?.texts?.getOrNull(index)?.replace("\n", " / ")}")
        }
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.let { println("dialog: ${it.text}") }
        val view = activity.window.decorView
        // The window size comes from the w480dp-h800dp qualifiers in the Config annotation.
        val shown = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shown))
        val out = File(System.getProperty("out", "translated.png"))
        out.outputStream().use { shown.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${out.absolutePath}")
        server.stop()
    }
}
