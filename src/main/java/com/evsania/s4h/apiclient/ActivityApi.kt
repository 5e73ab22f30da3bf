/*
 * Sends activity requests to the server and mirrors the answers into the local activity, check-in
 * timer, remote action and position sender settings reached through sm. Start, extend, update and
 * cancel go through NetClient with the stored short phone number, country id and last known
 * location, and then record expiry, status or type locally. activityStatus fetches every activity,
 * takes type 1 as the main activity and type 2 as the check-in timer activity, and applies each to
 * its own settings object, turning position sending on or off for travelsafe activities. Cancel,
 * the welfare-check answer and delivery confirmation each branch on sm.useNewApi() between
 * NetClient and the callback-based ApiServer.
 */
package com.evsania.s4h.apiclient

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.evsania.api.ApiServer
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.ACTIVITY_EXPIRATION_TIME_PARSER
import com.evsania.s4h.data.network.models.ActivityStatusResponseV2
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetails
import com.evsania.s4h.data.network.models.CurrentAlarmResponse
import com.evsania.s4h.dispatch.ActivitySettings.ActivityStatus
import com.evsania.s4h.dispatch.ActivitySettings.ActivityType
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.system.remote_control.EvsaniaRemoteAction
import java.text.ParseException
import java.util.Date
import javax.inject.Inject

/**
 * Holds only injected collaborators and no mutable fields, so all lasting state is what the
 * methods write into the settings objects from sm.
 */
