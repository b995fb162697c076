/*
 * Translates the text blocks of an OCR result and draws the translation onto the source bitmap.
 * One flow gathers the block texts, translates them through the shared TranslateClient and emits
 * the result with its response attached. A second flow builds a render source from the bitmap and
 * the view model's translator. zip pairs the two emissions, and its lambda renders the texts into
 * a bitmap stored on the result. No OCR result, no blocks, a missing or empty translation, or a
 * null bitmap each throw NoContentException with a localized message.
 */
package app.translate.ocr

import android.graphics.Bitmap
import android.util.Log
import app.translate.network.TranslateClient
import com.photo.translation.R
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.cylerex.translate.ocr.exception.NoContentException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip

class TranslateAndRenderFlow(
    private val viewModel: OcrViewModel,
    private val sourceLanguage: String,
    private val targetLanguage: String,
    private val bitmap: Bitmap
) {
    operator suspend fun invoke(result: CompleteResult): Flow<Result<CompleteResult>> {
        return flow {
            val ocrResult = result.ocrResult
                ?: throw NoContentException(viewModel.context.getString(R.string.no_content_identified))
            Log.d("ocrlog", "start translate:" + System.currentTimeMillis())
            val queries: MutableList<String> = ArrayList()
            for (block in ocrResult.blocks) {
                queries.add(block.text)
            }
            // A result whose block list is empty gives no queries, so it fails here before any
            // network call.
            if (queries.isEmpty()) {
                throw NoContentException(viewModel.context.getString(R.string.no_content_identified))
            }
            // lazily creates the shared translation client
            val context = viewModel.context
            // The check outside the lock skips locking once the client exists. The second check
            // inside the lock stops two callers that both saw null from each creating a client.
            if (TranslateClient.instance == null) {
                synchronized(TranslateClient::class.java) {
                    if (TranslateClient.instance == null) {
                        TranslateClient.instance = TranslateClient(context.applicationContext)
                    }
                }
            }
            val transResult: TransResponse? = TranslateClient.instance!!.translate(
                sourceLanguage,
                targetLanguage,
                queries
            )
            // A null response, result or text list counts as a failed translation, while an empty
            // list gets its own message below.
            val texts = transResult?.result?.texts
                ?: throw NoContentException(viewModel.context.getString(R.string.translate_fail))
            if (texts.isNotEmpty()) {
                result.transResponse = transResult
                emit(result)
            } else {
                throw NoContentException(viewModel.context.getString(R.string.no_trans_for_ocr))
            }
        }.zip(
            flow {
                Log.d("ocrlog", "start render:" + System.currentTimeMillis())
                // This reads viewModel.mTranslator, so InitTranslatorLambda must have assigned it
                // first.
                emit(
                    viewModel.renderEngine.createRenderSource(
                        bitmap, viewModel.mTranslator
                    )
                )
            }) { result, renderSource ->
            val texts = result.transResponse
                ?.result
                ?.texts
                ?: throw NoContentException(viewModel.context.getString(R.string.translate_fail))
            // The texts are read again from the result because the lambda only receives the result
            // object. They were already checked non-empty upstream.
            val renderBitmap = viewModel.renderEngine.renderTranslated(renderSource, texts, viewModel.mTranslator)
                ?: throw NoContentException(viewModel.context.getString(R.string.generate_bitmap_fail))
            result.renderResult = renderBitmap
            Result.success(result)
        }
    }
}
