package com.belteto.belteto.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belteto.belteto.remote.interceptors.TokenInterceptor
import com.belteto.belteto.remote.strategies.AnnotationExclussionStrategy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tech.linjiang.pandora.Pandora

/**
 * Retrofit client configuration.
 *
 * Usage in repositories:
 *   ApiClient.getInternalClient().login(...)
 *
 * Features:
 * - Token injection via TokenInterceptor
 * - Annotation-based serialization exclusion
 * - Pandora network inspector
 */
object ApiClient {

    /**
     * ApiService paths start with "/", so Retrofit resolves them against the host root and drops
     * any path added to this base URL.
     */
    private const val API_ENDPOINT_URL = "https://app-backend.example/"
    /**
     * One 15-second limit each for connect, read and write, not a total per call.
     */
    private const val TIMEOUT_API = 15L

    private val client: ApiService

    init {
        val gson: Gson = GsonBuilder()
            .addSerializationExclusionStrategy(AnnotationExclussionStrategy())
            .create()

        val httpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_API, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_API, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_API, TimeUnit.SECONDS)

        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(API_ENDPOINT_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        // Inject auth token before each request
        httpClient.addInterceptor(TokenInterceptor())

        // Network inspector
        httpClient.addInterceptor(Pandora.get().interceptor)

        // Interceptors run in the order added, so the inspector sees requests after
        // TokenInterceptor has changed them. Both must be added before build(), which takes a
        // snapshot of the builder.
        retrofitBuilder.client(httpClient.build())

        client = retrofitBuilder.build().create(ApiService::class.java)
    }

    internal fun getInternalClient(): ApiService = client
}
