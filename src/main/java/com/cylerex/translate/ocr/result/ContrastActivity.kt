/*
 * Hosts a ContrastFragment in a single container after styling the status bar for the current day
 * or night mode. A CompleteResult handed over as a binder under "complete_result" is stored in the
 * ViewModel before the fragment is added.
 */
package com.cylerex.translate.ocr.result

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.translate.sdk.ocr.contrast.ContrastFragment
import app.translate.sdk.ocr.contrast.ContrastViewModel
import app.translate.sdk.ocr.contrast.ContrastViewModelFactory
import com.gyf.immersionbar.ImmersionBar
import com.photo.translation.R

class ContrastActivity : AppCompatActivity(R.layout.fragment_container_layout_1) {
    private val viewModel by viewModels<ContrastViewModel>(factoryProducer = {
        ContrastViewModelFactory()
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nightMode =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        ImmersionBar.with(this).run {
            fitsSystemWindows(true)
            // Dark icons are used only in day mode, so an undefined night mode also gets light
            // icons.
            statusBarDarkFont(nightMode == Configuration.UI_MODE_NIGHT_NO)
            statusBarColor(R.color.actionbar_background_color)
        }.init()
        // Missing extras, a missing key or a binder of another type leave the ViewModel unchanged.
        intent.extras?.getBinder("complete_result")?.let {
            (it as? CompleteTransfer)?.completeResult
        }?.let {
            viewModel.completeResult.value = it
        }
        // This runs on every creation, so after recreation the restored fragment is replaced by a
        // fresh one.
        supportFragmentManager.run {
            beginTransaction().replace(
                R.id.container,
                fragmentFactory.instantiate(
                    classLoader,
                    ContrastFragment::class.java.name
                )
            ).commitNow()
        }
    }
}
