package app.ocr.result

import androidx.lifecycle.Observer
import com.cylerex.translate.ocr.datasource.CompleteResult

class RenderResultObserver(private val fragment: FragmentHolder) :
    Observer<Result<CompleteResult>> {
    /**
     * Stores the result before rendering so showRenderResult reads it; the state update runs for
     * both success and failure.
     */
    override fun onChanged(t: Result<CompleteResult>) {
        if (t.isSuccess) {
            fragment.fragment.completeResult = t.getOrNull()
            fragment.fragment.showRenderResult(fragment.fragment.completeResult?.renderResult)
        } else {
            showError(fragment.fragment, t.exceptionOrNull())
        }
        setResultState(fragment.fragment, t.isSuccess)
    }
}
