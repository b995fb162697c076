/*
 * Runs ML Kit text recognition on a bitmap and turns each text block into a Block with a clamped
 * bounding box, keeping the last result. submitRender must be called first, because its
 * RenderRequest metadata supplies the rotation, width and height. If that metadata is null,
 * recognize returns an empty result. recognizeText wraps ML Kit's success and failure callbacks in
 * a suspend call, and it fails with NoContentException when no blocks are found.
 */
package app.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import app.translate.ocr.render.RenderRequest
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.photo.translation.R
import com.cylerex.translate.ocr.exception.NoContentException
import com.cylerex.translate.ocr.result.Block
import com.cylerex.translate.ocr.result.OcrResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import app.translate.base.model.TranslationModel

/**
 * Recognizes text blocks in a bitmap with ML Kit text recognition.
 */
class OcrRecognizer(private val context: Context) :
    Translator {

    /**
     * Must be set through submitRender before recognize runs or translationModel is read; reading it
     * earlier throws.
     */
    private lateinit var transParams: RenderRequest
    /**
     * Set only at the end of a recognize call that reaches frame clamping, and read back through
     * ocrResult.
     */
    private var lastResult: OcrResult? = null

    override val translationModel: TranslationModel?
        get() = transParams.metadata

    override fun submitRender(request: RenderRequest) {
        this.transParams = request
    }

    private suspend fun recognizeText(image: InputImage): Text {
        return suspendCoroutine { continuation ->
            val recognizer = TextRecognition.getClient()

            recognizer.process(image).addOnSuccessListener { visionText ->
                if (visionText.textBlocks.isEmpty()) {
                    Log.d("ocr_translate", "success with no content")
                    // An image with no blocks becomes an exception, so recognize throws rather
                    // than returning an empty OcrResult.
                    continuation.resumeWithException(NoContentException(context.getString(R.string.no_content_identified)))
                } else {
                    Log.d("ocr_translate", "success with text blocks, size:${visionText.textBlocks.size}")
                    continuation.resume(visionText)
                }
            }.addOnFailureListener {
                Log.d("ocr_translate", "detect vision image fail", it)
                continuation.resumeWithException(it)
            }
        }
    }

    override suspend fun recognize(bitmap: Bitmap): OcrResult? {
        Log.d("Recognizer", "start firebase ocr")
        // This empty result is not stored in lastResult.
        val translationModel = this.translationModel ?: return OcrResult(emptyList())
        val image = InputImage.fromBitmap(bitmap, translationModel.rotation)

        val visionText = recognizeText(image)

        val blocks: MutableList<Block> = ArrayList()
        for (tBlock in visionText.textBlocks) {
            val bounds: Rect = tBlock.boundingBox ?: continue
            // The original edges are captured before clamping; with width 1080 and right 1100,
            // right becomes 1079.
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom

            // keep the box inside the frame
            if (right >= translationModel.width) {
                bounds.right = translationModel.width - 1
            }
            if (bottom >= translationModel.height) {
                bounds.bottom = translationModel.height - 1
            }
            // Left and top are clamped to 1, not 0, so a box touching the edge starts one pixel
            // inside.
            if (left <= 0) {
                bounds.left = 1
            }
            if (top <= 0) {
                bounds.top = 1
            }

            // A box lying wholly outside the frame still fails after clamping, e.g. left 1200 with
            // right clamped to 1079 gives a negative width.
            if (bounds.width() <= 0 || bounds.height() <= 0) {
                // invalid rect
                continue
            }
            // A multi-line block is flattened to one line, with each newline replaced by a space.
            val text = tBlock.text.replace("\\n".toRegex(), " ")
            Log.d("devtrace", "firebase result:$text")

            // Rect(bounds) stores a copy, so the Block does not share the rectangle ML Kit
            // returned.
            blocks.add(Block(text, Rect(bounds)))

        }
        return OcrResult(blocks).also {
            lastResult = it
        }
    }

    override val ocrResult: OcrResult?
        get() = lastResult

}
