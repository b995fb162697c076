/*
 * Contract for drawing onto a Canvas and receiving a width and height.
 */
package app.ocr.overlay

import android.graphics.Canvas

interface OverlayRenderer {
    fun draw(canvas: Canvas)
    fun setSize(width: Int, height: Int)
}
