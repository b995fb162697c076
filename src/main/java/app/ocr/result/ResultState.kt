/*
 * Helpers that move the result screen to its end state and report failures to the user.
 */
package app.ocr.result

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.photo.translation.R

fun showError(fragment: OcrResultFragment, throwable: Throwable?) {
    // A fragment that is no longer attached has no context, so the error is dropped. If the
    // throwable is null or has no message, the generic failure string is shown instead.
    val context = fragment.context ?: return
    fragment.binding.progress.isVisible = false
    AlertDialog.Builder(context)
        .setMessage(throwable?.message ?: context.getString(R.string.translate_fail))
        .setPositiveButton(R.string.exit, FinishActivityClick(fragment))
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/**
 * Screenshot states (401, 403, 501) end in 401 or 403, camera states (400, 402, 500) in 400 or 402.
 */
fun setResultState(fragment: OcrResultFragment, success: Boolean) {
    fragment.state = when (fragment.state) {
        401, 403, 501 -> if (success) 401 else 403
        else -> if (success) 400 else 402
    }
}
