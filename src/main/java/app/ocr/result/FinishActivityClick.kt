/*
 * Dialog button handler that finishes the fragment's host activity, doing nothing when there is
 * none.
 */
package app.ocr.result

import android.content.DialogInterface

class FinishActivityClick(private val fragment: OcrResultFragment) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.activity?.finish()
    }
}
