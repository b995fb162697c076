/*
 * A process-wide, mutable context slot that stays null until something assigns it.
 */
package app.sdk.translate.core

import android.content.Context

object GlobalContextHolder {
    var context: Context? = null
}
