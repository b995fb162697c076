/*
 * Recognized text blocks, each with its bounding rectangle; both are parcelable, so a result can
 * travel in a bundle.
 */
package com.cylerex.translate.ocr.result

import android.graphics.Rect
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class OcrResult(val blocks: List<Block>) : Parcelable

@Keep
@Parcelize
data class Block(val text: String, val rect: Rect) : Parcelable
