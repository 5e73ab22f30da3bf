/*
 * Wraps each call on Networking.netApi and turns its failures into ServerException subtypes.
 * Suspend methods run the call inside handleException: CancellationException is rethrown
 * unchanged, IOException becomes Connection, HTTP errors become Server or NeedLogout, and anything
 * else becomes Generic. Login, SSO and registration calls pass their own mapper, which reads the
 * JSON error body of a 400 response. Non-suspend methods enqueue a Retrofit Call and return a
 * SimpleOperation that cancels the call when the operation ends. initialize hands the Context to
 * Networking, which supplies the netApi and authStore that the methods use.
 */
package com.evsania.s4h.data.network

import android.content.Context
import android.util.Log
import com.annimon.stream.function.Consumer
import com.welrotec.mdtlib.functional.Either
import com.welrotec.mdtlib.operation.Operation
import com.welrotec.mdtlib.operation.SimpleOperation
import com.evsania.api.error.ServerException
import com.evsania.api.error.ServerInteractionProblem
import com.evsania.domain.Location
import com.evsania.s4h.R
import com.evsania.s4h.data.network.models.ActivityCancelRequest
import com.evsania.s4h.data.network.models.ActivitySetRequest
import com.evsania.s4h.data.network.models.ActivityStatusesResponse
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetails
import com.evsania.s4h.data.network.models.ActivityUpdateRequest
import com.evsania.s4h.data.network.models.AlarmRequest
import com.evsania.s4h.data.network.models.AppSubscriptionResponse
import com.evsania.s4h.data.network.models.AuthErrorResponse
import com.evsania.s4h.data.network.models.CheckInOutRequest
import com.evsania.s4h.data.network.models.CheckInOutStatusResponse
import com.evsania.s4h.data.network.models.ConfigurationResponse
import com.evsania.s4h.data.network.models.CountriesResponse
import com.evsania.s4h.data.network.models.CurrentAlarmResponse
import com.evsania.s4h.data.network.models.LocationRequest
import com.evsania.s4h.data.network.models.MobileInstallationRequest
import com.evsania.s4h.data.network.models.MobileRegisterRequest
import com.evsania.s4h.data.network.models.MobileRegistrationCodeRequest
import com.evsania.s4h.data.network.models.NetErrorResponse
import com.evsania.s4h.data.network.models.NotificationDTOWrapper
import com.evsania.s4h.data.network.models.NotificationStateUpdateDTO
import com.evsania.s4h.data.network.models.NotificationStateUpdateWrapperDTO
import com.evsania.s4h.data.network.models.NotificationsDTOWrapper
import com.evsania.s4h.data.network.models.OrderByDTO
import com.evsania.s4h.data.network.models.PersonRequestDTO
import com.evsania.s4h.data.network.models.SSOAuthErrorResponse
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.data.network.models.SurecamRequest
import com.evsania.s4h.data.network.models.TimerRequest
import com.evsania.s4h.data.network.models.UnreadMessagesDTO
import com.evsania.s4h.data.network.models.UpdateAppVersionInformationRequestBody
import com.evsania.s4h.data.network.models.UserInfoResponse
import com.evsania.s4h.data.network.models.WelfareCheckResponseRequest
import com.evsania.s4h.data.network.models.WelfareConfirmRequest
import com.evsania.s4h.data.network.services.networkConfig
import com.evsania.s4h.service.RouterInfo
import com.evsania.s4h.service.SendPosition
import com.evsania.s4h.utils.JsonConverter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.concurrent.CancellationException

object NetClient {
    @JvmStatic
    fun initialize(context: Context) {
        Networking.initialize(context)
    }

