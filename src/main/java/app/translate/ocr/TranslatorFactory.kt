/*
 * Chooses which Translator to build for a given source language.
 */
package app.translate.ocr

import android.content.Context
import app.sdk.translate.core.util.LanguageCatalog

object TranslatorFactory {
    var useLocalTranslator: Boolean = true
    fun createTranslator(context: Context, sourceLanguage: String): Translator {
        // Both conditions must hold for LocalTranslator. For example, a primary language with
        // useLocalTranslator set to false still gets OcrRecognizer.
        return if (sourceLanguage in LanguageCatalog.primarySourceLanguages() && useLocalTranslator) {
            LocalTranslator(context)
        } else
            OcrRecognizer(context)
    }
}
