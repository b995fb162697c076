/*
 * Wraps the given throwable in Result.failure and emits it, so downstream collectors receive
 * errors as values.
 */
package app.translate.ocr

import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

class TranslateErrorHandler {

    suspend fun handle(collector: FlowCollector<Result<CompleteResult>>, ex: Throwable) {
        collector.emit(Result.failure(ex))
    }
}
