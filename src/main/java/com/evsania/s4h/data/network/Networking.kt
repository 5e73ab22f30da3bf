/*
 * Holds one lazily built Retrofit client each for the auth service and the message gateway, both
 * sharing an interceptor that can send requests to another server. The gateway client also runs
 * AuthInterceptor, which reads tokens from the shared authStore and calls authApi to refresh them.
 * initialize must run before authStore or netApi is first read, because both read appContext.
 */
package com.evsania.s4h.data.network

import android.annotation.SuppressLint
import android.content.Context
import com.evsania.s4h.data.network.auth.AuthInterceptor
import com.evsania.s4h.data.network.auth.AuthStore
import com.evsania.s4h.data.network.services.AuthApi
import com.evsania.s4h.data.network.services.NetApi
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object Networking {
    /**
     * The backend's address, where the "evsania.server" system property gives one (for example
     * http://127.0.0.1:8080): every request then goes there with its path unchanged.
     */
    fun server(): HttpUrl? = System.getProperty("evsania.server")?.let { HttpUrl.parse(it) }

    private val serverInterceptor = Interceptor { chain ->
        val request = chain.request()
        // With no property, or one HttpUrl.parse rejects, the request goes out unchanged.
        val server = server() ?: return@Interceptor chain.proceed(request)
        chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
    }

    /**
     * Reading it before initialize throws, and the lazy authStore keeps whichever context it first
     * saw.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var appContext: Context

    val authStore: AuthStore by lazy { AuthStore(appContext) }

    val authApi: AuthApi by lazy {
        // This client has no AuthInterceptor, so the login and refresh calls made by that
        // interceptor are not themselves intercepted.
        val client = OkHttpClient.Builder()
                .addInterceptor(serverInterceptor)
                .build()

        Retrofit.Builder()
                .baseUrl("https://api.service.example/auth-service/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(AuthApi::class.java)
    }

    val netApi: NetApi by lazy {
        // serverInterceptor is added first, so AuthInterceptor receives the already redirected
        // request and adds its header to it.
        val client = OkHttpClient.Builder()
                .addInterceptor(serverInterceptor)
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
