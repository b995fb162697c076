package com.cylerex.translate.network

import androidx.annotation.Keep

/**
 * 翻译引擎返回的数据
 */
@Keep
data class TransResponse(
    var code: Int = 0,
    var message: String? = null,
    var result: Result? = null
)