    /**
     * Only a 400 response has its body read, as an AuthErrorResponse. error_description takes
     * precedence over content.code. "invalid_username_or_password" and any unknown description
     * both map to the invalid-credentials string, while "user_missing_subscription" maps to the
     * no-subscription string. An unknown content.code is shown as raw text. Any other status, or a
     * body that fails to parse, gives the generic text, for example "HTTP 400: Bad Request".
     */
    internal fun httpExceptionForLogin(
        from: HttpException,
        context: Context
    ): ServerException {
        if (from.code() == 400) {
            // errorBody is an OkHttp ResponseBody, which can be read only once, so it is parsed
            // exactly once here.
            val responseBody = from.response()?.errorBody()
            val authErrorResponse: AuthErrorResponse? = parseResponseBody(responseBody)
            val errorMessage: String? = when {
                authErrorResponse?.error_description != null -> {
                    when (authErrorResponse.error_description) {
                        "invalid_username_or_password" -> context.getString(R.string.login_error_invalid_credentials)
                        "user_missing_subscription" -> context.getString(R.string.login_error_no_subscription)
                        else -> context.getString(R.string.login_error_invalid_credentials)
                    }
                }
                authErrorResponse?.content?.code != null -> {
                    when (authErrorResponse.content.code) {
                        "subscriptions_missing" -> context.getString(R.string.login_error_no_subscription)
                        else -> authErrorResponse.content.code
                    }
                }
                else -> null
            }

            // The message is null when the body could not be parsed or carried neither field, so
            // control falls through to the generic description below.
            if (errorMessage != null) {
                return ServerException.Server(
                    descriptionText = errorMessage,
                    cause = from
                )
            }
        }
        return ServerException.Server(toDescription(from), from)
    }

    /**
     * The SSO variant can return null instead of an exception. If the 400 body lists accounts,
     * they go to onMultiSSO and handleSSOLoginException then returns null to the caller rather
     * than throwing. accounts is checked before content.code, and content.code before error.
     * "invalid_grant" maps to the not-recognized-account string, and other values are shown raw.
     */
    internal fun httpExceptionForSSOMultiAccountLogin(
        from: HttpException,
        context: Context,
        ssoLoginCallback: SSOLoginCallback,
    ): ServerException? {
        if (from.code() == 400) {
            val responseBody = from.response()?.errorBody()
            val authErrorResponse: SSOAuthErrorResponse? = parseResponseBody(responseBody)

            // Handle multiple accounts
            val accounts = authErrorResponse?.content?.accounts
            if (accounts != null) {
                ssoLoginCallback.onMultiSSO(accounts)
                return null
            }

            // Handle other error cases
            val errorMessage = when {
                authErrorResponse?.content?.code != null -> {
                    // The raw code is logged at debug level under ERROR_AUTH before it is mapped
                    // to text.
                    authErrorResponse.content.code.also { Log.d("ERROR_AUTH", it) }.let {
                        when (it) {
                            "subscriptions_missing" -> context.getString(R.string.login_error_no_subscription)
                            else -> it
                        }
                    }
                }
                authErrorResponse?.error != null -> {
                    authErrorResponse.error.also { Log.d("ERROR_AUTH", it) }.let {
                        when (it) {
                            "invalid_grant" -> context.getString(R.string.login_error_not_recognized_account)
                            else -> it
                        }
                    }
                }
                else -> null
            }

            if (errorMessage != null) {
                return ServerException.Server(
                    descriptionText = errorMessage,
                    cause = from
                )
            }
        }
        return ServerException.Server(toDescription(from), from)
    }

    /**
     * On a 400 body with content.code, "subscription_unavailable" throws NeedLogout with 0 and no
     * cause. The 401 path in handleException uses 1 instead. Two known codes map to localized
     * strings, and any other code becomes the message as it stands.
     */
    internal fun httpExceptionForRegistration(
        from: HttpException,
        context: Context
    ): ServerException {
        if (from.code() == 400) {
            val responseBody = from.response()?.errorBody()
            val netErrorResponse: NetErrorResponse? = parseResponseBody(responseBody)

            // A 400 response without a parsed content.code skips the when and ends in the generic
            // description.
            if (netErrorResponse?.content?.code != null) {
                return when (netErrorResponse.content.code) {
                    "subscription_unavailable" -> ServerException.NeedLogout(
                        context.getString(R.string.login_error_no_subscription),
                        0
                    )
                    "registration_code_invalid" -> ServerException.Server(
                        descriptionText = context.getString(R.string.registration_code_invalid),
                        cause = from
                    )
                    "number_already_used" -> ServerException.Server(
                        descriptionText = context.getString(R.string.number_already_used),
                        cause = from
                    )
                    else -> ServerException.Server(
                        descriptionText = netErrorResponse.content.code,
                        cause = from
                    )
                }
            }
        }
        return ServerException.Server(toDescription(from), from)
    }