class ActivityApi @Inject constructor(
    private val apiServer: ApiServer,
    private val context: Context,
    private val sm: SettingsManager,
    private val netClient: NetClient,
    private val positionObtainer: PositionObtainer
) {
    /**
     * Read again on each request, so every call sends whatever location PositionObtainer holds at
     * that moment.
     */
    private fun lastLocation() = positionObtainer.lastLocation()
    /**
     * The start date is saved before the request, so it stays stored even if the request throws.
     * Expiry, RUNNING status and the type are written only after netClient.activityStart returns.
     */
    suspend fun activityStart(
        duration: Int,
        activityDescription: String?,
        isWelfareCheckActive: Boolean,
        welfareCheckDuration: Int,
        notificationId: String? = "",
        activityTravelsafeDetails: ActivityTravelsafeDetails? = null,
        activityType: ActivityType = ActivityType.TEXT_ACTIVITY
    ) {
        // Both values are force-unwrapped below, so a missing phone number or country id throws
        // NullPointerException before any request is sent.
        val phoneNumber = sm.shortPhoneNumber()
        val countryId = sm.getCountryId()
        val activityStartDate = Date()
        sm.activitySettings().setStartDate(activityStartDate)
        netClient.activityStart(
            phoneNumber!!,
            countryId!!,
            activityStartDate,
            context,
            lastLocation(),
            duration,
            activityDescription,
            isWelfareCheckActive,
            welfareCheckDuration,
            activityTravelsafeDetails
        )
        // duration is in minutes, and multiplying by a Long keeps the result from overflowing Int;
        // for example, 90 minutes gives an expiry 5,400,000 ms after the start date.
        val expiration = Date(activityStartDate.time + duration * 60000.toLong())
        sm.activitySettings().setExpires(expiration, null)
        sm.activitySettings().setActivityStatus(ActivityStatus.RUNNING)
        sm.activitySettings().setActivityType(activityType)
    }

    /**
     * The type is stored before the request, so it changes even if the request throws. The rest,
     * clearing both welfare-check actions and the new expiry, happens only after the request
     * succeeds.
     */
    suspend fun activityExtend(
        duration: Int,
        activityDescription: String?,
        isWelfareCheckActive: Boolean,
        welfareCheckDuration: Int,
        notificationId: String? = "",
        activityTravelsafeDetails: ActivityTravelsafeDetails? = null,
        activityType: ActivityType = ActivityType.TEXT_ACTIVITY
    ) {
        sm.activitySettings().setActivityType(activityType)
        val phoneNumber = sm.shortPhoneNumber()
        val countryId = sm.getCountryId()
        val now = Date()
        netClient.activityExtend(
            phoneNumber!!,
            countryId!!,
            now,
            context,
            lastLocation(),
            duration,
            activityDescription,
            isWelfareCheckActive,
            welfareCheckDuration,
            activityTravelsafeDetails
        )
        // Both the main and the check-in timer remote action settings are cleared, each only where
        // its welfare check is enabled.
        removeWelfareCheck()
        removeCheckInTimerWelfareCheck()

        // Shadows the parameter with milliseconds. Example: start 10:00, extend by 30 at 10:20, so
        // pre is 10:30 (start plus duration) and post is 10:50 (now plus duration).
        val duration = duration * 60000L
        val pre = Date(sm.activitySettings().startDate().time + duration)
        val post = Date(Date().time + duration)
        sm.activitySettings().setExpires(post, pre)
        sm.activitySettings().setActivityStatus(ActivityStatus.RUNNING)
    }

    /**
     * Writes the WLFC action with flag false and an empty string, only when welfare check is
     * enabled in the main remote action settings.
     */
    private fun removeWelfareCheck() {
        if (sm.remoteActionSettings().welfareCheckEnabled()) {
            sm.remoteActionSettings().setAction(EvsaniaRemoteAction("WLFC", false, ""))
        }
    }

    /**
     * Same as removeWelfareCheck, but reads and writes the check-in timer remote action settings.
     */
    private fun removeCheckInTimerWelfareCheck() {
        if (sm.checkInTimerRemoteActionSettings().welfareCheckEnabled()) {
            sm.checkInTimerRemoteActionSettings().setAction(EvsaniaRemoteAction("WLFC", false, ""))
        }
    }

    /**
     * Always works on the main remote action settings and writes the AORM action only when overrun
     * activity is enabled there.
     */
    private fun removeAorm() {
        if (sm.remoteActionSettings().overrunActivityEnabled()) {
            sm.remoteActionSettings().setAction(EvsaniaRemoteAction("AORM", false, ""))
        }
    }

    /**
     * Sends only the new description and current location; no local settings are changed.
     */
    suspend fun activityUpdate(activityDescription: String?) {
        netClient.activityUpdate(
            sm.shortPhoneNumber()!!,
            sm.getCountryId()!!,
            context,
            lastLocation(),
            activityDescription
        )
    }

    /**
     * Reached when the server reports no live main activity. The when reads the status that is
     * still stored, so resetActivityStatus must stay last; resetting first would make both
     * branches unreachable.
     */
    private fun setNoActivitySettings() {
        val activitySettings = sm.activitySettings()

        when {
            // Lite version with a running travelsafe activity: tracking is forced on with a
            // minimum interval of 5.
            activitySettings.activityStatus() == ActivityStatus.RUNNING && sm.isLiteVersion() && activitySettings.activityType() == ActivityType.TRAVELSAFE_ACTIVITY -> {
                sm.positionSenderSettings().setTravelsafeForcedTrackingEnabled(true)
                sm.positionSenderSettings().setSend(true)
                sm.positionSenderSettings().setEnabled(true)
                sm.positionSenderSettings().setTrackingMinInterval(5)
            }
            // Any other running activity in the lite version: tracking is switched off and the
            // interval goes back to the remote configuration value. Outside the lite version
            // position settings are left alone.
            activitySettings.activityStatus() == ActivityStatus.RUNNING && sm.isLiteVersion() -> {
                sm.positionSenderSettings().setTravelsafeForcedTrackingEnabled(false)
                sm.positionSenderSettings().setSend(false)
                sm.positionSenderSettings().setEnabled(false)
                sm.positionSenderSettings()
                    .setTrackingMinInterval(sm.positionSenderSettings().getRemoteConfigurationMinTrackingInterval())
            }

        }
        activitySettings.setDefaultWelfareCheckMinutesInterval()
        activitySettings.setWelfareCheckStatus(false)
        activitySettings.resetActivityStatus()
    }

    private fun setCheckInTimerNoActivitySettings() {
        val activitySettingsCheckIn = sm.checkInTimerActivitySettings()
        activitySettingsCheckIn.setDefaultWelfareCheckMinutesInterval()
        activitySettingsCheckIn.setWelfareCheckStatus(false)
        activitySettingsCheckIn.resetActivityStatus()
    }

    /**
     * Uses the same mapping as setActivityStatus, but touches only the check-in timer settings and
     * never the position sender.
     */
    private fun setCheckInTimerActivityStatus(v: ActivityStatusResponseV2) {
        val activitySettingsCheckIn = sm.checkInTimerActivitySettings()

        activitySettingsCheckIn.setActivityStatus(
            when (v.status.value) {
                // 30 and 20 mean RUNNING, 80 ALARM_CREATED and 10 NO_ACTIVITY; any other value,
                // including 40, falls to OVERRUN.
                30, 20 -> ActivityStatus.RUNNING
                80 -> ActivityStatus.ALARM_CREATED
                10 -> ActivityStatus.NO_ACTIVITY
                else -> ActivityStatus.OVERRUN
            }
        )
    }

    private fun setActivityStatus(v: ActivityStatusResponseV2) {
        val activitySettings = sm.activitySettings()
        val status = when (v.status.value) {
            30, 20 -> ActivityStatus.RUNNING
            80 -> ActivityStatus.ALARM_CREATED
            10 -> ActivityStatus.NO_ACTIVITY
            else -> ActivityStatus.OVERRUN
        }

        // The travelsafe flag is recomputed on every status: true only for a running activity that
        // carries travelsafe details.
        sm.positionSenderSettings().setTravelsafeForcedTrackingEnabled(
            (status == ActivityStatus.RUNNING) && v.activityTravelsafeDetails != null
        )

        // A stopped activity turns sending off only if forced tracking is not enabled. A running
        // travelsafe activity turns it on with interval 5. In all other cases the sender is left
        // as it is.
        if (status != ActivityStatus.RUNNING && !sm.positionSenderSettings()
                .isForcedTrackingEnabled()
        ) {
            sm.positionSenderSettings().setSend(false)
            sm.positionSenderSettings().setEnabled(false)
            sm.positionSenderSettings()
                .setTrackingMinInterval(sm.positionSenderSettings().getRemoteConfigurationMinTrackingInterval())
        } else if (sm.positionSenderSettings()
                .isTravelsafeForcedTrackingEnabled() && status == ActivityStatus.RUNNING
        ) {
            sm.positionSenderSettings().setSend(true)
            sm.positionSenderSettings().setEnabled(true)
            sm.positionSenderSettings().setTrackingMinInterval(5)
        }
        // Written last, after the position sender settings have been adjusted.
        activitySettings.setActivityStatus(status)
    }

    /**
     * Null and statuses 10, 40 and 80 count as no live activity; 20, 30 and any other value count
     * as live. So 40 is stored as OVERRUN by the mapping, but no expiry is kept for it.
     */
    private fun isActivityCreatedNew(v: ActivityStatusResponseV2?): Boolean {
        return v != null && v.status.value != 10 && v.status.value != 40 && v.status.value != 80
    }

    /**
     * The type is always set to CHECK_IN_TIMER_ACTIVITY, even when v is null, and a null v skips
     * the status mapping and goes straight to the reset branch.
     */
    private fun saveCheckInActivitySettingsNew(v: ActivityStatusResponseV2?) {
        val activitySettingsCheckIn = sm.checkInTimerActivitySettings()
        activitySettingsCheckIn.setActivityType(ActivityType.CHECK_IN_TIMER_ACTIVITY)

        // Gson turns a null v into the text null, so this log line never throws.
        Log.d("ACTIVITY_DETAILS:", Gson().toJson(v))

        v?.let {
            setCheckInTimerActivityStatus(it)
        }

        // The status is already stored by now, so a parse failure below leaves the new status in
        // place without an expiry.
        if (v != null && isActivityCreatedNew(v)) {
            try {
                val parsedExpirationTime = ACTIVITY_EXPIRATION_TIME_PARSER.parse(v.expires)
                activitySettingsCheckIn.setExpires(parsedExpirationTime, null)
            } catch (e: ParseException) {
                // Rethrown as a server error whose message includes the raw expires text, so the
                // caller sees the server value that could not be parsed.
                throw ServerException.Generic(
                    context.getString(
                        R.string.cannot_parse_expiry_time_error,
                        v.expires
                    ), e
                )
            }

            activitySettingsCheckIn.setWelfareCheckStatus(v.welfareCheck)
            activitySettingsCheckIn.setCheckingMinutesInterval(v.welfareDuration)
            activitySettingsCheckIn.setDescription(v.description)

            if (v.welfareCheckNext != null) {
                try {
                    val nextWelfareCheckDate =
                        ACTIVITY_EXPIRATION_TIME_PARSER.parse(v.welfareCheckNext)
                    activitySettingsCheckIn.setWelfareCheckNext(nextWelfareCheckDate)
                } catch (e: Throwable) {
                    // A missing or unparseable next-check time is stored as Date(0), the epoch,
                    // and not kept from before.
                    activitySettingsCheckIn.setWelfareCheckNext(Date(0))
                }
            } else {
                activitySettingsCheckIn.setWelfareCheckNext(Date(0))
            }
        } else {
            setCheckInTimerNoActivitySettings()
        }
    }

    /**
     * A null v or one without travelsafe details yields TEXT_ACTIVITY. Details are stored only
     * when present, so older stored details are not cleared here.
     */
    private fun saveActivitySettingsNew(v: ActivityStatusResponseV2?) {
        val activitySettings = sm.activitySettings()
        activitySettings.setActivityType(
            if (v?.activityTravelsafeDetails != null) ActivityType.TRAVELSAFE_ACTIVITY
            else ActivityType.TEXT_ACTIVITY
        )

        Log.d("ACTIVITY_DETAILS:", Gson().toJson(v))

        if (v?.activityTravelsafeDetails != null) {
            activitySettings.setActivityTravelsafeDetails(v.activityTravelsafeDetails)
        }

        v?.let {
            setActivityStatus(it)
        }

        if (v != null && isActivityCreatedNew(v)) {
            try {
                val parsedExpirationTime = ACTIVITY_EXPIRATION_TIME_PARSER.parse(v.expires)
                activitySettings.setExpires(parsedExpirationTime, null)
            } catch (e: ParseException) {
                throw ServerException.Generic(
                    context.getString(
                        R.string.cannot_parse_expiry_time_error,
                        v.expires
                    ), e
                )
            }

            activitySettings.setWelfareCheckStatus(v.welfareCheck)
            activitySettings.setCheckingMinutesInterval(v.welfareDuration)
            activitySettings.setDescription(v.description)

            if (v.welfareCheckNext != null) {
                try {
                    val nextWelfareCheckDate =
                        ACTIVITY_EXPIRATION_TIME_PARSER.parse(v.welfareCheckNext)
                    activitySettings.setWelfareCheckNext(nextWelfareCheckDate)
                } catch (e: Throwable) {
                    activitySettings.setWelfareCheckNext(Date(0))
                }
            } else {
                activitySettings.setWelfareCheckNext(Date(0))
            }
        } else {
            setNoActivitySettings()
        }
    }

    /**
     * The AORM action is removed unless the check-in timer status just stored is OVERRUN.
     */
    private fun clearCheckInTimerNotificationsNew() {
        if (sm.checkInTimerActivitySettings()
                .activityStatus() != ActivityStatus.OVERRUN
        ) {
            removeAorm()
        }
    }

    private fun clearNotificationsNew() {
        if (sm.activitySettings().activityStatus() != ActivityStatus.OVERRUN) {
            removeAorm()
        }
    }

    /**
     * Saving runs before clearing, so clearNotificationsNew reads the status that was just
     * received.
     */
    fun applyStatusNew(status: ActivityStatusResponseV2?) {
        saveActivitySettingsNew(status)
        clearNotificationsNew()
    }

    fun applyCheckInStatusNew(status: ActivityStatusResponseV2?) {
        saveCheckInActivitySettingsNew(status)
        clearCheckInTimerNotificationsNew()
    }

    /**
     * @return
     * * true if activity is currently running
     * * false if activity is not running
     */
    suspend fun activityStatus(): Boolean {

        // A null response or a null activities list leaves both lookups null. find keeps only the
        // first activity of each type.
        val activitiesResponse = netClient.activityStatuses()
        var v2: ActivityStatusResponseV2? = null
        var v2CheckIn: ActivityStatusResponseV2? = null

        v2 =
            activitiesResponse?.activities?.find { it.type.value == 1 }

        v2CheckIn =
            activitiesResponse?.activities?.find { it.type.value == 2 }

        // Missing entries are skipped entirely, so when the server sends no type 1 activity the
        // local settings keep their old values and are not reset.
        v2?.let {
            applyStatusNew(it)
        }

        v2CheckIn?.let {
            applyCheckInStatusNew(it)
        }

        // The return value depends only on the main activity. Example: main status 30 gives true,
        // while a missing main activity gives false even if a check-in timer activity is live.
        return isActivityCreatedNew(v2)
    }

    /**
     * Same as activityStatus, restricted to the type 2 activity, and returns whether that one is
     * live.
     */
    suspend fun checkInTimerActivityStatus(): Boolean {
        val activitiesResponse = netClient.activityStatuses()
        var v2CheckIn: ActivityStatusResponseV2? = null

        v2CheckIn =
            activitiesResponse?.activities?.find { it.type.value == 2 }

        v2CheckIn?.let {
            applyCheckInStatusNew(it)
        }

        return isActivityCreatedNew(v2CheckIn)
    }

    /**
     * Neither branch changes the stored activity status; that is left to a later status fetch.
     */
    suspend fun activityCancel() {
        if (!sm.useNewApi()) {
            val firebaseId = sm.firebaseIdSentToServer()
            val verifyPhoneId = sm.codePhoneVerifiedWith()
            val phoneNumber = sm.phoneNumber()
            // Any missing identifier makes the old-API cancel return quietly without a request.
            if (!firebaseId.isPresent || !verifyPhoneId.isPresent || !phoneNumber.isPresent) return

            val resp = cancellableOperation { continuation ->
                apiServer.requestActivityCancel(
                    phoneNumber.get(),
                    verifyPhoneId.get(),
                    firebaseId.get(),
                    { continuation.resumeServerContinuation(it) })
            }

            // Case-sensitive comparison here, unlike the ignore-case check in
            // welfareCheckResponse.
            if (resp.result() != "OK")
                throw ServerException.Server(
                    context.getString(
                        R.string.unexpected_get_activity_result_error,
                        resp.result()
                    )
                )
        } else {
            // Missing identifiers return quietly. A failing request throws before tracking and
            // welfare actions are touched.
            val phoneNumber = sm.shortPhoneNumber() ?: return
            val countryId = sm.getCountryId() ?: return
            netClient.activityCancel(phoneNumber, countryId, lastLocation())
            // Dropping travelsafe forcing falls back to the user's own forced tracking flag for
            // sending and enabling.
            if (sm.positionSenderSettings().isTravelsafeForcedTrackingEnabled()) {
                sm.positionSenderSettings().setTravelsafeForcedTrackingEnabled(false)
                sm.positionSenderSettings()
                    .setSend(sm.positionSenderSettings().isForcedTrackingEnabled())
                sm.positionSenderSettings()
                    .setEnabled(sm.positionSenderSettings().isForcedTrackingEnabled())
                sm.positionSenderSettings()
                    .setTrackingMinInterval(sm.positionSenderSettings().getRemoteConfigurationMinTrackingInterval())
            }
            removeWelfareCheck()
            removeCheckInTimerWelfareCheck()
        }
    }

    suspend fun welfareCheckResponse(isUserSafe: Boolean) {
        if (sm.useNewApi()) {
            val phoneNumber = sm.shortPhoneNumber() ?: return
            val countryId = sm.getCountryId() ?: return
            netClient.welfareCheckResponse(phoneNumber, countryId, isUserSafe, context)
        } else {
            val firebaseId = sm.firebaseIdSentToServer()
            val verifyPhoneId = sm.codePhoneVerifiedWith()
            val phoneNumber = sm.phoneNumber()
            // Any missing identifier returns quietly without sending the answer.
            if (!firebaseId.isPresent || !verifyPhoneId.isPresent || !phoneNumber.isPresent)
                return

            val response = cancellableOperation { continuation ->
                apiServer.sendWelfarecheck(
                    phoneNumber.get(),
                    isUserSafe,
                    verifyPhoneId.get(),
                    firebaseId.get(),
                    { continuation.resumeServerContinuation(it) })
            }

            if (!"OK".equals(response.result(), true))
                throw ServerException.Server(response.message())
        }
    }

    /**
     * Not suspending. The verified-phone code is required for both APIs, though only the old one
     * sends it.
     */
    fun welfareConfirmDelivery() {
        val verifyPhoneId = sm.codePhoneVerifiedWith()
        if (!verifyPhoneId.isPresent) return

        if (sm.useNewApi()) {
            val phoneNumber = sm.shortPhoneNumber() ?: return
            val countryId = sm.getCountryId() ?: return
            netClient.welfareConfirmDelivery(phoneNumber, countryId, context)
        } else {
            val firebaseId = sm.firebaseIdSentToServer()
            val phoneNumber = sm.phoneNumber()
            if (!firebaseId.isPresent || !phoneNumber.isPresent) return

            apiServer.sendWelfareCheckReceived(
                phoneNumber.get(),
                verifyPhoneId.get(),
                firebaseId.get()
            ) { codeResponse ->
                codeResponse.apply({}, {})
            }
        }
    }

    /**
     * True only when the alarm status value is exactly 1; a null response or missing status gives
     * false.
     */
    suspend fun currentAlarmNew(): Boolean {
        val response: CurrentAlarmResponse? = netClient.currentAlarm()
        return response?.alarmStatus?.value == 1
    }
}
