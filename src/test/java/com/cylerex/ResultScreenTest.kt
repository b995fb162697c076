package com.cylerex

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import app.ocr.result.OcrResultFragment
import com.cylerex.translate.activity.CameraActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = initializeSdk()

    private fun screenshot(picture: Bitmap): OcrResultFragment {
        val file = File.createTempFile("shot", ".png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        TranslationController.startTranslateFromUri(app, file.path, 7)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as OcrResultFragment
        waitUntil { fragment.state != 501 }
        return fragment
    }

    @Test
    fun screenshotIsRecognizedTranslatedAndPainted() {
        val fragment = screenshot(textPicture("Hello world", "Good morning"))
        assertEquals(401, fragment.state)
        val result = fragment.completeResult!!
        println(result.ocrResult!!.blocks.map { it.text } + result.transResponse!!.result!!.texts!!)
    }
}
