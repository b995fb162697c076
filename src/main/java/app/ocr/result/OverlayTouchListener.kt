/*
 * Touch handler that hides or shows the fragment's overlay view according to the gesture phase,
 * acting only in two fragment states.
 */
package app.ocr.result

import android.view.MotionEvent
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible

class OverlayTouchListener(private val fragment: OcrResultFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // In states 400 and 401, pressing hides the overlay and releasing, or a cancelled gesture,
        // shows it again.
        if (fragment.state == 400
            || fragment.state == 401
        ) {
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The visibility checks only skip redundant sets; a press while already gone
                    // changes nothing.
                    if (!fragment.binding.overlay.isGone) {
                        fragment.binding.overlay.isGone = true
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!fragment.binding.overlay.isVisible) {
                        fragment.binding.overlay.isVisible = true
                    }
                }
            }
        }
        // The event is always consumed, in every state, so this view keeps receiving the rest of
        // the gesture, including the up or cancel that restores the overlay.
        return true
    }
}
