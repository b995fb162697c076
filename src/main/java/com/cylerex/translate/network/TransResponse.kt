package com.cylerex.translate.network

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 翻译引擎返回的数据
 */
@Keep
@Parcelize
data class TransResponse(
    var code: Int = 0,
    var message: String? = null,
    var result: Result? = null
) : Parcelable
