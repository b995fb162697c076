// Stand-in for ML Kit text recognition (not served here): it reads the picture's real pixels with
// Tesseract (Tess4J over Debian's tesseract-ocr and its English data), one text block per block.
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import java.awt.image.BufferedImage
import net.sourceforge.tess4j.ITessAPI
import net.sourceforge.tess4j.Tesseract

object TextRecognition {
    @JvmStatic
    fun getClient() = TextRecognizer()
}

class TextRecognizer {
    fun process(image: InputImage): Task<Text> = Task.run {
        val upright = Matrix().apply { postRotate(image.rotationDegrees.toFloat()) }
        val bitmap = image.bitmap.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, upright, false) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val picture = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB)
        picture.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
        val tesseract = Tesseract().apply {
            setDatapath("/usr/share/tesseract-ocr/5/tessdata")
            setLanguage("eng")
            setPageSegMode(ITessAPI.TessPageSegMode.PSM_AUTO)
        }
        Text(tesseract.getWords(picture, ITessAPI.TessPageIteratorLevel.RIL_BLOCK)
            .filter { it.text.isNotBlank() }
            .map { word ->
                val box = word.boundingBox
                Text.TextBlock(word.text.trim(), Rect(box.x, box.y, box.x + box.width, box.y + box.height))
            })
    }
}

/**
 * ML Kit's Text also gives the whole text, and its blocks give lines, corner points and language;
 * this stub keeps only each block's text and box.
 */
class Text(val textBlocks: List<TextBlock>) {
    class TextBlock(val text: String, val boundingBox: Rect?)
}
