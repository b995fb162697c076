/*
 * Data classes for the translation call: the request body, and the parcelable list of translated
 * texts found inside a response.
 */
package com.cylerex.translate.network

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Body of a translation request; sign is the MD5 of "appKey&to&time&secret&nonce".
 */
@Keep
data class TransRequest(
    val appKey: String,
    val to: String,
    val texts: List<String>,
    val from: String,
    val time: Long,
    val nonce: String,
    val sign: String
)

/**
 * texts stays null until it is set, so callers must handle a missing list.
 */
@Keep
@Parcelize
data class Result(var texts: List<String>? = null) : Parcelable
