/*
 * Picks a translator for the source language, stores it on the shared view model, and hands it a
 * render request built from the source model and language.
 */
package app.translate.ocr

import app.translate.base.model.TranslationModel
import app.translate.ocr.render.RenderRequest
import com.cylerex.translate.ocr.datasource.CompleteResult
import kotlinx.coroutines.flow.FlowCollector

class InitTranslatorLambda(
    private val viewModel: OcrViewModel,
    private val sourceLanguage: String,
    private val source: TranslationModel
) {
    suspend operator fun invoke(collector: FlowCollector<Result<CompleteResult>>) {
        // This must run before TranslateAndRenderFlow reads mTranslator, because reading the
        // lateinit property while it is unset throws.
        viewModel.mTranslator = TranslatorFactory.createTranslator(viewModel.context, sourceLanguage)
        viewModel.mTranslator.submitRender(RenderRequest(source, sourceLanguage))
    }
}
