/*
 * Declares suspending bitmap recognition, render-request submission, and read-only nullable OCR
 * result and translation model properties.
 */
package app.translate.ocr

import android.graphics.Bitmap
import app.translate.base.model.TranslationModel
import app.translate.ocr.render.RenderRequest
import com.cylerex.translate.ocr.result.OcrResult

interface Translator {
    suspend fun recognize(
        bitmap: Bitmap
    ): OcrResult?

    fun submitRender(request: RenderRequest)

    val ocrResult: OcrResult?
    val translationModel: TranslationModel?
}
