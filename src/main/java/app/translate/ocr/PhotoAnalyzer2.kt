/*
 * Contract for a renderer that loads one bitmap, paints the given regions, then releases.
 */
package app.translate.ocr

import android.graphics.Bitmap
import android.graphics.Rect

interface PhotoAnalyzer2 {
    fun getEngine(): Renderer
    fun loadBitmap(bitmap: Bitmap)
    fun renderRegions(rects: Array<out Rect>): Bitmap?
    fun release()
}
