/*
 * Wraps a language code for the wheel and shows its name in the device's language.
 */
package app.ocr.common

import app.ocr.picker.TextSupplier
import java.util.Locale

class LanguageItem(val code: String) : TextSupplier {
    override val text: String
        get() = Locale.forLanguageTag(code).displayLanguage
}