    /**
     * Same shape as the registration mapper, but "invalid_phone_number" yields a Server exception
     * with no cause attached.
     */
    internal fun httpExceptionForRegistrationCode(
        from: HttpException,
        context: Context
    ): ServerException {
        if (from.code() == 400) {
            val responseBody = from.response()?.errorBody()
            val netErrorResponse: com.evsania.s4h.data.network.models.NetErrorResponse? =
                parseResponseBody(responseBody)

            val errorCode = netErrorResponse?.content?.code
            if (errorCode != null) {
                return when (errorCode) {
                    "subscription_unavailable" -> ServerException.NeedLogout(
                        context.getString(R.string.login_error_no_subscription),
                        0
                    )
                    "invalid_phone_number" -> ServerException.Server(
                        descriptionText = context.getString(R.string.login_error_invalid_phone_number)
                    )
                    else -> ServerException.Server(
                        descriptionText = errorCode,
                        cause = from
                    )
                }
            }
        }
        return ServerException.Server(toDescription(from), from)
    }

    /**
     * Uses the password grant, with client id and secret taken from networkConfig.
     * authStore.update runs inside let only after the call returns, so credentials and token are
     * stored only on success. Failures go through httpExceptionForLogin, so a 401 here becomes
     * Server, not NeedLogout.
     */
    suspend fun login(
        email: String,
        password: String,
        context: Context
    ): Unit = handleException(
        context = context,
        onHttpException = ::httpExceptionForLogin,
        block = {
            Networking.netApi.login(
                grant_type = "password",
                username = email,
                password = password,
                client_id = networkConfig.clientId,
                client_secret = networkConfig.clientSecret
            ).let { Networking.authStore.update(email, password, it) }
        }
    )

    /**
     * Returns Unit after storing the token and calling onSuccess. Returns null when the server
     * answered with several accounts, which were handed to onMultiSSO so the caller can retry with
     * selectedAccount. Throws otherwise. onSuccess runs inside the guarded block, so an exception
     * it throws is wrapped as well.
     */
    suspend fun SSOlogin(
        email: String,
        ssoToken: String,
        context: Context,
        selectedAccount: String? = "",
        callback: SSOLoginCallback
    ): Unit? = handleSSOLoginException(
        context = context,
        onHttpException = ::httpExceptionForSSOMultiAccountLogin,
        onSSOLoginCallback = callback,
        block = {
            val response = Networking.netApi.loginSSO(
                code = ssoToken,
                account = selectedAccount,
                email = email,
            )

            Networking.authStore.update(email, response)
            callback.onSuccess()

        }
    )

    /**
     * Asks for notifications in descending LAST_REVISED order. With the defaults this is page 1
     * with 10 entries.
     */
    suspend fun getNotifications(
        personId: String,
        pageSize: Int = 10,
        page: Int = 1
    ): NotificationsDTOWrapper {
        val result: NotificationsDTOWrapper = handleException {
            Networking.netApi.notifications(
                request = PersonRequestDTO(
                    personId = personId,
                    pageSize = pageSize,
                    page = page,
                    desc = true,
                    orderBy = OrderByDTO.LAST_REVISED.value
                )
            )
        }
        return result;

    }

    suspend fun getNotification(
        notificationId: String
    ): NotificationDTOWrapper {
        val result: NotificationDTOWrapper = handleException {
            Networking.netApi.notification(
                notificationId = notificationId
            )
        }
        return result;

    }

    /**
     * The identity is built from countryId and phoneNumber, using the Identity type nested in
     * UpdateAppVersionInformationRequestBody. userIdentifier is sent as personId, and the status
     * enum is sent as its rawValue.
     */
    suspend fun changeNotificationStatus(
        notificationId: String,
        userIdentifier: String,
        status: StatusDTO,
        countryId: String,
        phoneNumber: String
    ): Unit = handleException {
        Networking.netApi.changeNotificationStatus(
            request = NotificationStateUpdateWrapperDTO(NotificationStateUpdateDTO(
                identity = UpdateAppVersionInformationRequestBody.Dto.Identity(countryId, phoneNumber),
                notificationId = notificationId,
                personId = userIdentifier,
                status = status.rawValue
            ))
        )

    }

    /**
     * messagesStates is forwarded unchanged as the messageStates parameter, and the server decides
     * how to read it.
     */
    suspend fun getUnreadCount(
        personId: String,
        messagesStates: String
    ): UnreadMessagesDTO {
        val result: UnreadMessagesDTO = handleException {
            Networking.netApi.getUnreadCount(
                personId = personId,
                messageStates = messagesStates
            )
        }
        return result;

    }
    suspend fun getCountries(): CountriesResponse {
        val result: CountriesResponse = handleException {
            Networking.netApi.getCountries()
        }
        return result;

    }

