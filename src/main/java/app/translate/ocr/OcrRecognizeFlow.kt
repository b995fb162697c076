/*
 * Runs recognition on one bitmap via the view model's translator, stores it on the given
 * CompleteResult and emits that same object to the collector.
 */
package app.translate.ocr

import android.graphics.Bitmap
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

class OcrRecognizeFlow(
    private val viewModel: OcrViewModel,
    private val bitmap: Bitmap,
    private val completeResult: CompleteResult
) {

    suspend fun emitTo(collector: FlowCollector<CompleteResult>) {

        completeResult.ocrResult = viewModel.mTranslator.recognize(bitmap)
        collector.emit(completeResult)
    }
}
