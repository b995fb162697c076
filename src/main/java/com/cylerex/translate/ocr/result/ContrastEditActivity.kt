/*
 * Shows a ContrastEditFragment that takes this activity's intent extras as its arguments, and adds
 * it only on first creation.
 */
package com.cylerex.translate.ocr.result

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.translate.sdk.ocr.contrast.ContrastEditFragment
import com.photo.translation.R

class ContrastEditActivity : AppCompatActivity(R.layout.fragment_container_layout_1) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.actionbar_background_color)
        // A recreated activity keeps the restored fragment and the user's edits in it.
        if (savedInstanceState != null) return
        supportFragmentManager.run {
            val fragment = fragmentFactory.instantiate(
                classLoader,
                ContrastEditFragment::class.java.name
            )
            // If the intent has no extras, the fragment's arguments stay null.
            fragment.arguments = intent.extras
            // commitNow attaches the fragment synchronously, before onCreate returns.
            beginTransaction().replace(
                R.id.container,
                fragment
            ).commitNow()
        }
    }
}
