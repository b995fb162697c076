/*
 * Pushes 40 into a WheelView's fling channel unless that channel is already closed for sending.
 */
package app.ocr.picker

import com.cylerex.translate.base.view.wheel.WheelView

class WheelFlingSender(private val wheelView: WheelView) {
    suspend fun send() {
        if (wheelView.flingChannel.isClosedForSend) return
        wheelView.flingChannel.send(40)
    }
}
