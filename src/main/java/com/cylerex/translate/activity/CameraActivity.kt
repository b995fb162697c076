/*
 * Chooses the picture source from the launching intent. With a screenshot path it decodes that
 * file; otherwise it asks a camera app for a preview bitmap. Either way it hosts a new result
 * fragment with the bitmap and a screenshot flag, and it finishes when no picture comes back.
 */
package com.cylerex.translate.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.ocr.result.OcrResultFragment
import com.cylerex.TranslationController
import com.photo.translation.R

/**
 * Shows the result screen for a screenshot file, or for a photo taken with the camera app.
 */
class CameraActivity : AppCompatActivity(R.layout.fragment_container_layout_1) {
    /**
     * Registered as a field so it exists before the activity starts; a cancelled capture returns
     * null.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap == null) finish() else showResult(bitmap, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the result fragment, so neither a new
        // capture nor a second fragment is started.
        if (savedInstanceState != null) return
        val path = intent.getStringExtra(TranslationController.SCREENSHOT_PATH)
        if (path == null) {
            takePicture.launch(null)
        } else {
            BitmapFactory.decodeFile(path)?.let { showResult(it, true) } ?: finish()
        }
    }

    private fun showResult(bitmap: Bitmap, screenshot: Boolean) {
        val fragment = OcrResultFragment().apply {
            arguments = bundleOf(OcrResultFragment.KEY_BITMAP to bitmap, OcrResultFragment.KEY_SCREENSHOT to screenshot)
        }
        // commitNow makes the fragment available as soon as this call returns.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
    }
}
