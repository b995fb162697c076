/*
 * Fixed language lists. The target list joins the two source lists, so both offer the same seven
 * codes in the same order.
 */
package app.sdk.translate.core.util

/**
 * ISO 639-1 codes the SDK offers; primary source languages may be recognized on the device.
 */
object LanguageCatalog {
    fun primarySourceLanguages() = listOf("en", "es", "fr", "de")

    fun secondarySourceLanguages() = listOf("it", "pt", "nl")

    val targetLanguages = primarySourceLanguages() + secondarySourceLanguages()
}
