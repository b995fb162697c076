/*
 * Process-wide entry point that holds service keys, the OCR mode flag and language defaults.
 * initialize must run first: both launch methods call check(initialized) and throw
 * IllegalStateException otherwise. One launch method opens CameraActivity for a result. The other
 * passes a screenshot path and id as extras. The language setters store "en" for any code the
 * catalog doesn't list, including null.
 */
package com.cylerex

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.sdk.translate.core.GlobalContextHolder
import app.ocr.common.Analytics
import app.sdk.translate.core.util.LanguageCatalog
import app.translate.ocr.TranslatorFactory
import com.cylerex.translate.activity.CameraActivity

@Keep
object TranslationController {
    const val SCREENSHOT_PATH = "screenshot_path"
    const val SCREENSHOT_ID = "screenshot_id"
    var serverAppKey: String? = null
    var serverAppSecret: String? = null
    var googleKey: String? = null
    var microsoftKey: String? = null
    /**
     * Only initialize sets this, and nothing resets it.
     */
    private var initialized = false

    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Context,
        serverAppKey: String,
        serverAppSecret: String,
        googleKey: String? = null,
        microsoftKey: String? = null,
    ) {
        initialized = true
        // Storing the application context avoids keeping the caller's Activity alive.
        GlobalContextHolder.context = context.applicationContext
        this.serverAppKey = serverAppKey
        this.serverAppSecret = serverAppSecret
        this.googleKey = googleKey
        this.microsoftKey = microsoftKey
    }

    @JvmStatic
    fun googleOcrEnable(enable: Boolean) {
        TranslatorFactory.useLocalTranslator = enable
    }

    @JvmStatic
    @JvmOverloads
    fun startCameraCollection(context: Activity, requestCode: Int = 0) {
        check(initialized)
        context.startActivityForResult(
            Intent(context, CameraActivity::class.java),
            requestCode
        )
        Analytics.trackEvent("PT_enter")
    }

    @JvmStatic
    fun startTranslateFromUri(context: Context, screenShotPath: String, id: Long) {
        check(initialized)
        val intent = Intent(context, CameraActivity::class.java).apply {
            putExtra(SCREENSHOT_PATH, screenShotPath)
            putExtra(SCREENSHOT_ID, id)
            // NEW_TASK is needed because a non-Activity context can't start an activity without
            // it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    var sourceLanguage: String? = null
        set(value) {
            // Null is checked as an empty string. A code found in either source list is kept, and
            // any other value is stored as "en".
            field = if (LanguageCatalog.primarySourceLanguages().contains(value ?: "")
                || LanguageCatalog.secondarySourceLanguages().contains(value ?: "")
            ) {
                value
            } else {
                "en"
            }
        }

    var targetLanguage: String? = null
        set(value) {
            // Only codes in the target list survive; anything else, including null, becomes "en".
            field = if (LanguageCatalog.targetLanguages.contains(value ?: "")) {
                value
            } else {
                "en"
            }
        }

    /**
     * Assigning through the properties runs both setters, so the catalog checks apply here too.
     */
    fun setDefaultLanguage(sourceLanguage: String, targetLanguage: String) {
        this.sourceLanguage = sourceLanguage
        this.targetLanguage = targetLanguage
    }
}