    /**
     * value fills the same Identity slot that phoneNumber fills in changeNotificationStatus. The
     * response is discarded, and only failures reach the caller.
     */
    suspend fun updateAppVersionInformation(
        countryId: String,
        value: String,
        appVersion: String,
        deviceModel: String
    ) {
        handleException {
            Networking.netApi.updateAppVersionInformation(
                request = UpdateAppVersionInformationRequestBody(UpdateAppVersionInformationRequestBody.Dto(
                    UpdateAppVersionInformationRequestBody.Dto.Identity(countryId, value),
                    appVersion = appVersion,
                    deviceModel = deviceModel
                ))
            )
        }
    }


    /**
     * Errors go through httpExceptionForRegistrationCode, so a 400 "subscription_unavailable"
     * throws NeedLogout, while a 401 is reported as Server.
     */
    suspend fun mobileRegistrationCode(
        phoneNumber: String,
        countryId: String,
        context: Context
    ): Unit = handleException(
        context,
        ::httpExceptionForRegistrationCode
    ) {
        Networking.netApi.mobileRegistrationCode(
            request = MobileRegistrationCodeRequest(
                phoneNumber = phoneNumber,
                countryId = countryId
            )
        )
    }

    /**
     * Uses httpExceptionForRegistration, so a 400 registration_code_invalid or number_already_used
     * arrives as a Server exception with localized text.
     */
    suspend fun mobileRegister(
        phoneNumber: String,
        countryId: String,
        registrationCode: String,
        context: Context,
        appIdentifier: String
    ): Unit = handleException(
        context,
        ::httpExceptionForRegistration
    ) {
        Networking.netApi.mobileRegister(
            request = MobileRegisterRequest(
                phoneNumber = phoneNumber,
                countryId = countryId,
                registrationCode = registrationCode,
                appIdentifier = appIdentifier
            )
        )
    }


    /**
     * Uses the default mapper, so a 401 here throws NeedLogout.
     */
    suspend fun mobileConfigurationSuspend(phone: String): ConfigurationResponse =
        handleException {
            Networking.netApi.mobileConfigurationSuspend(phone = phone)
        }

    /**
     * The Retrofit Call is created while the arguments are evaluated and is enqueued by
     * callToOperation. onSuccess or onFailure is run through OperationCallback. location may be
     * null here, unlike in location().
     */
    fun alarm(
        phoneNumber: String,
        countryId: String,
        location: Location?,
        context: Context,
        wifi: RouterInfo,
        type: SendPosition.Type,
        onSuccess: Runnable,
        onFailure: Runnable
    ): Operation = callToOperation(
        Networking.netApi.alarm(
            AlarmRequest(
                AlarmRequest.Alarm(
                    phoneNumber,
                    countryId,
                    location,
                    context,
                    wifi,
                    type
                )
            )
        ),
        onSuccess,
        onFailure
    )

    /**
     * Same flow as alarm, but the Location is required and the body carries a LocationType instead
     * of a SendPosition type.
     */
    fun location(
        phoneNumber: String,
        countryId: String,
        location: Location,
        context: Context,
        wifi: RouterInfo,
        type: LocationRequest.LocationType,
        onSuccess: Runnable,
        onFailure: Runnable
    ): Operation = callToOperation(
        Networking.netApi.location(
            LocationRequest(
                LocationRequest.LocationInner(
                    phoneNumber,
                    countryId,
                    location,
                    context,
                    wifi,
                    type
                )
            )
        ),
        onSuccess,
        onFailure
    )

    /**
     * Always sends a CHECK_IN_TIMER of command EXTEND. The welfare check is enabled exactly when
     * welfareCheckDuration is non-null, so passing null disables it rather than keeping a previous
     * setting.
     */
    fun timerUpdate(
        phoneNumber: String,
        countryId: String,
        location: Location,
        context: Context,
        onSuccess: Runnable,
        onFailure: Runnable,
        timerDuration: Int? = null,
        description: String? = null,
        welfareCheckDuration: Int? = null,
    ): Operation = callToOperation(
        Networking.netApi.timerUpdate(
            TimerRequest(
                TimerRequest.Timer(
                    phoneNumber,
                    countryId,
                    context,
                    TimerRequest.Type.CHECK_IN_TIMER,
                    description,
                    timerDuration,
                    location,
                    TimerRequest.CommandType.EXTEND,
                    TimerRequest.WelfareCheck(
                        welfareCheckDuration != null,
                        welfareCheckDuration,
                    )
                )
            )
        ),
        onSuccess,
        onFailure
    )

