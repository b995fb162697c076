/*
 * Drives the result screen end to end under Robolectric, with the SDK initialized before each
 * test. A picture enters either as a temporary screenshot file or as a camera answer. Each test
 * waits for the state to leave its translating value, then checks the stored result, the overlay,
 * the language labels, dialogs or the activities started next. The tests cover painting, holding
 * to see the original, picking languages, the offline and failure messages, and the compare and
 * edit screens.
 */
package com.cylerex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.isVisible
import app.ocr.common.Analytics
import app.ocr.result.OcrResultFragment
import com.cylerex.translate.activity.CameraActivity
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.ocr.result.ContrastActivity
import com.cylerex.translate.ocr.result.ContrastEditActivity
import com.photo.translation.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each test starts with a freshly initialized SDK; one test
     * initializes it again with a different secret.
     */
    @Before
    fun setUp() = initializeSdk()

    private fun screenshot(picture: Bitmap): OcrResultFragment {
        // The picture goes through a real PNG file, because the screenshot path decodes a file.
        val file = File.createTempFile("shot", ".png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        TranslationController.startTranslateFromUri(app, file.path, 7)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as OcrResultFragment
        // 501 is the screenshot translating state, so this returns once the state becomes 401 or
        // 403.
        waitUntil { fragment.state != 501 }
        return fragment
    }

    /**
     * Each !! fails the test with a null pointer error if the result lacks that part.
     */
    private fun translations(fragment: OcrResultFragment) = fragment.completeResult!!.transResponse!!.result!!.texts!!

    /**
     * For an alert dialog, the message is shown in the view with id android.R.id.message.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun shows(view: View, text: String): Boolean =
        (view as? TextView)?.text?.toString() == text || (view as? ViewGroup)?.children?.any { shows(it, text) } == true

    @Test
    fun cameraPhotoIsTranslatedAndPainted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TranslationController.startCameraCollection(host, 3)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val request = shadowOf(camera).nextStartedActivityForResult.intent
        // Shows that the camera path asks a camera app for a capture instead of reading a file.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        val photo = textPicture("Good morning")
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("data", photo))
        val fragment = camera.supportFragmentManager.fragments.single() as OcrResultFragment
        waitUntil { fragment.state != 500 }

        assertEquals(400, fragment.state)
        assertEquals(listOf("Buenos días"), translations(fragment))
        // The painted overlay differs pixel by pixel from the photo that was taken.
        assertFalse((fragment.binding.overlay.drawable as BitmapDrawable).bitmap.sameAs(photo))
    }

    @Test
    fun screenshotBlocksAreTranslated() {
        val fragment = screenshot(textPicture("Hello world", "Good morning"))

        // The screenshot flag makes success end in 401 rather than 400.
        assertEquals(401, fragment.state)
        assertEquals(listOf("Hello world", "Good morning"), fragment.completeResult!!.ocrResult!!.blocks.map { it.text })
        assertEquals(listOf("Hola Mundo", "Buenos días"), translations(fragment))
    }

    @Test
    fun holdingTheResultShowsTheOriginal() {
        val overlay = screenshot(textPicture("Good morning")).binding.overlay
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Pressing hides the translated overlay so the picture beneath shows; releasing brings the
        // overlay back.
        assertFalse(overlay.isVisible)
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 90, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertTrue(overlay.isVisible)
    }

    @Test
    fun pickedLanguagesAreSavedAndTranslatedAgain() {
        val fragment = screenshot(textPicture("Buenos dias"))
        fragment.binding.btnTranslate.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val item = 40 * app.resources.displayMetrics.density
        // source en -> es (one item down the list), target es -> en (one item up)
        for ((wheel, dy) in listOf(R.id.wheel_source to -item, R.id.wheel_target to item)) {
            val view = sheet.findViewById<WheelView>(wheel)!!
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 100f, 0))
            // A move of minus one item gives scrollWheel a positive step of one item, so the
            // source goes from en at index 0 to es at index 1. The opposite step takes the target
            // from es at index 1 back to en at index 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50f, 100f + dy, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 50f, 100f + dy, 0))
        }
        sheet.findViewById<View>(R.id.btn_sheet_translate)!!.performClick()
        // Pressing translate in the sheet puts the screen back into the translating state at once,
        // before any result arrives.
        assertEquals(501, fragment.state)
        waitUntil { fragment.state != 501 }

        assertEquals(401, fragment.state)
        // The new source is saved, and onViewCreated reads this key before the controller's
        // default.
        assertEquals("es", Analytics.getValue(app, "key_source_lang"))
        assertEquals("Spanish", fragment.binding.tvSourceLanguage.text)
        assertEquals("English", fragment.binding.tvTargetLanguage.text)
        assertEquals("Translate to English", fragment.binding.btnTranslate.text)
        assertTrue(translations(fragment).single().startsWith("Good"))

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, Analytics.isNetworkAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        fragment.binding.btnTranslate.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sheet_translate)!!.performClick()
        waitUntil { shows(fragment.requireActivity().window.decorView, app.getString(R.string.network_unavailable)) }
        // Going offline keeps the earlier result: the state stays 401 and the overlay keeps its
        // drawing.
        assertEquals(401, fragment.state)
        assertTrue(fragment.binding.overlay.drawable != null)
    }

    @Test
    fun failuresShowTheirMessage() {
        val fragment = screenshot(textPicture())
        // A picture with no text ends in the failed screenshot state.
        assertEquals(403, fragment.state)
        assertEquals(app.getString(R.string.no_content_identified), dialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { fragment.requireActivity().isFinishing }

        // With a wrong secret, the run ends failed and shows the generic failure message.
        initializeSdk(secret = "wrong-secret")
        assertEquals(403, screenshot(textPicture("Good morning")).state)
        assertEquals(app.getString(R.string.translate_fail), dialogMessage())
    }

    @Test
    fun compareShowsAndEditsBothTexts() {
        val fragment = screenshot(textPicture("Good morning"))
        fragment.binding.btnContrast.performClick()
        // The compare button starts ContrastActivity, and the test builds that activity from the
        // captured intent.
        val intent = shadowOf(fragment.requireActivity()).nextStartedActivity
        val contrast = Robolectric.buildActivity(ContrastActivity::class.java, intent).setup().get()
        assertEquals("Good morning", contrast.findViewById<TextView>(R.id.tv_source_text)!!.text)
        assertEquals("Buenos días", contrast.findViewById<TextView>(R.id.tv_target_text)!!.text)

        contrast.findViewById<View>(R.id.btn_edit)!!.performClick()
        val editor = Robolectric.buildActivity(ContrastEditActivity::class.java, shadowOf(contrast).nextStartedActivity).setup()
        assertEquals("Good morning", editor.get().findViewById<EditText>(R.id.et_source_text)!!.text.toString())
        assertEquals("Buenos días", editor.get().findViewById<EditText>(R.id.et_target_text)!!.text.toString())

        // An edit survives the activity being recreated, as after a rotation.
        editor.get().findViewById<EditText>(R.id.et_target_text)!!.setText("Buenas tardes")
        // recreate saves and restores instance state, so the EditText keeps the edited text rather
        // than the text from the arguments.
        editor.recreate()
        assertEquals("Buenas tardes", editor.get().findViewById<EditText>(R.id.et_target_text)!!.text.toString())
    }
}
