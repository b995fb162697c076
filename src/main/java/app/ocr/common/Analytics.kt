/*
 * Sends events to the debug log under one tag and keeps small strings in one private preferences
 * file shared by every caller. Writes use apply, so a saved value is readable at once but reaches
 * disk later.
 */
package app.ocr.common

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

/**
 * Events are only logged: no analytics service is attached. Values persist in SharedPreferences.
 */
object Analytics {
    private const val TAG = "analytics"
    private const val PREFS = "photo_translation"

    fun trackEvent(event: String) {
        Log.d(TAG, event)
    }

    fun trackEvent(event: String, key: String, value: String) {
        Log.d(TAG, "$event $key=$value")
    }

    fun saveValue(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getValue(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network counts as offline, because comparing the null result with true
        // gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
