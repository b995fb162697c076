/*
 * Shows each observed language tag by its display name, in the default locale, in the source
 * label.
 */
package app.ocr.result

import androidx.lifecycle.Observer
import java.util.Locale

class SourceLanguageObserver(private val fragment: OcrResultFragment) : Observer<String> {
    override fun onChanged(t: String?) {
        fragment.binding.tvSourceLanguage.text = Locale.forLanguageTag(t).displayLanguage
    }
}
