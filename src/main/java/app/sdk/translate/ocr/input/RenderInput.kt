package app.sdk.translate.ocr.input

import android.graphics.Bitmap

/**
 * The bitmap to draw the translations on, with one text color per block.
 */
class RenderInput(val bitmap: Bitmap?, val colors: IntArray)
