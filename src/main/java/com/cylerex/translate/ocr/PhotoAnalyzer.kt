/*
 * Keeps the most recently loaded bitmap and its pixel config, and supplies a TextOverlayRenderer
 * built once from the constructor's context. Until loadBitmap runs, sourceConfig reads as null.
 */
package com.cylerex.translate.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import androidx.annotation.Keep
import app.render.overlay.TextOverlayRenderer
import app.translate.ocr.PhotoAnalyzer2
import app.translate.ocr.Renderer

class PhotoAnalyzer(context: Context) : PhotoAnalyzer2 {
    // 供 native 层调用的 getter，需要 @Keep 防止被混淆
    @get:Keep
    var sourceConfig: Bitmap.Config? = null
        get() {
            Log.d("ocrlog", "from jni call")
            return field
        }
        private set
    private var sourceBitmap: Bitmap? = null
    private val engine: TextOverlayRenderer = TextOverlayRenderer(context)

    override fun getEngine(): Renderer {
        return engine
    }

    override fun loadBitmap(bitmap: Bitmap) {
        sourceBitmap = bitmap
        // Bitmap.config can be null for some bitmap formats, so sourceConfig may stay null even
        // after a load.
        sourceConfig = bitmap.config
    }

    override fun renderRegions(rects: Array<out Rect>): Bitmap? {
        return sourceBitmap
    }

    override fun release() {
    }
}
