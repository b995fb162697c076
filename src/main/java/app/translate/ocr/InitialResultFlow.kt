/*
 * Implements the function type that flow builders take, so an instance can be passed straight to
 * flow. It fills the given result with the translator's latest recognition and emits that same,
 * mutated instance.
 */
package app.translate.ocr

import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Starts a new translation from the blocks the view model's translator last recognized.
 */
class InitialResultFlow(
    private val viewModel: OcrViewModel,
    private val result: CompleteResult
) : suspend (FlowCollector<CompleteResult>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CompleteResult>) {
        result.ocrResult = viewModel.mTranslator.ocrResult
        collector.emit(result)
    }
}
