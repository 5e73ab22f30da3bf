/*
 * Bridges the app's registration and configuration flows to two back ends: an older callback-based
 * ApiServer and a newer suspend-based NetClient. sm.useNewApi() decides which one is used for
 * configuration, verification and push-token binding. Results are written into the SettingsManager
 * held in sm. Callback calls are wrapped as suspend functions through cancellableOperation. In the
 * other direction, netSuspendToOperation exposes suspend work as an Operation that reports an
 * Either result. A single shared instance is created by init and then fetched with instance().
 */
package com.evsania.s4h.apiclient

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.annimon.stream.function.Consumer
import com.welrotec.mdtlib.functional.Either
import com.welrotec.mdtlib.operation.Operation
import com.welrotec.mdtlib.operation.SimpleOperation
import com.evsania.api.ApiServer
import com.evsania.api.data.RegistrationResponse
import com.evsania.api.data.VerificationResponse
import com.evsania.api.error.ServerException
import com.evsania.api.error.ServerInteractionProblem
import com.evsania.domain.DeviceInfo
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.ConfigurationResponse
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.system.PendoManager
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RegistrationApi private constructor(
    private val apiServer: ApiServer,
    private val context: Context,
    private val netClient: NetClient,
) {
    /**
     * Every value read and written by the flows below goes through this store, so the phone,
     * country id and version name written by one step become the input of later steps.
     */
    private val sm = SettingsManager.instance(context)
    /**
     * Used by netSuspendToOperation and updateAppVersionInformation for work that outlives the
     * calling coroutine.
     */
    private val scope = MainScope()

    /**
     * Suspends until the server callback resumes the continuation and discards the result, so only
     * a failure reported through resumeServerContinuation reaches the caller.
     */
    suspend fun requestVerificationSms(phoneNumber: String, userId: String, userToken: String, firebaseInstanceId: String) {
        val ref = this@RegistrationApi.apiServer
        cancellableOperation<Any> { continuation ->
            ref.requestVerificationSms(phoneNumber, userId, userToken, firebaseInstanceId) {
                continuation.resumeServerContinuation(it)
            }
        }
    }

    /**
     * Maps the dialling prefix to a country id before requesting a code. For example, 44 matches a
     * country whose phoneNumberCode is "+44". If no country matches, a localized Generic error is
     * thrown and nothing is stored.
     */
    suspend fun registerDevice(phone: String, phonePrefix: Int) {
        val response = netClient.getCountries()

        val country = response.countries.firstOrNull { it.phoneNumberCode == "+$phonePrefix" }?.id
            ?: throw ServerException.Generic(context.getString(R.string.country_not_found_error, "+$phonePrefix"))

        // The country id is saved only after the code request returns, so a failed request leaves
        // the previously stored country in place.
        netClient.mobileRegistrationCode(phone, country, context)
        sm.setCountryId(country)
        updateAppVersionInformation()
    }

    /**
     * Declared as a member extension on ApiServer so it can be called on the apiServer field while
     * still using this class's cancellableOperation.
     */
    suspend fun ApiServer.performRegistrationSuspend(
        phone: String,
        userId: String,
        userToken: String,
        verificationCode: String,
        deviceInfo: DeviceInfo,
        firebaseInstanceId: String,
    ): RegistrationResponse {
        return cancellableOperation { continuation ->
            this@performRegistrationSuspend.performRegistrationOperation(
                phone,
                userId,
                userToken,
                verificationCode,
                deviceInfo,
                firebaseInstanceId
            ) {
                continuation.resumeServerContinuation(
                    it
                )
            }
        }
    }


    /**
     * Reads the stored phone with get() rather than getPhone(), then seeds the tile settings from
     * the tiles returned by registration.
     */
    suspend fun performRegistrationOld(verificationCode: String, firebaseInstanceId: String) {
        val phone = sm.phoneNumber().get()
        val localId = sm.userId()
        val token = sm.userToken()
        val deviceInfo = DeviceInfo.query()
        val registration =
            apiServer.performRegistrationSuspend(phone, localId, token, verificationCode, deviceInfo, firebaseInstanceId)
        sm.tileSettings().initializeTiles(registration.tilesHashMap())
    }

    /**
     * The new flow only sends the short phone number, stored country id and app identifier with
     * the code; it stores nothing here.
     */
    suspend fun performRegistrationNew(verificationCode: String, context: Context) {
        val phoneNumber = sm.shortPhoneNumber()
        val countryId = sm.getCountryId()
        val appIdentifier = sm.getAppIdentifier();
        netClient.mobileRegister(phoneNumber, countryId, verificationCode, context, appIdentifier)
    }

    private fun getPhone() = sm.phoneNumber().orElseThrow { IllegalStateException("Phone number should be set") }
    private fun getCode() = sm.codePhoneVerifiedWith().orElseThrow { IllegalStateException("Code should be set") }

    private fun getFirebaseId() =
        sm.firebaseIdSentToServer().orElseThrow { IllegalStateException("Token should be set") }

    /**
     * Left-pads with zeros to four characters, so "7" becomes "0007" and "12" becomes "0012". Pins
     * of four or more characters are returned unchanged.
     */
    private fun padPinWith0s(pin: String): String {
        return if (pin.length < 4) {
            StringBuilder(pin).apply {
                while (length < 4) {
                    insert(0, '0')
                }
            }.toString()
        } else {
            pin
        }
    }

    /**
     * Flattens the three configuration sections into one setConfigurationData call. Tiles are
     * keyed 0 to 3 from tileOne to tileFour, and they only re-initialize tile settings when
     * initializeTiles is true. They are still passed to setConfigurationData in both cases.
     */
    private fun saveConfigurationNew(response: ConfigurationResponse, initializeTiles: Boolean) {
        val discreetAlarm = response.accountConfiguration.discreetAlarm
        Log.d("CONFIGURATION:DA", discreetAlarm?.value.toString())
        val fallDetection = response.accountConfiguration.fallDetection
        Log.d("CONFIGURATION:FD", fallDetection?.value.toString())
        val fallDetectionSensitivityBits = response.accountConfiguration.fallDetectionSensitivityBits
        Log.d("CONFIGURATION:FDSB", fallDetectionSensitivityBits.toString())

        val tiles = mapOf(
            0 to response.userConfiguration.tileOne,
            1 to response.userConfiguration.tileTwo,
            2 to response.userConfiguration.tileThree,
            3 to response.userConfiguration.tileFour
        )
        if (initializeTiles) {
            sm.tileSettings().initializeTiles(tiles)
        }
        sm.setConfigurationData(
            response.globalConfiguration.activityNumber,
            response.globalConfiguration.voiceMemoNumber,
            response.globalConfiguration.sosNumber,
            response.userConfiguration.isArcUser,
            response.accountConfiguration.isWelfareCheckEnabled,
            response.accountConfiguration.isManDownEnabled,
            response.accountConfiguration.isTrackingEnabled && !sm.isLiteVersion,
            response.accountConfiguration.trackingInterval,
            padPinWith0s(response.userConfiguration.pin),
            response.accountConfiguration.isPinEnabled,
            response.accountConfiguration.isScheduleActivityEnabled,
            response.accountConfiguration.isTravelSafeEnabled,
            response.accountConfiguration.isSureCamEnabled,
            response.accountConfiguration.isCheckInTimersEnabled,
            response.accountConfiguration.isSosDisabled,
            response.userConfiguration.areTilesLocked,
            tiles,
            response.userConfiguration.isExitButtonEnabled,
            discreetAlarm?.value ?: 0,
            fallDetection?.value ?: 0,
            fallDetectionSensitivityBits?: 0
        )
    }

    /**
     * Fallback used when the configuration carries no subscription list. An empty or missing list
     * forces a NeedLogout error with type 0. Otherwise lite mode is on whenever the first
     * subscription's value is anything other than 2.
     */
    private suspend fun getAppSubscription() {
        val appSubscriptionDto = netClient.appSubscription()
        val firstOrNull = appSubscriptionDto.configuration.userConfiguration.assignedSubscriptions?.takeIf{ it.isNotEmpty()}?.first()
            ?: throw ServerException.NeedLogout(context.getString(R.string.not_subscribed_error), 0)

        sm.setLiteVersionStatus(firstOrNull.value != 2)
    }

    /**
     * Returns false only when the list is null, which tells mobileConfiguration to query the
     * subscription endpoint instead. An empty list throws NeedLogout, and a non-empty list sets
     * lite mode from its first entry.
     */
    private fun checkAppSubscription(response: ConfigurationResponse): Boolean {
        return response.userConfiguration.assignedSubscriptions?.also {
            if (it.isEmpty()) {
                throw ServerException.NeedLogout(context.getString(R.string.not_subscribed_error), 0)
            }

            val mobileSubscription = it.first()
            sm.setLiteVersionStatus(mobileSubscription.value != 2)
        } != null
    }

    suspend fun isCheckedInNew():Boolean{
        return netClient.checkInOutStatus().checkedIn
    }

    /**
     * Subscription status is settled before saving, because saveConfigurationNew reads
     * sm.isLiteVersion when deciding tracking.
     */
    private suspend fun mobileConfiguration(phone: String, initializeTiles: Boolean) {
        val response = netClient.mobileConfigurationSuspend(phone)
        if (!checkAppSubscription(response)) {
            getAppSubscription()
        }
        saveConfigurationNew(response, initializeTiles)
    }

    suspend fun firstConfigurationNew() {
        mobileConfiguration(getPhone(), true)
    }

    suspend fun checkInOutStatusNew() {
        val response = netClient.checkInOutStatus()
        // Compared with true so that a null checkedIn is stored as not checked in.
        sm.setCheckInStatus(response.checkedIn == true)
    }

    /**
     * Any failure, including cancellation, is swallowed, so user info never fails a configuration
     * run.
     */
    suspend fun userInfoNew() {
        try {
            val response = netClient.getUserInfo()
            sm.setUserIdentifier(response.userId)
            PendoManager.setUserInfo(response)
        } catch (e: Throwable) {
            // Errors are ignored.
        }
    }

    /**
     * coroutineScope returns only after both launched jobs and mobileConfiguration finish. A
     * failure in checkInOutStatusNew or mobileConfiguration cancels the sibling jobs and is
     * rethrown. userInfoNew cannot fail it because it catches everything.
     */
    private suspend fun configurationNew(phone: String, initializeTiles: Boolean) {
        coroutineScope {
            launch {
                checkInOutStatusNew()
            }
            launch {
                userInfoNew()
            }
            mobileConfiguration(phone, initializeTiles)
        }
    }

    private suspend fun performVerificationSuspend(
        apiServer: ApiServer,
        phone: String,
        localId: String,
        token: String,
        registrationCode: String,
        deviceInfo: DeviceInfo,
        appVersion: String,
        firebaseId: String,
    ): VerificationResponse {
        return cancellableOperation { continuation ->
            apiServer.performVerification(
                phone,
                localId,
                token,
                registrationCode,
                deviceInfo,
                appVersion,
                firebaseId
            ) {
                continuation.resumeServerContinuation(it)
            }
        }
    }

    /**
     * Copies the old API's verification response into settings in one call, including its own
     * lite-version flag.
     */
    internal fun saveVerification(response: VerificationResponse) {
        sm.setVerificationData(
            response.verificationExpiry(),
            response.licenseExpiry(),
            response.activityNumber(),
            response.voiceMemoNumber(),
            response.alarmNumber(),
            response.arc(),
            response.welfare(),
            response.mandownEnabled(),
            response.checkInStatus(),
            response.trackingEnabled(),
            response.trackingInterval(),
            response.pin(),
            response.availableLinkDevices(),
            response.scheduleActivity(),
            response.lockedTilesStatus,
            response.tilesHashMap(),
            response.exitButtonVisibility(),
            response.isLiteVersion,
            response.wellbeingEnabled()
        )
    }

    /**
     * Gathers the stored identity, device info, version name and Firebase id, then verifies with
     * the given code and saves the result. getPhone and getFirebaseId throw IllegalStateException
     * if those values were never stored.
     */
    private suspend fun configurationOld(code: String) {
        val appVersionName = getVersionName()
        val phone = getPhone()
        val localId = sm.userId()
        val token = sm.userToken()
        val deviceInfo = DeviceInfo.query()
        val firebaseId = getFirebaseId()
        val verification =
            performVerificationSuspend(apiServer, phone, localId, token, code, deviceInfo, appVersionName, firebaseId)
        saveVerification(verification)
    }

    /**
     * Reuses the code the phone was last verified with, which must already be stored.
     */
    private suspend fun configurationOld() {
        configurationOld(getCode())
    }

    /**
     * Used after entering a code. On the new API the code is ignored and tiles are initialized. On
     * the old API the code is sent for verification.
     */
    suspend fun performConfiguration(verificationCode: String) {
        if (sm.useNewApi()) {
            configurationNew(getPhone(), true)
        } else {
            configurationOld(verificationCode)
        }
    }

    /**
     * Refreshes configuration without resetting tiles on the new API, and uses the stored code on
     * the old API.
     */
    suspend fun performConfiguration() {
        if (sm.useNewApi()) {
            configurationNew(getPhone(), false)
        } else {
            configurationOld()
        }
    }

    /**
     * Runs api on the shared scope and reports exactly one Either to resultReceiver, then
     * terminates the Operation. When the Operation ends for any reason, the job is cancelled.
     * Cancellation is neither reported nor terminated. Server, NeedLogout and Connection errors
     * map to matching problems, and any other exception becomes GenericError with its message.
     */
    private fun <T> netSuspendToOperation(
        resultReceiver: Consumer<Either<ServerInteractionProblem, T>>,
        api: suspend () -> T,
    ): Operation {
        val operation = SimpleOperation()
        val job = scope.launch {
            try {
                val result = api()
                // Skips delivery if the job was cancelled while api() was finishing.
                if (isActive) {
                    resultReceiver.accept(Either.right(result))
                    operation.terminate()
                }
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    val problem = when (e) {
                        is ServerException.Server -> ServerInteractionProblem.ServerErrorMessage(e.message)
                        is ServerException.NeedLogout -> ServerInteractionProblem.NeedLogout(e.message, e.type)
                        is ServerException.Connection -> ServerInteractionProblem.ConnectionFailure()
                        else -> ServerInteractionProblem.GenericError(e.message)
                    }
                    resultReceiver.accept(Either.left(problem))
                    operation.terminate()
                }
            }
        }
        operation.endedEvent().subscribe { job.cancel() }
        return operation
    }

    /**
     * Stored values are read when this is called, so missing phone, code or Firebase id throw
     * here, not through resultReceiver. On the old API, success first saves the verification and
     * then reports a placeholder Any.
     */
    fun performVerificationOperation(resultReceiver: Consumer<Either<ServerInteractionProblem, Any>>): Operation {
        if (sm.useNewApi()) {
            val phone = getPhone()
            return netSuspendToOperation(
                resultReceiver
            ) {
                configurationNew(phone, false)
            }
        } else {
            val appVersionName = getVersionName()
            val phone = getPhone()
            val localId = sm.userId()
            val token = sm.userToken()
            val deviceInfo = DeviceInfo.query()
            val code = getCode()
            val firebaseId = getFirebaseId()
            return apiServer.performVerification(
                phone,
                localId,
                token,
                code,
                deviceInfo,
                appVersionName,
                firebaseId
            ) {
                it.apply(
                    { resultReceiver.accept(Either.left(it)) },
                    {
                        saveVerification(it)
                        resultReceiver.accept(Either.right(Any()))
                    })
            }
        }
    }

    /**
     * Old API: if phone, verified code or previous Firebase id is missing, this returns without
     * calling the server or saving the token. In every other path, the token is saved only after
     * the server call returns without throwing.
     */
    suspend fun sendFirebaseToken(token: String) {
        if (sm.useNewApi()) {
            val appIdentifier= sm.getAppIdentifier();
            netClient.mobileInstallation(token, appIdentifier)
        } else {
            val phone = sm.phoneNumber()
            val code = sm.codePhoneVerifiedWith()
            val firebaseId = sm.firebaseIdSentToServer()
            if (!phone.isPresent || !code.isPresent || !firebaseId.isPresent) {
                return
            }
            cancellableOperation<Any> { continuation ->
                apiServer.bindUserToPushId(
                    phone.get(),
                    code.get(),
                    firebaseId.get(),
                    token
                ) { continuation.resumeServerContinuation(it) }
            }
        }
        sm.saveFirebaseIdSentToServer(token)
    }

    suspend fun surecamAssign(deviceSerial: String) {
        netClient.surecamAssign(deviceSerial)
    }

    suspend fun surecamUnassign(deviceSerial: String) {
        netClient.surecamUnassign(deviceSerial)
    }

    /**
     * Avoids repeating the brand when the model already starts with it. For example, manufacturer
     * "acme" with model "acme X1" gives "Acme X1", and with model "X1" gives "Acme X1". The first
     * branch capitalizes with Locale.ROOT and the second with the default locale.
     */
    private fun getDeviceModelInfo(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        } else {
            "${manufacturer.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }} $model"
        }
    }

    /**
     * Sends version and device model once per version change. It does nothing without a stored
     * country id or when the stored version already matches.
     */
    fun updateAppVersionInformation() {
        val phone = sm.shortPhoneNumber()
        val countryId = sm.getCountryId() ?: return
        val appVersionName = getVersionName()
        if (appVersionName == sm.versionName) {
            return
        }
        // Stored before the request is launched, so a failed upload is only logged and the same
        // version is not sent again by later calls.
        sm.versionName = appVersionName
        scope.launch {
            try {
                netClient.updateAppVersionInformation(countryId, phone, getVersionName(), getDeviceModelInfo())
            } catch (e: Exception) {
                Log.e("UPDATE_APP_VERSION_INFORMATION", e.toString())
            }
        }
    }


    /**
     * Returns an empty string if the package cannot be found, which then counts as a version for
     * the comparison in updateAppVersionInformation.
     */
    private fun getVersionName(): String {
        var versionName: String
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = ""
        }
        return versionName
    }


    companion object {

        /**
         * Holds whichever instance was created by the most recent init call.
         */
        private var _sharedInstance: RegistrationApi? = null

        @JvmStatic
        fun init(apiServer: ApiServer, context: Context, netClient: NetClient): RegistrationApi {
            _sharedInstance = RegistrationApi(apiServer, context, netClient)
            return _sharedInstance!!
        }

        @JvmStatic
        fun instance() = _sharedInstance ?: throw IllegalStateException("Init should be called first")
    }
}
