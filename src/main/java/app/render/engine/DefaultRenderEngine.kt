/*
 * Rotates a captured bitmap by the translation model's rotation, has the photo analyzer render the
 * OCR block rectangles into a new bitmap, and pairs that bitmap with one text color per block.
 * renderTranslated then draws the translations through the analyzer's engine and rotates the
 * result back by the negated rotation, so it lines up only when both calls get the same
 * translator. Glide's submit().get() blocks, so both methods must run off the main thread.
 */
package app.render.engine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import app.sdk.translate.core.util.RotateTransformation
import app.translate.ocr.PhotoAnalyzer2
import app.translate.ocr.Translator
import app.sdk.translate.ocr.input.RenderInput
import com.bumptech.glide.Glide

class DefaultRenderEngine(
    private val context: Context,
    private val photoAnalyzer: PhotoAnalyzer2,
) : RenderEngine {
    override fun createRenderSource(bitmap: Bitmap, translator: Translator): RenderInput {
        // The !! throws a NullPointerException when the translator has no translation model yet.
        val rotation = translator.translationModel!!.rotation
        // 旋转
        val rotateBitmap = Glide.with(context).asBitmap().load(bitmap)
            .transform(RotateTransformation(rotation))
            .submit()
            .get()
        photoAnalyzer.loadBitmap(rotateBitmap)
        // checkNotNull throws IllegalStateException without an OCR result. Rectangles keep block
        // order, which the colors array below follows.
        val rects = checkNotNull(translator.ocrResult).blocks.map { it.rect }.toTypedArray()
        val targetBitmap = photoAnalyzer.renderRegions(rects)
        Log.d("devlog", "bitmap recycle:" + bitmap.isRecycled)
        photoAnalyzer.release()
        // Holds one entry per OCR block, in block order, and every entry is black.
        val colors = IntArray(rects.size) { Color.BLACK }

        return RenderInput(
            targetBitmap,
            colors
        )
    }

    override fun renderTranslated(
        renderSource: RenderInput,
        transResult: List<String>,
        translator: Translator,
    ): Bitmap? {
        val renderer = photoAnalyzer.getEngine()
        val translationModel = translator.translationModel ?: return null
        val ocrResult = translator.ocrResult ?: return null
        val newBitmap = renderer.render(renderSource, translationModel, ocrResult, transResult)
        // Negating undoes the earlier rotation; for example, 90 becomes -90.
        val backRotation = -translationModel.rotation
        val rotateBitmap = Glide.with(context).asBitmap()
            .load(newBitmap ?: return null)
            .transform(RotateTransformation(backRotation))
            .submit()
            .get()
        // The pre-rotation bitmap is recycled once get() has returned, because only the rotated
        // bitmap is handed back.
        newBitmap.recycle()
        return rotateBitmap
    }
}
