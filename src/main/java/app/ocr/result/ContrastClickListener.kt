/*
 * On click, wraps the fragment's completeResult in a CompleteTransfer binder stored under
 * "complete_result" and starts ContrastActivity with that bundle, then tracks an analytics event;
 * nothing is launched or tracked while the fragment has no context.
 */
package app.ocr.result

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ocr.common.Analytics
import com.cylerex.translate.ocr.result.CompleteTransfer
import com.cylerex.translate.ocr.result.ContrastActivity

class ContrastClickListener(private val fragment: OcrResultFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putBinder("complete_result", CompleteTransfer(fragment.completeResult))
        fragment.context?.let {
            val intent = Intent(it, ContrastActivity::class.java)
            intent.putExtras(bundle)
            fragment.startActivity(intent)
            Analytics.trackEvent("PT_camera_contrast")
        }
    }
}
