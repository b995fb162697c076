/*
 * Draws translations over OCR blocks directly onto the render input's bitmap and ignores the frame
 * metadata. For each block, it paints the block's rect white, then picks a text size that starts
 * at 16sp and shrinks toward 4sp until the wrapped text fits the rect height. It draws the layout
 * at the rect's corner in that block's color. The translation list and the colors array are both
 * read by block index. Both paints are fields reused for every block.
 */
package app.render.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import app.translate.base.model.TranslationModel
import app.translate.ocr.Renderer
import app.sdk.translate.ocr.input.RenderInput
import com.cylerex.translate.ocr.result.OcrResult

class TextOverlayRenderer(private val context: Context) : Renderer {
    private var textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var fillPaint = Paint()
    override fun render(
        renderSource: RenderInput,
        frameMetadata: TranslationModel,
        ocrResult: OcrResult,
        transResult: List<String>,
    ): Bitmap? = drawTranslatedBlocks(renderSource, ocrResult, transResult)

    private fun drawTranslatedBlocks(
        renderSource: RenderInput,
        ocrResult: OcrResult,
        transResult: List<String>,
    ): Bitmap? {
        // Without a bitmap, the result is null. Otherwise the canvas draws into this same bitmap,
        // which must be mutable, and the same object is returned.
        val bitmap: Bitmap = renderSource.bitmap ?: return null
        val canvas = Canvas(bitmap)
        ocrResult.blocks.forEachIndexed { index, block ->
            fillPaint.color = Color.WHITE
            canvas.drawRect(block.rect, fillPaint)

            // Both colors[index] and transResult[index] throw IndexOutOfBoundsException if either
            // is shorter than the block list.
            textPaint.color = renderSource.colors[index]
            val rect = block.rect
            var fontSize = 16 //default 16
            // calculate fit font size
            fontSize = calculateSuggestedFontSize(
                fontSize, transResult[index], textPaint, rect, context
            )
            textPaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat(), context.resources.displayMetrics
            )
            val layout = createLayout(transResult[index], textPaint, rect.width())

            // Translating moves the layout's origin to the rect's top-left. Restoring the canvas
            // keeps the next block from inheriting this offset.
            canvas.save()
            canvas.translate(rect.left.toFloat(), rect.top.toFloat())
            layout.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    // Shrinks the text size (in sp) until the laid out text fits the rect height.
    private fun calculateSuggestedFontSize(
        currentFontSize: Int,
        text: String,
        paint: TextPaint,
        rect: Rect,
        context: Context,
    ): Int {
        val displayMetrics = context.resources.displayMetrics
        var newFontSize = currentFontSize
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, newFontSize.toFloat(), displayMetrics
        )

        var layout: StaticLayout = createLayout(text, paint, rect.width())
        // Width stays fixed, so a smaller size rewraps into fewer or shorter lines. Example: a
        // 100px-high rect whose layout is 120px at 16sp tries 15sp, then 14sp, and so on. It stops
        // at the first size that fits, or at 4sp even if the text still overflows.
        while (layout.height > rect.height() && newFontSize > MIN_TEXT_SIZE) {
            --newFontSize
            paint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, newFontSize.toFloat(), displayMetrics
            )
            layout = createLayout(text, paint, rect.width())
        }

        return newFontSize
    }

    /**
     * Text wraps at the given width. Line spacing stays at 1.0x plus 0, and includepad is true.
     */
    private fun createLayout(text: String, paint: TextPaint, width: Int): StaticLayout {
        return StaticLayout(
            text,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            SPACE_MULTIPLIER,
            SPACE_ADDITION,
            true
        )
    }

    companion object {
        /**
         * This is the floor, in sp, below which shrinking stops.
         */
        const val MIN_TEXT_SIZE = 4
        const val SPACE_ADDITION = 0f
        const val SPACE_MULTIPLIER = 1.0f
    }
}
