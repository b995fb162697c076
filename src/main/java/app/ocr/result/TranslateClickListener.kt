/*
 * Click handler that saves and publishes the source and target held in two ObjectRefs, dismisses
 * the dialog and, in states 400 to 403 with a network, translates the previewed image again. That
 * run is a flow seeded by InitialResultFlow, expanded by TranslateFlowMapper, caught by
 * TranslateErrorHandler and observed on the fragment's view lifecycle by ResultObserver. Both refs
 * must hold an item at click time, since they are read with !!.
 */
package app.ocr.result

import android.content.Context
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.ocr.common.Analytics
import app.ocr.common.LanguageItem
import app.translate.ocr.InitialResultFlow
import app.translate.ocr.TranslateErrorHandler
import app.translate.ocr.TranslateFlowMapper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.photo.translation.R
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class TranslateClickListener(
    private val fragment: OcrResultFragment,
    private val context: Context,
    private val sourceRef: Ref.ObjectRef<LanguageItem>,
    private val targetRef: Ref.ObjectRef<LanguageItem>,
    private val dialog: BottomSheetDialog,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Codes are saved before the network check, so they persist even when that check returns
        // early.
        Analytics.saveValue(context, "key_source_lang", sourceRef.element!!.code)
        Analytics.saveValue(context, "key_target_lang", targetRef.element!!.code)
        // Setting these values notifies the fragment's language observers, and the translation
        // below reads them back.
        fragment.sourceLiveData.value = sourceRef.element!!.code
        fragment.targetLiveData.value = targetRef.element!!.code
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        // Outside states 400 to 403 nothing is translated and control falls through to the
        // analytics event; without a network it returns early, so no event is tracked.
        if (!(fragment.state == 400 || fragment.state == 401 || fragment.state == 402 || fragment.state == 403)) {
        } else if (!Analytics.isNetworkAvailable(context)) {
            Snackbar.make(anchorView, R.string.network_unavailable, Snackbar.LENGTH_SHORT).show()
            return
        } else {
            // Translate the previewed image again with the chosen languages
            fragment.binding.ivPreview.drawable?.toBitmap()?.let { bitmap ->
                fragment.binding.progress.isVisible = true
                fragment.startTranslation()
                // 400 becomes 500 and 401 becomes 501; 402 and 403 keep their value.
                when (fragment.state) {
                    400 -> {
                        fragment.state = 500
                    }
                    401 -> {
                        fragment.state = 501
                    }
                }
                val ocrViewModel = fragment.viewModel.value
                val source = fragment.sourceLiveData.value ?: return@let
                val target = fragment.targetLiveData.value ?: return@let
                val mutableResult = CompleteResult()
                // flatMapConcat finishes each inner flow before starting the next, and flowOn
                // moves all upstream work to IO while asLiveData delivers results on the main
                // thread.
                flow(InitialResultFlow(ocrViewModel, mutableResult))
                    .flatMapConcat(TranslateFlowMapper(ocrViewModel, source, target, bitmap)::map)
                    .catch(TranslateErrorHandler()::handle)
                    .flowOn(Dispatchers.IO)
                    .asLiveData()
                    .observe(fragment.viewLifecycleOwner, ResultObserver(this))
            }
        }

        // Tracks the pair joined with "&", for example "en&fr", only when both values are set.
        val source = fragment.sourceLiveData.value
        if (source != null) {
            val target = fragment.targetLiveData.value
            if (target != null) {
                Analytics.trackEvent("PT_lan_click_success", "source_target_language", "${source}&${target}")
            }
        }
    }

    /**
     * Handles results exactly like RenderResultObserver, reaching the fragment through the
     * listener.
     */
    class ResultObserver(private val listener: TranslateClickListener) : Observer<Result<CompleteResult>> {
        override fun onChanged(t: Result<CompleteResult>) {
            if (t.isSuccess) {
                listener.fragment.completeResult = t.getOrNull()
                listener.fragment.showRenderResult(listener.fragment.completeResult?.renderResult)
            } else {
                showError(listener.fragment, t.exceptionOrNull())
            }

            setResultState(listener.fragment, t.isSuccess)
        }
    }
}
