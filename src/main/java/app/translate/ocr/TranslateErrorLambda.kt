/*
 * Logs a translation error and emits it to the collector as Result.failure rather than rethrowing
 * it.
 */
package app.translate.ocr

import android.util.Log
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

class TranslateErrorLambda {
    suspend operator fun invoke(collector: FlowCollector<Result<CompleteResult>>, e: Throwable) {
        Log.d("ocrlog", "translate error", e)
        collector.emit(Result.failure(e))
    }
}
