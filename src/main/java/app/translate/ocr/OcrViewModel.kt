/*
 * Holds the context, a render engine built once per view model, and the translator that the init
 * step assigns and the render flow reads.
 */
package app.translate.ocr

import android.content.Context
import androidx.lifecycle.ViewModel
import app.render.engine.DefaultRenderEngine
import app.render.engine.RenderEngine
import com.cylerex.translate.ocr.PhotoAnalyzer

class OcrViewModel(
    val context: Context
) : ViewModel() {

    val renderEngine: RenderEngine = DefaultRenderEngine(context, PhotoAnalyzer(context))

    internal lateinit var mTranslator: Translator

}