    /**
     * duration and welfareCheckInterval are optional and are passed by position into the Dto
     * together with the operation type.
     */
    fun checkInOut(
        phoneNumber: String,
        countryId: String,
        location: Location,
        context: Context,
        type: CheckInOutRequest.OperationType,
        onSuccess: Runnable,
        onFailure: Runnable,
        duration: Int? = null,
        welfareCheckInterval: Int? = null
    ): Operation = callToOperation(
        Networking.netApi.checkInOut(
            CheckInOutRequest(
                CheckInOutRequest.Dto(
                    phoneNumber,
                    countryId,
                    type,
                    location,
                    context,
                    duration,
                    welfareCheckInterval,
                )
            )
        ),
        onSuccess,
        onFailure
    )
    /**
     * Sends the START command to activitySet. Unlike the callback-based methods, it suspends and
     * reports failures as ServerException.
     */
    suspend fun activityStart(
        phoneNumber: String,
        countryId: String,
        startTime: Date,
        context: Context,
        location: Location?,
        duration: Int,
        activityDescription: String?,
        isWelfareCheckActive: Boolean,
        welfareCheckDuration: Int,
        activityTravelsafeDetails: ActivityTravelsafeDetails? = null
    ): Unit = handleException {
        Networking.netApi.activitySet(
            ActivitySetRequest(
                ActivitySetRequest.ActivitySet(
                    phoneNumber = phoneNumber,
                    countryId = countryId,
                    commandType = ActivitySetRequest.CommandType.START,
                    startTime = startTime,
                    context = context,
                    loc = location,
                    duration = duration,
                    activityDescription = activityDescription,
                    isWelfareCheckActive = isWelfareCheckActive,
                    welfareCheckDuration = welfareCheckDuration,
                    activityTravelsafeDetails = activityTravelsafeDetails
                )
            )
        )
    }
    /**
     * Builds the same request as activityStart, but with the EXTEND command, and sends it to the
     * same endpoint.
     */
    suspend fun activityExtend(
        phoneNumber: String,
        countryId: String,
        startTime: Date,
        context: Context,
        location: Location?,
        duration: Int,
        activityDescription: String?,
        isWelfareCheckActive: Boolean,
        welfareCheckDuration: Int,
        activityTravelsafeDetails: ActivityTravelsafeDetails? = null
    ): Unit = handleException {
        Networking.netApi.activitySet(
            ActivitySetRequest(
                ActivitySetRequest.ActivitySet(
                    phoneNumber = phoneNumber,
                    countryId = countryId,
                    commandType = ActivitySetRequest.CommandType.EXTEND,
                    startTime = startTime,
                    context = context,
                    loc = location,
                    duration = duration,
                    activityDescription = activityDescription,
                    isWelfareCheckActive = isWelfareCheckActive,
                    welfareCheckDuration = welfareCheckDuration,
                    activityTravelsafeDetails = activityTravelsafeDetails
                )
            )
        )
    }
    /**
     * The assignment makes the block return Unit, which satisfies the non-null bound of
     * handleException. On failure an exception is thrown, so null comes back only if the call
     * itself completes with null.
     */
    suspend fun activityStatuses(): ActivityStatusesResponse? {
        var result: ActivityStatusesResponse? = null
        handleException {
            result = Networking.netApi.allActivityStatuses()
        }
        return result
    }
    /**
     * The only activity request built without a Context: it carries just the identity and an
     * optional location.
     */
    suspend fun activityCancel(
        phoneNumber: String,
        countryId: String,
        location: Location?
    ): Unit = handleException {
        Networking.netApi.activityCancel(
            ActivityCancelRequest(
                ActivityCancelRequest.ActivityCancel(
                    phoneNumber = phoneNumber,
                    countryId = countryId,
                    loc = location
                )
            )
        )
    }
    /**
     * Sends only a new description with identity, context and optional location. It uses its own
     * activityUpdate endpoint, not activitySet.
     */
    suspend fun activityUpdate(
        phoneNumber: String,
        countryId: String,
        context: Context,
        location: Location?,
        description: String?,
    ): Unit = handleException {
        Networking.netApi.activityUpdate(
            ActivityUpdateRequest(
                ActivityUpdateRequest.Description(
                    phoneNumber = phoneNumber,
                    countryId = countryId,
                    context = context,
                    loc = location,
                    description = description
                )
            )
        )
    }

