/*
 * Factory that builds an OcrViewModel from the held fragment's context for any requested class,
 * casting it unchecked to T; requireContext throws when the fragment is detached.
 */
package app.ocr.result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.translate.ocr.OcrViewModel

class ViewModelFactory(private val holder: FragmentHolder) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>) =
        OcrViewModel(holder.fragment.requireContext()) as T
}
