/*
 * Declares one call that draws translated strings onto a render input, using the OCR result and
 * translation model, and returns a bitmap or null.
 */
package app.translate.ocr

import android.graphics.Bitmap
import app.translate.base.model.TranslationModel
import app.sdk.translate.ocr.input.RenderInput
import com.cylerex.translate.ocr.result.OcrResult

interface Renderer {
    fun render(
        renderSource: RenderInput,
        frameMetadata: TranslationModel,
        ocrResult: OcrResult,
        transResult: List<String>
    ): Bitmap?
}