    /**
     * The Firebase token is sent as pushChannel, next to deviceIdentity.
     */
    suspend fun mobileInstallation(
        firebaseToken: String,
        deviceIdentity: String
    ): Unit = handleException {
        Networking.netApi.mobileInstallation(
            request = MobileInstallationRequest(
                MobileInstallationRequest.DeviceInstallation(
                    pushChannel = firebaseToken,
                    deviceIdentity = deviceIdentity
                )
            )
        )
    }

    /**
     * The safe flag is sent in the request body, with the phone number and country id as the
     * identity.
     */
    suspend fun welfareCheckResponse(
        phoneNumber: String,
        countryId: String,
        isUserSafe: Boolean,
        context: Context
    ): Unit = handleException {
        Networking.netApi.welfareCheckResponse(
            request = WelfareCheckResponseRequest(
                WelfareCheckResponseRequest.Dto(phoneNumber, countryId, isUserSafe, context)
            )
        )
    }

    /**
     * Fire-and-forget: the call is enqueued with EnqueueCallback and no Operation is returned, so
     * the caller can neither cancel it nor see its result.
     */
    fun welfareConfirmDelivery(
        phoneNumber: String,
        countryId: String,
        context: Context
    ) = enqueueCall(
        Networking.netApi.welfareCheckConfirmDelivery(
            WelfareConfirmRequest(WelfareConfirmRequest.Dto(phoneNumber, countryId, context))
        )
    )

    /**
     * Default mapper: a 401 throws NeedLogout, any other HTTP error throws Server.
     */
    suspend fun checkInOutStatus(): CheckInOutStatusResponse = handleException {
        Networking.netApi.checkInOutStatus()
    }
    suspend fun appSubscription(): AppSubscriptionResponse = handleException {
        Networking.netApi.appSubscription()
    }
    suspend fun getUserInfo(): UserInfoResponse = handleException {
        Networking.netApi.getUserInfo()
    }

    /**
     * Uses the generic callToOperation. The Either result is handed to
     * AlarmVoipTokenFailureHandler or AlarmVoipTokenSuccessHandler, both built around the same
     * resultReceiver. The literal 3 is passed to the API as is.
     */
    fun alarmVoipToken(deviceIdentity: String, countryId: String, resultReceiver: Consumer<Either<ServerInteractionProblem, String>>): Operation =
        callToOperation(
            Networking.netApi.alarmVoipToken(
                deviceIdentity,
                3,
                countryId
            )
        ) {
            it.apply(
                AlarmVoipTokenFailureHandler(resultReceiver)::invoke,
                AlarmVoipTokenSuccessHandler(resultReceiver)::invoke
            )
        }

    /**
     * Same capture pattern as activityStatuses: null is returned only if the call completes with
     * null, since failures throw.
     */
    suspend fun currentAlarm(): CurrentAlarmResponse? {
        var result: CurrentAlarmResponse? = null
        handleException {
            result = Networking.netApi.currentAlarm()
        }
        return result
    }

    /**
     * Assign and unassign send the same request shape, holding only the device serial, to
     * different endpoints.
     */
    suspend fun surecamAssign(deviceSerial: String): Unit = handleException {
        Networking.netApi.surecamAssign(request = SurecamRequest(SurecamRequest.Dto(deviceSerial = deviceSerial)))
    }

    suspend fun surecamUnassign(deviceSerial: String): Unit = handleException {
        Networking.netApi.surecamUnassign(request = SurecamRequest(SurecamRequest.Dto(deviceSerial = deviceSerial)))
    }


