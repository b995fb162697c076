/*
 * A Glide transformation that rotates the bitmap about its origin and then shifts the result back
 * into view. The requested outWidth and outHeight are ignored; the output takes the size of the
 * rotated bounding box.
 */
package app.sdk.translate.core.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * Rotates by degrees into a new mutable bitmap, also for 0 degrees, so callers may draw on it.
 */
class RotateTransformation(private val degrees: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val matrix = Matrix().apply { setRotate(degrees.toFloat()) }
        val bounds = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        matrix.mapRect(bounds)
        // Example: a 100x50 bitmap at 90 degrees maps to bounds from -50 to 0 across and 0 to 100
        // down. Shifting by 50 moves it to the origin and gives a 50x100 bitmap.
        matrix.postTranslate(-bounds.left, -bounds.top)
        val rotated = pool.get(bounds.width().roundToInt(), bounds.height().roundToInt(), Bitmap.Config.ARGB_8888)
        Canvas(rotated).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return rotated
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The angle is part of the cache key, so results for different angles are cached
        // separately.
        messageDigest.update("RotateTransformation$degrees".toByteArray())
    }
}
