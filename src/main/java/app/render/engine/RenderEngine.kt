/*
 * Two-step contract: build a render input from a captured bitmap, then draw translated strings
 * onto it, returning null when rendering can't proceed.
 */
package app.render.engine

import android.graphics.Bitmap
import app.translate.ocr.Translator
import app.sdk.translate.ocr.input.RenderInput

interface RenderEngine {
    fun createRenderSource(bitmap: Bitmap, translator: Translator): RenderInput

    fun renderTranslated(
        renderSource: RenderInput,
        transResult: List<String>,
        translator: Translator,
    ): Bitmap?
}
