/*
 * Fills two edit fields from string arguments; an absent argument leaves its field empty.
 */
package app.translate.sdk.ocr.contrast

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.photo.translation.R

/**
 * Two editable fields: the recognized text and its translation.
 */
class ContrastEditFragment : Fragment(R.layout.fragment_contrast_edit) {
    /**
     * Text set here is applied before the fragment restores its saved view state, so an edit made
     * before recreation wins over these arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<EditText>(R.id.et_source_text)!!.setText(arguments?.getString(KEY_SOURCE))
        view.findViewById<EditText>(R.id.et_target_text)!!.setText(arguments?.getString(KEY_TARGET))
    }

    companion object {
        const val KEY_SOURCE = "source_text"
        const val KEY_TARGET = "target_text"
    }
}
