/*
 * Routes position, alarm, PIN, battery and VoIP-token requests to one of two server clients,
 * chosen on each call by the settings manager's new-API flag. On the newer path, position types
 * map to NetClient location, check-in/out or alarm calls keyed by short phone number and country
 * id. On the older path, the type becomes a message code that ApiServer sends, after request
 * verification unless the code is alarm-like. One shared instance is set by init and read by
 * instance, which throws until init has run.
 */
package com.evsania.s4h.apiclient

import android.content.Context
import android.text.TextUtils
import com.annimon.stream.Optional
import com.annimon.stream.function.Consumer
import com.annimon.stream.function.Supplier
import com.welrotec.mdtlib.concurrency.CTHandler
import com.welrotec.mdtlib.functional.Either
import com.welrotec.mdtlib.operation.Operation
import com.welrotec.mdtlib.operation.SimpleOperation
import com.evsania.api.ApiServer
import com.evsania.api.error.ServerException
import com.evsania.api.error.ServerInteractionProblem
import com.evsania.debug.Logger
import com.evsania.domain.Location
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.CheckInOutRequest
import com.evsania.s4h.data.network.models.LocationRequest
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.RouterInfo
import com.evsania.s4h.service.SendPosition
import java.util.Date

class ApiClient private constructor(
        private val apiServer: ApiServer,
        private val context: Context,
        private val alarmMarker: String,
        private val netClient: NetClient,
        registrationApi: RegistrationApi
) {

    /**
     * Read on every call, so a change to the new-API flag or the phone settings applies to the
     * next request.
     */
    private val sm: SettingsManager = SettingsManager.instance(context)
    private val verifier = ServerRequestVerificator(context, registrationApi)

    /**
     * The Supplier defers the request, so the verifier decides when, or whether, it is built and
     * started.
     */
    private fun checkVerification(action: Supplier<Operation>) = verifier.checkVerification(action)

    /**
     * Passes the verifier an action that only logs, so no request is sent to the server from here.
     */
    fun postAlarm() = verifier.verifyActionIfExpired { Logger.d(LOG_TAG, "post alarm request verified") }

    // Alarm messages are sent right away; every other type goes through request verification first.
    private fun sendPositionOld(
            phone: String,
            type: String,
            location: Optional<Location>,
            routerInfo: RouterInfo,
            activityTime: Date?,
            verificationCode: String,
            firebaseInstanceId: String,
            onSuccess: Runnable,
            onFail: Runnable
    ) =
            if (!TextUtils.equals(alarmMarker, type)
                    && !TextUtils.equals(SendPosition.Type.Alarm.notArcType(), type)
                    && !TextUtils.equals(SendPosition.Type.Duress.typeString(), type)
                    && !TextUtils.equals(SendPosition.Type.Duress.notArcType(), type)
                    && !TextUtils.equals(SendPosition.Type.PttAlarm.typeString(), type)
                    && !TextUtils.equals(SendPosition.Type.PttAlarm.notArcType(), type)
                    && !TextUtils.equals(SendPosition.Type.BtAlarm.typeString(), type)
                    && !TextUtils.equals(SendPosition.Type.BtAlarm.notArcType(), type)) {
                checkVerification {
                    apiServer.sendPosition(
                            phone, type, location,
                            routerInfo.ssid, routerInfo.bssid,
                            activityTime, verificationCode,
                            firebaseInstanceId, onSuccess, onFail
                    )
                }
            } else {
                apiServer.sendPosition(
                        phone, type, location,
                        routerInfo.ssid, routerInfo.bssid,
                        activityTime, verificationCode, firebaseInstanceId,
                        onSuccess, onFail
                )
            }

    /**
     * Gives callers an Operation even when no request is made; onSuccess is posted to CTHandler,
     * so it runs after this method returns, and the operation then terminates itself.
     */
    private fun successOperation(onSuccess: Runnable) = SimpleOperation().apply {
        CTHandler.post { onSuccess.run(); terminate() }
    }

    fun sendPosition(
            type: SendPosition.Type?,
            location: Optional<Location>,
            routerInfo: RouterInfo,
            activityTime: Date?,
            onSuccess: Runnable,
            onFail: Runnable,
            messageCode: String? = null
    ): Operation {
        return if (sm.useNewApi()) {
            val phone = sm.shortPhoneNumber()
            val countryId = sm.countryId

            // Type is nullable here, so a null type, like any type not listed, falls to the else
            // branch and just reports success.
            when (type) {
                // The three position types differ only in the LocationType they send: Mposn is
                // MANUAL, Rposn is REQUEST and Posn is AUTOMATIC.
                SendPosition.Type.Mposn ->
                    netClient.location(
                            phone!!, countryId!!, location.get(), context, routerInfo,
                            LocationRequest.LocationType.MANUAL, onSuccess, onFail)
                SendPosition.Type.Rposn ->
                    netClient.location(
                            phone!!, countryId!!, location.get(), context, routerInfo,
                            LocationRequest.LocationType.REQUEST, onSuccess, onFail)
                SendPosition.Type.Posn ->
                    netClient.location(phone!!, countryId!!, location.get(), context, routerInfo,
                            LocationRequest.LocationType.AUTOMATIC, onSuccess, onFail)
                SendPosition.Type.CheckIn ->
                    netClient.checkInOut(phone!!, countryId!!, location.get(), context, CheckInOutRequest.OperationType.CHECK_IN,
                            onSuccess, onFail)
                SendPosition.Type.CheckOut ->
                    netClient.checkInOut(phone!!, countryId!!, location.get(), context, CheckInOutRequest.OperationType.CHECK_OUT,
                            onSuccess, onFail)
                // Alarm types use orElse(null), so an alarm can still go out without a location,
                // unlike the branches above that call get().
                SendPosition.Type.Alarm,
                SendPosition.Type.Mandown,
                SendPosition.Type.Duress,
                SendPosition.Type.PttAlarm,
                SendPosition.Type.BtAlarm ->
                    netClient.alarm(phone!!, countryId!!, location.orElse(null), context, routerInfo, type, onSuccess, onFail)
                else -> successOperation(onSuccess)
            }
        } else {
            val phone = sm.phoneNumber().orElse("")!!
            // An explicit messageCode overrides the type; otherwise the ARC setting picks the
            // code, e.g. Duress with isArc false gives Duress.notArcType(), which sendPositionOld
            // then sends without verification.
            val messageCodeNotNull = messageCode
                    ?: if (sm.isArc) type!!.typeString() else type!!.notArcType()
            sendPositionOld(
                    phone,
                    messageCodeNotNull,
                    location,
                    routerInfo,
                    activityTime,
                    sm.codePhoneVerifiedWith().get(),
                    sm.firebaseIdSentToServer().get(),
                    onSuccess, onFail
            )
        }
    }

    /**
     * Callback form of the PIN request; the server call only starts once the verifier runs the
     * supplier.
     */
    private fun requestUserPin(
            phone: String?,
            userId: String?,
            verificationCode: String?,
            firebaseInstanceId: String?,
            resultReceiver: Consumer<Either<ServerInteractionProblem, ApiServer.PinCodeResponse>>
    ): Operation =
            checkVerification { apiServer.requestUserPin(phone, userId, verificationCode, firebaseInstanceId, resultReceiver) }!!

    /**
     * Suspends until the callback fires, then returns the PIN from the response or throws
     * ServerException for a server problem; cancelling the coroutine terminates the underlying
     * Operation.
     */
    @Throws(ServerException::class)
    suspend fun requestUserPin(
            phone: String?,
            userId: String?,
            verificationCode: String?,
            firebaseInstanceId: String?
    ): String =
            cancellableOperation<ApiServer.PinCodeResponse> {
                requestUserPin(phone, userId, verificationCode, firebaseInstanceId) { given ->
                    it.resumeServerContinuation(given)
                }
            }.pin()

    /**
     * Always goes through verification; the router info is split into SSID and BSSID for the
     * server call.
     */
    fun sendBatteryStatus(
            percentage: Int,
            phone: String?,
            location: Location?,
            verificationCode: String?,
            firebaseInstanceId: String?,
            routerInfo: RouterInfo
    ) = checkVerification {
        apiServer.sendBatteryStatus(percentage, phone, location, routerInfo.ssid, routerInfo.bssid, verificationCode, firebaseInstanceId)
    }

    /**
     * Returns null on the older API, or when the phone number or country id is missing; in those
     * cases resultReceiver is never called.
     */
    fun alarmVoipToken(resultReceiver: Consumer<Either<ServerInteractionProblem, String>>): Operation? {
        return if (sm.useNewApi()) {
            val phone = sm.shortPhoneNumber()
            if (phone == null) {
                Logger.e(LOG_TAG, "alarmVoipToken(): null phone")
                return null
            }

            val countryId = sm.countryId
            if (countryId == null) {
                Logger.e(LOG_TAG, "alarmVoipToken(): null countryId")
                return null
            }

            // Called on the NetClient class itself, not on the netClient instance passed to init.
            NetClient.alarmVoipToken(phone, countryId, resultReceiver)
        } else null
    }

    companion object {
        private const val LOG_TAG = "ApiClient"
        /**
         * Replaced on each init call; callers that already hold the old instance keep using it.
         */
        private var _sharedInstance: ApiClient? = null

        @JvmStatic
        fun init(
                apiServer: ApiServer,
                context: Context,
                alarmMarker: String,
                netClient: NetClient,
                registrationApi: RegistrationApi
        ) {
            _sharedInstance = ApiClient(apiServer, context, alarmMarker, netClient, registrationApi)
        }

        @JvmStatic
        fun instance(): ApiClient {
            if (_sharedInstance == null)
                throw IllegalStateException("Init should be called first")
            return _sharedInstance!!
        }
    }
}
