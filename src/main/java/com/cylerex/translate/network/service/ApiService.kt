/*
 * A Retrofit endpoint that posts a request body to the translate path, relative to the base URL,
 * and suspends until the response arrives.
 */
package com.cylerex.translate.network.service

import com.cylerex.translate.network.TransRequest
import com.cylerex.translate.network.TransResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("translate")
    suspend fun translate(@Body request: TransRequest): TransResponse
}
