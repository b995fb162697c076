/*
 * Shows each observed language tag by display name in the target label, then refreshes the
 * translate button.
 */
package app.ocr.result

import androidx.lifecycle.Observer
import java.util.Locale

class TargetLanguageObserver(private val fragment: OcrResultFragment) : Observer<String> {
    override fun onChanged(t: String?) {
        fragment.binding.tvTargetLanguage.text = Locale.forLanguageTag(t).displayLanguage
        fragment.refreshTranslateButton()
    }
}
