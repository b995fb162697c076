/*
 * Keeps one scroll value, offset, in pixels from the first item; the item at that offset is drawn
 * in the centre. A drag changes offset directly. A release, or the end of a fling, rounds offset
 * to a whole item and reports that item to the listener. Flings run in a main-thread coroutine
 * started on attach, which reads frame counts from flingChannel and steps the offset with a
 * decaying speed. Selection is reported only by settling, never by setItems.
 */
package com.cylerex.translate.base.view.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.ocr.picker.TextSupplier
import app.ocr.picker.WheelFlingSender
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows items as a vertical wheel with the selected one centred. A drag scrolls it, a release
 * settles on the nearest item; a fling keeps it scrolling for the frames sent on flingChannel.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnWheelSelectedListener<T> {
        fun onItemSelected(wheelView: WheelView, data: T, position: Int)
    }

    val flingChannel = Channel<Int>()
    private var items: List<TextSupplier> = emptyList()
    private var listener: OnWheelSelectedListener<Any?>? = null
    /**
     * Each item is 40dp tall, converted to pixels so rows keep the same size across screen
     * densities.
     */
    private val itemHeight = 40 * resources.displayMetrics.density
    private var offset = 0f
    private var lastY = 0f
    private var flingSpeed = 0f
    private var scope: CoroutineScope? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 18 * resources.displayMetrics.scaledDensity
    }
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Pixels per second divided by 60 gives pixels per frame at about 60 frames a second,
            // and the sign flips so an upward fling moves to later items. For example, an upward
            // fling at 1200 px/s gives a speed of 20.
            flingSpeed = -velocityY / 60
            scope?.launch { WheelFlingSender(this@WheelView).send() }
            // With no scope, as when detached, the fling is not consumed, so onTouchEvent goes on
            // to settle on release.
            return scope != null
        }
    })

    fun setItems(items: List<TextSupplier>, selected: Int) {
        this.items = items
        offset = 0f
        // An index of -1, from a code missing from the list, clamps to the first item.
        scrollWheel(selected * itemHeight)
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnWheelSelectedListener(listener: OnWheelSelectedListener<*>) {
        this.listener = listener as OnWheelSelectedListener<Any?>
    }

    fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = MainScope().apply {
            launch {
                // Frame batches run one after another. A new fling during a batch only replaces
                // flingSpeed, which the running batch then uses.
                for (frames in flingChannel) {
                    repeat(frames) {
                        scrollWheel(flingSpeed)
                        // Each 16 ms frame keeps 90% of the speed, so 20 px falls to about 7 px
                        // after ten frames.
                        flingSpeed *= 0.9f
                        delay(16)
                    }
                    settle()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Closing the channel ends the receiving loop, and cancelling the scope stops any pending
        // delay or send.
        flingChannel.close()
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A detected fling consumes the release event, so settling waits until the fling frames
        // end.
        if (gestures.onTouchEvent(event)) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger up makes lastY minus y positive, which advances to later
                // items.
                scrollWheel(lastY - event.y)
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    private fun scrollWheel(dy: Float) {
        // Keeps offset between the first and the last item; with no items, the upper bound is 0.
        offset = (offset + dy).coerceIn(0f, (items.size - 1).coerceAtLeast(0) * itemHeight)
        invalidate()
    }

    private fun settle() {
        if (items.isEmpty()) return
        // Example with 40 px items: offset 65 gives 1.625, which rounds to 2 and snaps offset to
        // 80. Clamping in scrollWheel keeps this index inside the list.
        val position = (offset / itemHeight).roundToInt()
        offset = position * itemHeight
        invalidate()
        listener?.onItemSelected(this, items[position], position)
    }

    override fun onDraw(canvas: Canvas) {
        val centre = height / 2f
        items.forEachIndexed { index, item ->
            val y = centre + index * itemHeight - offset
            val distance = abs(y - centre) / itemHeight
            if (distance < 3) {
                paint.color = if (distance < 0.5f) Color.BLACK else Color.GRAY
                // Only rows within three items of the centre are drawn, and the row within half an
                // item is black. Subtracting half of ascent plus descent centres the glyphs
                // vertically on y.
                canvas.drawText(item.text, width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
            }
        }
    }
}
