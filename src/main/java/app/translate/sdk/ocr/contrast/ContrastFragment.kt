/*
 * Fills the compare screen from a result shared through the activity's view model. Source lines
 * come from the recognized blocks and target lines from the translated texts, each joined with
 * newlines. The edit button opens the editor with both strings as extras.
 */
package app.translate.sdk.ocr.contrast

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.cylerex.translate.ocr.result.ContrastEditActivity
import com.photo.translation.R

/**
 * Shows the recognized texts beside their translations.
 */
class ContrastFragment : Fragment(R.layout.fragment_contrast) {
    /**
     * The view model is scoped to the activity, so this fragment sees the same instance that other
     * parts of that activity fill.
     */
    private val viewModel by activityViewModels<ContrastViewModel> { ContrastViewModelFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.completeResult.observe(viewLifecycleOwner) { result ->
            val source = result.ocrResult?.blocks?.joinToString("\n") { it.text }.orEmpty()
            val target = result.transResponse?.result?.texts?.joinToString("\n").orEmpty()
            view.findViewById<TextView>(R.id.tv_source_text)!!.text = source
            view.findViewById<TextView>(R.id.tv_target_text)!!.text = target
            // The listener is replaced on every new result, so the editor always receives the
            // latest texts; a missing part gives an empty string.
            view.findViewById<View>(R.id.btn_edit)!!.setOnClickListener {
                startActivity(
                    Intent(requireContext(), ContrastEditActivity::class.java)
                        .putExtra(ContrastEditFragment.KEY_SOURCE, source)
                        .putExtra(ContrastEditFragment.KEY_TARGET, target)
                )
            }
        }
    }
}
