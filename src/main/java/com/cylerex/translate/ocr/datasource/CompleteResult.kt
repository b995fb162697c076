/*
 * Bundles the OCR result, the translation response and a rendered bitmap into one Parcelable
 * value. Every field is optional and defaults to null.
 */
package com.cylerex.translate.ocr.datasource

import android.graphics.Bitmap
import android.os.Parcelable
import androidx.annotation.Keep
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.ocr.result.OcrResult
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class CompleteResult(
    var ocrResult: OcrResult? = null,
    var transResponse: TransResponse? = null,
    var renderResult: Bitmap? = null
) : Parcelable
