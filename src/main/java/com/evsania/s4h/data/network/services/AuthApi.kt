package com.evsania.s4h.data.network.services

import com.evsania.s4h.data.network.models.AuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both constants are private, so only this file can read them.
 */
private const val CLIENT_ID = "YOUR_CLIENT_ID"
private const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

class NetworkConfig(val clientId: String, val clientSecret: String)

/**
 * The client credentials for NetClient's login, which names them itself.
 */
val networkConfig = NetworkConfig(CLIENT_ID, CLIENT_SECRET)

/**
 * The auth service's token endpoint. Every call is a form post that answers with an AuthResponse;
 * a rejected grant is a 400 carrying an AuthErrorResponse body.
 */
interface AuthApi {
    @FormUrlEncoded
    @POST("connect/token")
    fun loginCall(@Field("username") username: String,
                  @Field("password") password: String,
                  @Field("grant_type") grantType: String = "password",
                  @Field("client_id") clientId: String = CLIENT_ID,
                  @Field("client_secret") clientSecret: String = CLIENT_SECRET): Call<AuthResponse>

    @FormUrlEncoded
    @POST("connect/token")
    suspend fun loginSuspend(@Field("username") username: String,
                             @Field("password") password: String,
                             @Field("grant_type") grantType: String = "password",
                             @Field("client_id") clientId: String = CLIENT_ID,
                             @Field("client_secret") clientSecret: String = CLIENT_SECRET): AuthResponse

    /**
     * The reply may leave out refresh_token, in which case AuthStore keeps the stored one.
     */
    @FormUrlEncoded
    @POST("connect/token")
    fun refreshToken(@Field("refresh_token") refreshToken: String,
                     @Field("grant_type") grantType: String = "refresh_token",
                     @Field("client_id") clientId: String = CLIENT_ID,
                     @Field("client_secret") clientSecret: String = CLIENT_SECRET): Call<AuthResponse>
}
