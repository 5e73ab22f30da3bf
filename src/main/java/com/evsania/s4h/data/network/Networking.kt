package com.evsania.s4h.data.network

import android.annotation.SuppressLint
import android.content.Context
import com.evsania.s4h.data.network.auth.AuthInterceptor
import com.evsania.s4h.data.network.auth.AuthStore
import com.evsania.s4h.data.network.services.AuthApi
import com.evsania.s4h.data.network.services.NetApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object Networking {
    /**
     * initialize() must run before first use of authStore or either API, because they are built
     * lazily from this context.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var appContext: Context

    val authStore: AuthStore by lazy { AuthStore(appContext) }

    /**
     * This client has no AuthInterceptor, so login and refresh calls never carry a bearer token or
     * trigger a refresh themselves.
     */
    val authApi: AuthApi by lazy {
        val client = OkHttpClient.Builder()
                .build()

        Retrofit.Builder()
                .baseUrl("https://api.service.example/auth-service/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(AuthApi::class.java)
    }

    val netApi: NetApi by lazy {
        // A 401 or a near-expiry token makes a request block on a synchronous authApi call.
        val client = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor(authStore, authApi))
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

        Retrofit.Builder()
                .baseUrl("https://api.service.example/message-gateway/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(NetApi::class.java)
    }

    fun initialize(context: Context) {
        appContext = context
    }
}
