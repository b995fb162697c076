/*
 * Shows one picture, runs recognition, translation and rendering on it, then paints the translated
 * result over the picture. The bitmap and the screenshot flag arrive as arguments. Languages come
 * from saved preferences first, then the controller's defaults, then English. A single flow chain
 * does the work off the main thread and passes each result to an observer through LiveData. Helper
 * listeners and observers receive this fragment so they can update its fields and views. The
 * language sheet collects new choices and passes them, with the dialog and root view, to a click
 * listener.
 */
package app.ocr.result

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.ocr.common.Analytics
import app.ocr.common.LanguageItem
import app.sdk.translate.core.util.LanguageCatalog
import app.translate.base.model.TranslationModel
import app.translate.ocr.InitTranslatorLambda
import app.translate.ocr.OcrRecognizeFlow
import app.translate.ocr.OcrViewModel
import app.translate.ocr.TranslateAndRenderFlow
import app.translate.ocr.TranslateErrorLambda
import com.cylerex.TranslationController
import com.cylerex.translate.base.view.wheel.WheelView
import com.cylerex.translate.ocr.datasource.CompleteResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.photo.translation.R
import com.photo.translation.databinding.FragmentOcrResultBinding
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

/**
 * The result screen: the picture, its translations painted over it, and the language controls.
 * States: 500/501 translating (camera/screenshot), 400/401 translated, 402/403 failed.
 */
class OcrResultFragment : Fragment() {
    /**
     * This is assigned in onCreateView, so any helper that touches views must run after the view
     * exists.
     */
    lateinit var binding: FragmentOcrResultBinding
    var state = 500
    /**
     * Stays null until a run produces a result, and startTranslation clears it again.
     */
    var completeResult: CompleteResult? = null
    val sourceLiveData = MutableLiveData<String>()
    val targetLiveData = MutableLiveData<String>()
    /**
     * The field holds the Lazy delegate itself. The model is created on the first read of value,
     * through a factory that is given this fragment.
     */
    val viewModel: Lazy<OcrViewModel> = viewModels { ViewModelFactory(FragmentHolder(this)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOcrResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireArguments()
        // The bitmap argument is required; if it is missing, this line throws.
        val bitmap = arguments.getParcelable<Bitmap>(KEY_BITMAP)!!
        // The screen starts in a translating state. setResultState later maps 501 to 401 or 403,
        // and 500 to 400 or 402.
        state = if (arguments.getBoolean(KEY_SCREENSHOT)) 501 else 500
        binding.ivPreview.setImageBitmap(bitmap)
        val context = requireContext()
        sourceLiveData.value = Analytics.getValue(context, "key_source_lang") ?: TranslationController.sourceLanguage ?: "en"
        targetLiveData.value = Analytics.getValue(context, "key_target_lang") ?: TranslationController.targetLanguage ?: "en"
        // The observers are added after the values are set, so each one fires once with the
        // starting language when the view lifecycle starts.
        sourceLiveData.observe(viewLifecycleOwner, SourceLanguageObserver(this))
        targetLiveData.observe(viewLifecycleOwner, TargetLanguageObserver(this))
        binding.overlay.setOnTouchListener(OverlayTouchListener(this))
        binding.btnContrast.setOnClickListener(ContrastClickListener(this))
        binding.btnTranslate.setOnClickListener { showLanguageSheet() }

        val ocrViewModel = viewModel.value
        val source = sourceLiveData.value!!
        // The source and target codes are read once here, so later picks in the sheet do not
        // change this chain. onStart prepares the translator for rotation 0 and the bitmap's size.
        // The recognizer then emits the filled result, and flatMapConcat translates and renders
        // it. catch hands any failure to TranslateErrorLambda, flowOn runs all the steps above on
        // the IO dispatcher, and the observer applies each outcome on the main thread.
        flow<CompleteResult> { OcrRecognizeFlow(ocrViewModel, bitmap, CompleteResult()).emitTo(this) }
            .flatMapConcat(TranslateAndRenderFlow(ocrViewModel, source, targetLiveData.value!!, bitmap)::invoke)
            .onStart(InitTranslatorLambda(ocrViewModel, source, TranslationModel(0, bitmap.width, bitmap.height))::invoke)
            .catch(TranslateErrorLambda()::invoke)
            .flowOn(Dispatchers.IO)
            .asLiveData()
            .observe(viewLifecycleOwner, RenderResultObserver(FragmentHolder(this)))
    }

    private fun showLanguageSheet() {
        val dialog = BottomSheetDialog(requireContext())
        // The sheet is inflated without a parent, because setContentView gives it the dialog as
        // its parent.
        val sheet = layoutInflater.inflate(R.layout.dialog_language_sheet, null)
        // Mutable holders, starting at the current languages, shared between the wheel listeners
        // and the sheet's translate button listener.
        val sourceRef = Ref.ObjectRef<LanguageItem>().apply { element = LanguageItem(sourceLiveData.value!!) }
        val targetRef = Ref.ObjectRef<LanguageItem>().apply { element = LanguageItem(targetLiveData.value!!) }
        val sources = LanguageCatalog.primarySourceLanguages() + LanguageCatalog.secondarySourceLanguages()
        sheet.findViewById<WheelView>(R.id.wheel_source)!!.run {
            // If the current code is missing from the list, indexOf gives -1 and the wheel clamps
            // to the first item.
            setItems(sources.map(::LanguageItem), sources.indexOf(sourceRef.element.code))
            setOnWheelSelectedListener(SourceLanguageSelected(sourceRef))
        }
        sheet.findViewById<WheelView>(R.id.wheel_target)!!.run {
            setItems(LanguageCatalog.targetLanguages.map(::LanguageItem), LanguageCatalog.targetLanguages.indexOf(targetRef.element.code))
            setOnWheelSelectedListener(TargetLanguageSelected(targetRef))
        }
        sheet.findViewById<View>(R.id.btn_sheet_translate)!!
            .setOnClickListener(TranslateClickListener(this, requireContext(), sourceRef, targetRef, dialog, binding.root))
        dialog.setContentView(sheet)
        dialog.show()
    }

    fun refreshTranslateButton() {
        // For example, target "en" on an English device gives the translate_to label filled with
        // "English".
        binding.btnTranslate.text = getString(R.string.translate_to, Locale.forLanguageTag(targetLiveData.value).displayLanguage)
    }

    /**
     * Clears the last result from the screen before a new translation.
     */
    fun startTranslation() {
        completeResult = null
        binding.overlay.setImageDrawable(null)
    }

    /**
     * A null bitmap still hides the progress bar, and the overlay is shown empty.
     */
    fun showRenderResult(bitmap: Bitmap?) {
        binding.progress.isVisible = false
        binding.overlay.setImageBitmap(bitmap)
        binding.overlay.isVisible = true
    }

    companion object {
        const val KEY_BITMAP = "bitmap"
        const val KEY_SCREENSHOT = "screenshot"
    }
}
