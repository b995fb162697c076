/*
 * Builds a Retrofit translation API client over OkHttp and sends signed translation requests
 * through it. The constructor sets 6-second connect and read timeouts and adds LogInterceptor,
 * which puts a JSON content-type header on every call. translate reads the app key and secret from
 * TranslationController, joins them with the target language, a millisecond timestamp and a random
 * four-digit number, and hashes that string with getMd5. It then sends all of these in a
 * TransRequest. Any failure except coroutine cancellation is printed and turned into a null
 * result.
 */
package app.translate.network

import android.content.Context
import android.util.Log
import com.cylerex.TranslationController
import com.cylerex.translate.network.TransRequest
import com.cylerex.translate.network.TransResponse
import com.cylerex.translate.network.service.ApiService
import com.cylerex.translate.ocr.exception.NoContentException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TranslateClient(context: Context) {

    private val apiService: ApiService

    companion object {
        @Volatile
        var instance: TranslateClient? = null
    }

    init {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(6000, TimeUnit.MILLISECONDS)
            .readTimeout(6000, TimeUnit.MILLISECONDS)
            .addInterceptor(LogInterceptor())
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("translate.base.url", "https://api.translate-service.example/"))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        apiService = retrofit.create(ApiService::class.java)
    }

    suspend fun translate(sourceCode: String, desCode: String, textList: List<String>): TransResponse? {
        // A missing key or secret throws NoContentException before any request is built or sent.
        val appKey = TranslationController.serverAppKey ?: throw NoContentException("app key not set")
        val appSecret = TranslationController.serverAppSecret ?: throw NoContentException("app secret not set")
        val timestamp = System.currentTimeMillis()
        // Math.random() lies in [0, 1), so this lies in [1000, 9999]; for example 0.5 gives (4.5 +
        // 1) * 1000 = 5500.
        val number = ((Math.random() * 9 + 1) * 1000).toInt()
        //拼接字符串
        //appkey + & + lang + & + time + & + secret + & + number
        val signSource = "$appKey&$desCode&$timestamp&$appSecret&$number"
        val sign = getMd5(signSource)

        // The signature covers the target language, time and number, but not sourceCode or
        // textList.
        val request = TransRequest(appKey, desCode, textList, sourceCode, timestamp, number.toString(), sign)

        try {
            return apiService.translate(request)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes; an empty input, or a
     * missing MD5 algorithm, yields an empty string.
     */
    private fun getMd5(src: String): String {
        if (src.isEmpty()) return ""
        val sb = StringBuffer()
        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(src.toByteArray())
            val digest: ByteArray = messageDigest.digest()
            for (i in digest.indices) {
                // Bytes below 0x10 get a leading zero so every byte takes two hex digits, e.g.
                // 0x0A becomes "0a" rather than "a".
                if (digest[i].toInt() and 0xFF < 0x10) {
                    sb.append("0" + Integer.toHexString(digest[i].toInt() and 0xFF))
                } else {
                    sb.append(Integer.toHexString(digest[i].toInt() and 0xFF))
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    class LogInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder().addHeader(
                "content-type",
                "application/json"
            ).build()
            Log.d("devtrace", "new Request:" + request + " body:" + request.body()?.toString())
            val response = chain.proceed(request)
            Log.d("devtrace", "response:" + response)
            return response
        }
    }

}
