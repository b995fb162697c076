/*
 * Builds a flow that translates the OCR text blocks of a CompleteResult and renders the translated
 * text onto the bitmap. A translation flow and a render-source flow are zipped, so each output
 * pairs one translated CompleteResult with one render source. The zip lambda then renders the
 * image and wraps that same object in Result.success. Missing or empty translations and failed
 * rendering throw NoContentException with a localized message.
 */
package app.translate.ocr

import android.graphics.Bitmap
import app.translate.network.TranslateClient
import app.sdk.translate.ocr.input.RenderInput
import com.photo.translation.R
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip

class TranslateFlowMapper(
    private val viewModel: OcrViewModel,
    private val sourceLanguage: String,
    private val targetLanguage: String,
    private val bitmap: Bitmap
) {

    fun map(completeResult: CompleteResult): Flow<Result<CompleteResult>> {
        return flow {
            // Step 1: Translate the OCR text
            val context = viewModel.context
            // No OCR result or no blocks yields an empty list, which is still sent to translate.
            val texts = completeResult.ocrResult?.blocks?.map(Block::text) ?: emptyList()
            // Lazily create the shared client with double-checked locking
            if (TranslateClient.instance == null) {
                // The second null check inside the lock keeps two concurrent callers from each
                // creating a client.
                synchronized(TranslateClient::class.java) {
                    if (TranslateClient.instance == null) {
                        TranslateClient.instance = TranslateClient(context.applicationContext)
                    }
                }
            }
            val client = TranslateClient.instance!!
            val response = client.translate(sourceLanguage, targetLanguage, texts)
            val translatedTexts = response?.result?.texts
                ?: throw NoContentException(context.getString(R.string.translate_fail))
            // A response with an empty text list counts as failure, with a different message than
            // a missing list.
            if (translatedTexts.isEmpty()) {
                throw NoContentException(context.getString(R.string.no_trans_for_ocr))
            }
            completeResult.transResponse = response
            emit(completeResult)
        }.zip(
            flow {
                // Step 2: Prepare the render source from the bitmap
                emit(viewModel.renderEngine.createRenderSource(bitmap, viewModel.mTranslator))
            }
        ) { completeResult: CompleteResult, renderSource: RenderInput ->
            // Step 3: Generate translation bitmap
            val translation: TransResponse? = completeResult.transResponse
            // The zip lambda reads the texts back from the stored response rather than receiving
            // them directly.
            val translatedTexts = translation?.result?.texts
                ?: throw NoContentException(viewModel.context.getString(R.string.translate_fail))
            val translationBitmap: Bitmap? =
                viewModel.renderEngine.renderTranslated(renderSource, translatedTexts, viewModel.mTranslator)
                    ?: throw NoContentException(viewModel.context.getString(R.string.generate_bitmap_fail))

            completeResult.renderResult = translationBitmap
            Result.success(completeResult)
        }
    }
}
