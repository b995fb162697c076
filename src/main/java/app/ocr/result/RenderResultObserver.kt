/*
 * Applies an observed Result to the held fragment: a success is stored as completeResult and its
 * renderResult shown, a failure is shown as an error, and the result state is updated either way.
 */
package app.ocr.result

import androidx.lifecycle.Observer
import com.cylerex.translate.ocr.datasource.CompleteResult

class RenderResultObserver(private val holder: FragmentHolder) :
    Observer<Result<CompleteResult>> {
    override fun onChanged(t: Result<CompleteResult>) {
        if (t.isSuccess) {
            holder.fragment.completeResult = t.getOrNull()
            holder.fragment.showRenderResult(holder.fragment.completeResult?.renderResult)
        } else {
            showError(holder.fragment, t.exceptionOrNull())
        }
        setResultState(holder.fragment, t.isSuccess)
    }
}
