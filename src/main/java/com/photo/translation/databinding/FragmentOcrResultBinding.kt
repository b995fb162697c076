/*
 * Holds the result screen's views, each found once by id, so code can reach them as typed fields.
 */
package com.photo.translation.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.photo.translation.R

/**
 * View binding of layout/fragment_ocr_result, written as the generator would write it.
 */
class FragmentOcrResultBinding private constructor(
    val root: FrameLayout,
    val ivPreview: ImageView,
    val overlay: ImageView,
    val progress: ProgressBar,
    val tvSourceLanguage: TextView,
    val tvTargetLanguage: TextView,
    val btnTranslate: Button,
    val btnContrast: Button
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOcrResultBinding {
            // The layout is always inflated unattached, so it takes layout params from the parent
            // but is added only when attachToParent asks for it.
            val root = inflater.inflate(R.layout.fragment_ocr_result, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View) = FragmentOcrResultBinding(
            root as FrameLayout,
            root.findViewById<ImageView>(R.id.iv_preview)!!,
            root.findViewById<ImageView>(R.id.overlay)!!,
            root.findViewById<ProgressBar>(R.id.progress)!!,
            root.findViewById<TextView>(R.id.tv_source_language)!!,
            root.findViewById<TextView>(R.id.tv_target_language)!!,
            root.findViewById<Button>(R.id.btn_translate)!!,
            root.findViewById<Button>(R.id.btn_contrast)!!
        )
    }
}
