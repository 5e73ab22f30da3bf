/*
 * Declares the Retrofit endpoints the app calls for installation and registration, configuration,
 * alarms, mass notifications, activities, check-in/out, welfare checks, timers, location, surecam
 * assignment and sign-in. Paths without a scheme resolve against the Retrofit base URL. Methods
 * that take @Url carry an absolute default that replaces the base URL for that call. Suspend
 * methods return the decoded body, or nothing, and throw on a failing status. Methods returning
 * Call must be executed or enqueued by the caller, and Call<Void> discards any body.
 */
package com.evsania.s4h.data.network.services

import com.evsania.s4h.data.network.models.ActivityCancelRequest
import com.evsania.s4h.data.network.models.ActivitySetRequest
import com.evsania.s4h.data.network.models.ActivityStatusResponseV2
import com.evsania.s4h.data.network.models.ActivityStatusesResponse
import com.evsania.s4h.data.network.models.ActivityUpdateRequest
import com.evsania.s4h.data.network.models.AlarmRequest
import com.evsania.s4h.data.network.models.AppSubscriptionResponse
import com.evsania.s4h.data.network.models.AuthResponse
import com.evsania.s4h.data.network.models.CheckInOutRequest
import com.evsania.s4h.data.network.models.CheckInOutStatusResponse
import com.evsania.s4h.data.network.models.ConfigurationResponse
import com.evsania.s4h.data.network.models.CountriesResponse
import com.evsania.s4h.data.network.models.CurrentAlarmResponse
import com.evsania.s4h.data.network.models.LocationRequest
import com.evsania.s4h.data.network.models.MobileInstallationRequest
import com.evsania.s4h.data.network.models.MobileRegisterRequest
import com.evsania.s4h.data.network.models.MobileRegistrationCodeRequest
import com.evsania.s4h.data.network.models.NotificationDTOWrapper
import com.evsania.s4h.data.network.models.NotificationStateUpdateWrapperDTO
import com.evsania.s4h.data.network.models.NotificationsDTOWrapper
import com.evsania.s4h.data.network.models.PersonRequestDTO
import com.evsania.s4h.data.network.models.SurecamRequest
import com.evsania.s4h.data.network.models.TimerRequest
import com.evsania.s4h.data.network.models.UnreadMessagesDTO
import com.evsania.s4h.data.network.models.UpdateAppVersionInformationRequestBody
import com.evsania.s4h.data.network.models.UserInfoResponse
import com.evsania.s4h.data.network.models.VoipTokenResponse
import com.evsania.s4h.data.network.models.WelfareCheckResponseRequest
import com.evsania.s4h.data.network.models.WelfareConfirmRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface NetApi {
    // Get list of countries
    @GET
    suspend fun getCountries(@Url url : String = "https://api.service.example/func-queries/dictionaries/get-all-countries"): CountriesResponse

    @POST("api/v1/mobile-installation")
    suspend fun mobileInstallation(@Body request: MobileInstallationRequest)

    /**
     * phone has no default and follows the defaulted url, so it is always passed by name. It is
     * sent as the Identifier query parameter.
     */
    @GET
    suspend fun mobileConfigurationSuspend(@Url url : String = "https://api.service.example/func-queries/devices/get-smartphone-configuration", @Query("Identifier") phone: String): ConfigurationResponse

    /**
     * All three arguments become query parameters, and identityType is rendered as its decimal
     * text, so 2 becomes identityType=2. The returned Call lets the caller run the request outside
     * a coroutine.
     */
    @GET("api/v1/alarm-voip-token")
    fun alarmVoipToken(@Query("deviceIdentity") deviceIdentity: String,
                       @Query("identityType") identityType: Int,
                       @Query("countryId") countryId : String): Call<VoipTokenResponse>

    /**
     * This reads the relative mobile-configuration path on the base URL. It is not the absolute
     * smartphone-configuration query that mobileConfigurationSuspend uses.
     */
    @GET("api/v1/mobile-configuration")
    suspend fun appSubscription(): AppSubscriptionResponse

    /**
     * Only the HTTP status matters here, because the Void body is discarded. Success is judged
     * from the Response of the executed Call.
     */
    @POST("api/v1/alarm")
    fun alarm(@Body request: AlarmRequest): Call<Void>

    /**
     * personId and messageStates both lack defaults, and messageStates is sent as one query value
     * exactly as given.
     */
    @GET
    suspend fun getUnreadCount(@Url url : String = "https://api.service.example/func-queries/mass-notification/get-statuses-by-person-id",
                               @Query("personId") personId : String,
                               @Query("messageStates") messageStates : String) : UnreadMessagesDTO

    /**
     * The person filter travels in the body of this POST. The single-item lookup below passes its
     * id as a query parameter instead.
     */
    @POST
    suspend fun notifications(@Url url : String = "https://api.service.example/func-queries/mass-notification/get-list-by-person-id",
                              @Body request: PersonRequestDTO): NotificationsDTOWrapper

    @GET
    suspend fun notification(@Url url : String = "https://api.service.example/func-queries/mass-notification/get-by-id",
                             @Query("id") notificationId : String): NotificationDTOWrapper

    /**
     * This returns Unit, so the reply body is not read. A failing status surfaces only as the
     * exception thrown from the suspend call.
     */
    @POST
    suspend fun changeNotificationStatus(@Url url : String = "https://api.service.example/message-gateway/api/v1/mass-notification/update-status",
                                         @Body request : NotificationStateUpdateWrapperDTO)


    /**
     * The activity, alarm and check-in/out status queries take no argument besides the defaulted
     * URL, so they can be called with no arguments.
     */
    @GET
    suspend fun activityStatus(@Url url : String = "https://api.service.example/func-queries/activity/get-status"): ActivityStatusResponseV2
    @GET
    suspend fun allActivityStatuses(@Url url : String = "https://api.service.example/func-queries/activity/get-all-statuses"): ActivityStatusesResponse

    @GET
    suspend fun currentAlarm(@Url url : String = "https://api.service.example/func-queries/alarms/get-current-alarm"): CurrentAlarmResponse

    @POST("api/v1/update-app-version-information")
    suspend fun updateAppVersionInformation(@Body request: UpdateAppVersionInformationRequestBody)

    @GET
    suspend fun checkInOutStatus(@Url url : String = "https://api.service.example/func-queries/persons/get-check-in-out-status-information"): CheckInOutStatusResponse

    /**
     * Like alarm, this returns Call<Void>, so it can be executed without a coroutine and is
     * checked only by its status.
     */
    @POST("api/v1/mobile-check-in-out")
    fun checkInOut(@Body request: CheckInOutRequest): Call<Void>

    /**
     * Setting an activity is a POST, while cancelling it and updating its description are PUTs.
     * All three return nothing and throw on a failing status.
     */
    @POST("api/v1/activity-set")
    suspend fun activitySet(@Body request: ActivitySetRequest)

    @PUT("api/v1/activity-cancel")
    suspend fun activityCancel(@Body request: ActivityCancelRequest)

    @PUT("api/v1/activity-update-description")
    suspend fun activityUpdate(@Body request: ActivityUpdateRequest)

    /**
     * The password grant on the auth service's token endpoint, the one AuthApi posts to.
     */
    @FormUrlEncoded
    @POST
    suspend fun login(@Url url: String = "https://api.service.example/auth-service/connect/token",
                      @Field("grant_type") grant_type: String,
                      @Field("username") username: String,
                      @Field("password") password: String,
                      @Field("client_id") client_id: String,
                      @Field("client_secret") client_secret: String): AuthResponse

    /**
     * Exchanges a Microsoft id token for the service's tokens. A null or empty account lets the
     * server pick the only account of email; where there are several it answers 400 with the list.
     */
    @FormUrlEncoded
    @POST
    suspend fun loginSSO(@Url url: String = "https://api.service.example/auth-service/connect/token",
                         @Field("grant_type") grant_type: String = "microsoft_sso",
                         @Field("code") code: String,
                         @Field("account") account: String?,
                         @Field("email") email: String): AuthResponse

    /**
     * The only parameter is the defaulted absolute auth-service URL, so this can be called with no
     * arguments.
     */
    @GET
    suspend fun getUserInfo(@Url url: String =
                                "https://api.service.example/auth-service/api/v1/get-user-info")
    : UserInfoResponse

    /**
     * This is the only PATCH here. Like location below, it returns Call<Void>, so callers judge
     * success from the status alone.
     */
    @PATCH("api/v1/timer/update")
    fun timerUpdate(@Body request: TimerRequest): Call<Void>

    @POST("api/v1/location")
    fun location(@Body request: LocationRequest): Call<Void>

    /**
     * Requesting a registration code and registering are separate posts, and neither one returns a
     * body.
     */
    @POST("api/v1/mobile-registration-code")
    suspend fun mobileRegistrationCode(@Body request: MobileRegistrationCodeRequest)

    @POST("api/v1/mobile-register")
    suspend fun mobileRegister(@Body request: MobileRegisterRequest)

    /**
     * Unassigning is a PUT and assigning is a POST, and both send the same SurecamRequest body.
     */
    @PUT("api/v1/surecam-unassign")
    suspend fun surecamUnassign(@Body request: SurecamRequest)

    @POST("api/v1/surecam-assign")
    suspend fun surecamAssign(@Body request: SurecamRequest)

    /**
     * The welfare-check reply is a suspend call. The delivery confirmation below returns a Call,
     * so it can be sent without a coroutine.
     */
    @POST("api/v1/mobile-welfare-check-response")
    suspend fun welfareCheckResponse(@Body request: WelfareCheckResponseRequest)

    @POST("api/v1/mobile-welfare-check-confirm-delivery")
    fun welfareCheckConfirmDelivery(@Body request: WelfareConfirmRequest): Call<Void>
}