    /**
     * reified lets T::class.java reach Gson at runtime. Any Throwable, while reading or while
     * parsing, is swallowed and returns null, and the mappers then fall back to toDescription. A
     * null body gives a null json string, which Gson turns into null.
     */
    private inline fun <reified T> parseResponseBody(responseBody: ResponseBody?): T? {
        val json = responseBody?.string()
        return try {
            JsonConverter.gson.fromJson(json, T::class.java)
        } catch (e: Throwable) {
            null
        }
    }
    /**
     * Catch order matters. The CancellationException caught here is java.util.concurrent's and is
     * an unchecked exception, so if it came later it would be wrapped as Generic. Retrofit's
     * HttpException is not an IOException, so it reaches its own branch. For example, a 401 throws
     * NeedLogout("HTTP 401: Unauthorized", 1) and a 500 throws Server with the HttpException as
     * its cause.
     */
    private suspend fun <R: Any> handleException(block: suspend () -> R): R {
        try {
            return block()
        } catch (ex: CancellationException) {
            throw ex // This is important to support coroutines cancellation
        } catch (ex: IOException) {
            throw ServerException.Connection(ex)
        } catch (ex: HttpException) {
            if (ex.code() == 401) {
                throw ServerException.NeedLogout(toDescription(ex), 1)
            } else {
                throw ServerException.Server(
                    descriptionText = toDescription(ex),
                    cause = ex
                )
            }
        } catch (ex: Throwable) {
            throw ServerException.Generic(ex.toString(), ex)
        }
    }

    /**
     * Unlike the overload above, every HttpException is handed to onHttpException. A 401 therefore
     * becomes NeedLogout only if that mapper does it, and the login and registration mappers here
     * turn it into Server.
     */
    private suspend fun <R: Any> handleException(
        context: Context,
        onHttpException: (HttpException, Context) -> ServerException,
        block: suspend () -> R): R {
        try {
            return block()
        } catch (ex: CancellationException) {
            throw ex // This is important to support coroutines cancellation
        } catch (ex: IOException) {
            throw ServerException.Connection(ex)
        } catch (ex: HttpException) {
            throw onHttpException(ex, context)
        } catch (ex: Throwable) {
            throw ServerException.Generic(ex.toString(), ex)
        }
    }

    /**
     * R has no non-null bound, and the result is R?. null is returned only when the mapper returns
     * null, which is the multi-account case. Connection and generic failures are wrapped as in the
     * other handlers.
     */
    private suspend fun <R> handleSSOLoginException(
        context: Context,
        onHttpException: (HttpException, Context, SSOLoginCallback) -> ServerException?,
        onSSOLoginCallback: SSOLoginCallback,
        block: suspend () -> R): R? {
        try {
            return block()
        } catch (ex: CancellationException) {
            throw ex // This is important to support coroutines cancellation
        } catch (ex: IOException) {
            throw ServerException.Connection(ex)
        } catch (ex: HttpException) {
            val exception = onHttpException(ex, context, onSSOLoginCallback)
            if (exception != null) {
                throw exception
            }
            // Multiple accounts were handed to the callback
            return null
        } catch (ex: Throwable) {
            throw ServerException.Generic(ex.toString(), ex)
        }
    }

    /**
     * The call is enqueued first, then a subscription to endedEvent cancels it, so ending the
     * Operation stops a request still in flight. OperationCallback gets the operation itself
     * (this) together with both runnables.
     */
    private fun callToOperation(call: Call<Void>, onSuccess: Runnable?, onFailure: Runnable?): Operation =
        SimpleOperation().apply {
            call.enqueue(OperationCallback(onSuccess, this, onFailure))
            endedEvent()
                .subscribe { call.cancel() }
        }

    /**
     * Same lifecycle as the Void version, but the response is passed as an Either to
     * resultReceiver through ResultCallback.
     */
    private fun <T> callToOperation(
        call: Call<T>,
        resultReceiver: Consumer<Either<ServerInteractionProblem, T>>
    ): Operation =
        SimpleOperation().apply {
            call.enqueue(ResultCallback(resultReceiver, this))
            endedEvent()
                .subscribe { call.cancel() }
        }

    private fun enqueueCall(call: Call<Void>) {
        call.enqueue(EnqueueCallback())
    }

}

/**
 * Builds the fallback text from the status code and status message. For example, 404 with "Not
 * Found" gives "HTTP 404: Not Found".
 */
fun toDescription(from: HttpException) = "HTTP ${from.code()}: ${from.message()}"

@Throws(UnsupportedEncodingException::class)
fun String.percentEncodeAlphanumerics(): String =
        URLEncoder.encode(this, StandardCharsets.UTF_8.toString())
