/*
 * Holds the result the compare screens observe. The factory ignores the requested class and always
 * builds this model, so it must only be asked for ContrastViewModel.
 */
package app.translate.sdk.ocr.contrast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cylerex.translate.ocr.datasource.CompleteResult

class ContrastViewModel : ViewModel() {
    val completeResult = MutableLiveData<CompleteResult>()
}

class ContrastViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>) = ContrastViewModel() as T
}
