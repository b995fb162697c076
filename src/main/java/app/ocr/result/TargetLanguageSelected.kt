/*
 * Wheel listener that writes the item at the selected position into a shared ObjectRef, looking it
 * up on the wheel instead of using the data argument.
 */
package app.ocr.result

import app.ocr.common.LanguageItem
import com.cylerex.translate.base.view.wheel.WheelView
import kotlin.jvm.internal.Ref

class TargetLanguageSelected(private val targetRef: Ref.ObjectRef<LanguageItem>) :
    WheelView.OnWheelSelectedListener<LanguageItem> {
    override fun onItemSelected(wheelView: WheelView, data: LanguageItem, position: Int) {
        targetRef.element = wheelView.getItem(position) as LanguageItem
    }
}
