/*
 * Pairs a picture's frame with the language to render it in.
 */
package app.translate.ocr.render

import app.translate.base.model.TranslationModel

data class RenderRequest(val metadata: TranslationModel, val language: String)
