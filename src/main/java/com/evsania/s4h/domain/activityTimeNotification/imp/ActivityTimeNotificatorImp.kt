/*
 * Runs per-second countdown and arrival checks for the current activity, driven by the activity
 * status and expiry date flows from SettingsManager. While the status is RUNNING, Timer refreshes
 * the remaining-time notification each second and sets the status to OVERRUN when time runs out.
 * That status change stops Timer through the flows, and for TRAVELSAFE activities it starts
 * OverdueTimer. For travelsafe activities, both timers request a position and cancel the activity
 * on the server once the device is near the destination. Timer can also auto-extend a travelsafe
 * activity once, using a freshly fetched travel time. create() must run before anything happens,
 * and destroy() stops both timers and cancels every coroutine started here.
 */
package com.evsania.s4h.domain.activityTimeNotification.imp

import android.app.PendingIntent
import android.content.Context
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import com.mapbox.api.directions.v5.MapboxDirections
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.geojson.Point
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetails
import com.evsania.s4h.data.network.models.TravelsafeLocation
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.activityTimeNotification.ActivityTimeNotificator
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.utils.NotificationUtils
import com.evsania.s4h.views.travelsafe.LocationDescription
import com.evsania.s4h.views.travelsafe.fetchDirections
import java.io.IOException
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Coroutines launched here run on the main dispatcher, the same thread as the Handler ticks, so
 * the timer flags are read and written on one thread.
 */
class ActivityTimeNotificatorImp @Inject constructor(
    private val settingsManager: SettingsManager,
    private val context: Context
) : CoroutineScope by CoroutineScope(Dispatchers.Main), ActivityTimeNotificator {

    /**
     * Field-injected, so it must be set before any tick reaches a server call.
     */
    @Inject
    lateinit var activityApi: ActivityApi

    /**
     * Countdown for a RUNNING activity; started and stopped only by the combined flow in create()
     * and by destroy().
     */
    private val timer = Timer()
    /**
     * Arrival watcher for an overrun travelsafe activity; started and stopped only by the status
     * collector in create() and by destroy().
     */
    private val overdueTimer = OverdueTimer()

    /**
     * Registers two collectors on this scope; calling it twice would add a second pair that acts
     * on the same timers.
     */
    override fun create() {
        // Runs on every status emission, so OverdueTimer follows the latest status, and repeated
        // starts or stops are absorbed by its isStarted flag.
        settingsManager.activitySettings().activityStatusFlow.onEach { activityStatus ->
            if (settingsManager.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY &&
                activityStatus == ActivitySettings.ActivityStatus.OVERRUN
            ) {
                overdueTimer.startTimer()
            } else {
                overdueTimer.destroyTimer()
            }
        }.launchIn(this@ActivityTimeNotificatorImp)

        // combine re-runs this block when either the status or the expiry date emits; the date
        // value itself is ignored because Timer reads expires() on every tick.
        settingsManager.activitySettings().activityStatusFlow
            .combine(settingsManager.activitySettings().expiryDateFlow){ activityStatus, _ ->
                if (activityStatus == ActivitySettings.ActivityStatus.RUNNING) {
                    // No-op if already started, so a new expiry date while running does not reset
                    // the tick cycle.
                    timer.startTimer()
                } else {
                    timer.destroyTimer()
                    // Leaving RUNNING (for example RUNNING to OVERRUN when durationRemaining hits
                    // zero) clears the countdown notification.
                    NotificationUtils.removeActivityRemainingTimeNotification(context)
                }
            }.launchIn(this)
    }

    /**
     * Stops the timers and clears the notification before cancelling the scope, so no further tick
     * can launch work into a cancelled scope.
     */
    override fun destroy() {
        timer.destroyTimer()
        overdueTimer.destroyTimer()
        NotificationUtils.removeActivityRemainingTimeNotification(context)
        // Cancels the flow collectors and any in-flight cancel or extend calls launched from the
        // timers.
        cancel()
    }

    /**
     * Ticks once per second on the main looper while an overrun travelsafe activity is active,
     * doing only the position request and arrival check.
     */
    private inner class OverdueTimer {
        private var isStarted = false
        val handler: Handler = Handler(Looper.getMainLooper())
        /**
         * Set while an arrival-triggered cancel is in flight, so later ticks do not launch a
         * second cancel; it is cleared in finally whatever the outcome.
         */
        var finishingActivityDueToDestinationReached: Boolean = false
        private val runnable = object : Runnable {
            override fun run() {
                // Reposting first keeps the one-second cycle alive even when the early returns
                // below fire; only destroyTimer stops it.
                handler.postDelayed(this, 1000)
                // Re-read on every tick, so turning travelsafe off stops position requests and
                // arrival checks without stopping the ticks.
                val travelsafeActivity: Boolean =
                    (settingsManager.activitySettings().isTravelSafeEnabled() &&
                        settingsManager.activitySettings()
                            .activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY)
                if (travelsafeActivity) {
                    PositionObtainer.instance(context).requestPosition(5)
                }
                if (!finishingActivityDueToDestinationReached && travelsafeActivity) {
                    val details = settingsManager.activitySettings().travelsafeDetails()
                    if (details?.endPosition == null) {
                        return
                    }
                    // Uses the most recent stored fix; the requestPosition call above may only
                    // affect a later tick.
                    val location = PositionObtainer.instance(context).lastLocation() ?: return
                    val device = android.location.Location("")
                    device.latitude = location.lat()
                    device.longitude = location.lon()

                    val activeDestination = android.location.Location("")
                    activeDestination.latitude = details.endPosition.latitude
                    activeDestination.longitude = details.endPosition.longitude

                    // Box around the destination built from LATITUDE_RADIUS and LONGITUDE_RADIUS
                    // (0.0015 each); the device counts as arrived when its lat/lon falls inside.
                    var boundingBox = BoundingBox(
                        activeDestination.latitude,
                        activeDestination.longitude, LATITUDE_RADIUS, Companion.LONGITUDE_RADIUS
                    )

                    // Destination reached: end the activity on the server
                    if (boundingBox.contains(device.latitude, device.longitude)) {
                        finishingActivityDueToDestinationReached = true
                        // Launched on the outer scope so destroy() cancels it; the tick itself
                        // returns immediately and keeps ticking.
                        this@ActivityTimeNotificatorImp.launch {
                            try {
                                activityApi.activityCancel()
                                NotificationUtils.showTravelsafeDestinationReachedNotification(
                                    context
                                )
                                settingsManager.activitySettings().resetActivity()
                                // This timer stops itself once the server ended the activity; after
                                // a failure it keeps ticking, so a later tick retries the cancel.
                                overdueTimer.destroyTimer()
                            } catch (exception: ServerException) {
                                exception.printStackTrace()
                            } finally {
                                // Runs whether or not the cancel succeeded, so the countdown
                                // notification is always removed after an arrival attempt.
                                NotificationUtils.removeActivityRemainingTimeNotification(context)
                                finishingActivityDueToDestinationReached = false
                            }
                        }
                    }
                }
            }
        }

        /**
         * Posting with zero delay runs the first tick on the next main-loop pass; isStarted makes
         * repeated starts harmless.
         */
        fun startTimer() {
            if (!isStarted) {
                handler.postDelayed(runnable, 0)
                isStarted = true
            }
        }

        /**
         * removeCallbacks drops the pending repost, so the cycle ends after any tick already
         * running.
         */
        fun destroyTimer() {
            if (isStarted) {
                handler.removeCallbacks(runnable)
                isStarted = false
            }
        }
    }

    /**
     * Countdown for a RUNNING activity that also handles travelsafe auto-extension and arrival;
     * stops itself once the remaining time reaches zero.
     */
    private inner class Timer {
        private var isStarted = false
        /**
         * Both intents are built once per Timer; showTimer picks one on each tick by activity
         * type.
         */
        private val pendingIntent: PendingIntent =
            StartupActivity.intentStartTextActivity(context)
        private val pendingTravelsafeIntent: PendingIntent =
            StartupActivity.intentStartTravelsafeActivity(context)

        val handler: Handler = Handler(Looper.getMainLooper())
        /**
         * True from the moment an extension is attempted; while set, later ticks skip the
         * extension check.
         */
        var autoExtendingActivity: Boolean = false
        var finishingActivityDueToDestinationReached: Boolean = false
        private val runnable = object : Runnable {
            override fun run() {
                // Must run first: at zero remaining it stops this timer and returns false, so the
                // repost below is skipped and the cycle ends.
                val show = showTimer()

                if (!show) {
                    return
                }

                // Reposted before the travelsafe work, so early returns below do not stop the
                // countdown.
                handler.postDelayed(this, 1000)

                var travelsafeActivity: Boolean =
                    (settingsManager.activitySettings().isTravelSafeEnabled() &&
                       settingsManager.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY)
                if (travelsafeActivity) {
                    PositionObtainer.instance(context).requestPosition(5)
                }

                // Exact comparison in seconds: only a tick at which exactly 600 seconds remain
                // qualifies, for example expiry 600,400 ms away truncates to 600.
                val tenMinutesRemaining: Boolean = travelsafeActivity && durationRemaining() == 10 * 60L

                // Ten minutes before expiry, extend once by the recalculated travel time
                if (!settingsManager.activitySettings().travelsafeActivityWasExtended() &&
                    !autoExtendingActivity &&
                    tenMinutesRemaining &&
                    arrayOf(3, 1)
                        .contains(settingsManager.activitySettings().travelsafeDetails().method.value)
                ) {
                    // Set before the async lookup so the next ticks do not start a second one.
                    autoExtendingActivity = true

                    // The guard above admits only method values 1 and 3, which map to driving and
                    // cycling.
                    val profile: String =
                        when (settingsManager.activitySettings().travelsafeDetails().method.value) {
                            1 -> {
                                "driving"
                            }
                            3 -> {
                                "cycling"
                            }
                            else -> {
                                "driving"
                            }
                        }

                    val details = settingsManager.activitySettings().travelsafeDetails()
                    if (details?.endPosition == null) {
                        return
                    }

                    // The route request runs in a coroutine so the tick returns at once; the
                    // result reaches handleDuration through a callback.
                    this@ActivityTimeNotificatorImp.launch {
                        // With no stored fix the extension attempt ends here.
                        val location = PositionObtainer.instance(context).lastLocation() ?: return@launch

                        // Cycling routes go through Mapbox Directions with the Mapbox token; other
                        // profiles use fetchDirections with the Google web token and "lat,lon"
                        // strings.
                        if (profile == "cycling") {
                            updateTravelDuration(
                                origin = Point.fromLngLat(
                                    location.lon(), location.lat()
                                ),
                                destination = Point.fromLngLat(
                                    details.endPosition.longitude, details.endPosition.latitude
                                ),
                                profile,
                                context.getString(R.string.mapbox_access_token)
                            )
                        } else {
                            fetchDirections(
                                "${location.lat()},${location.lon()}",
                                "${details.endPosition.latitude},${details.endPosition.longitude}",
                                profile,
                                context.getString(R.string.google_web_api_token)
                            ) { duration: Double? ->
                                duration?.let {
                                    handleDuration(it.toInt())
                                }
                            }
                        }
                    }
                }

                // Same arrival check as OverdueTimer, but here it runs while the activity is still
                // RUNNING.
                if (!finishingActivityDueToDestinationReached && travelsafeActivity) {
                    val details = settingsManager.activitySettings().travelsafeDetails()
                    if (details?.endPosition == null) {
                        return
                    }
                    val location = PositionObtainer.instance(context).lastLocation() ?: return
                    val device = android.location.Location("")
                    device.latitude = location.lat()
                    device.longitude = location.lon()

                    val activeDestination = android.location.Location("")
                    activeDestination.latitude = details.endPosition.latitude
                    activeDestination.longitude = details.endPosition.longitude

                    var boundingBox = BoundingBox(
                        activeDestination.latitude,
                        activeDestination.longitude, LATITUDE_RADIUS, Companion.LONGITUDE_RADIUS
                    )

                    // Destination reached: end the activity on the server
                    if (boundingBox.contains(device.latitude, device.longitude)) {
                        // Blocks new cancel launches until the finally below clears it.
                        finishingActivityDueToDestinationReached = true
                        this@ActivityTimeNotificatorImp.launch {
                            try {
                                activityApi.activityCancel()
                                NotificationUtils.showTravelsafeDestinationReachedNotification(
                                    context
                                )
                                settingsManager.activitySettings().resetActivity()
                            } catch (exception: ServerException) {
                                exception.printStackTrace()
                            } finally {
                                NotificationUtils.removeActivityRemainingTimeNotification(context)
                                finishingActivityDueToDestinationReached = false
                            }
                        }
                    }
                }
            }
        }

        /**
         * Asynchronous; handleDuration is called from the callback only when the response has at
         * least one route, and failures are ignored.
         */
        fun updateTravelDuration(origin: Point, destination: Point, mode: String, accessToken: String) {
            MapboxDirections.builder()
                .origin(origin)
                .destination(destination)
                .overview("full")
                .profile(mode)
                .accessToken(accessToken)
                .build()
                .enqueueCall(object : Callback<DirectionsResponse?> {
                    override fun onResponse(
                        call: Call<DirectionsResponse?>,
                        response: Response<DirectionsResponse?>
                    ) {
                        val body: DirectionsResponse? = response.body()
                        if (body != null && body.routes().size >= 1) {
                            val duration: Double = body.routes()[0].duration()
                            // Route duration is divided by 60 and truncated, so 1,830 becomes 30
                            // minutes.
                            val min: Int = (duration / 60).toInt()
                            handleDuration(min)
                        }
                    }

                    override fun onFailure(call: Call<DirectionsResponse?>, t: Throwable) {}
                })
        }

        /**
         * Decides whether the fetched travel time needs more time than is left, and if so asks the
         * server to extend the activity by the padded travel time.
         */
        fun handleDuration(minutes: Int) {
            val time: Double = minutes.toDouble()
            // Pad the travel time by 10%, kept within the minimum and maximum extra minutes
            val timeExtension: Double = (time * 0.1)
            // Example: 30 minutes gives 3, raised to 5, so 35; 100 gives 10, so 110; 400 gives 40,
            // capped at 30, so 430.
            val timeWithExtension: Double = time + additionalTimeCalculation(timeExtension)

            // Compares against whole minutes left (integer seconds / 60): with 600 seconds left, 4
            // travel minutes pad to 9 and return, while 6 pad to 11 and extend.
            if (timeWithExtension < durationRemaining().div(60)) {
                return
            }

             // Truncates, so 35.5 becomes 35; this whole value, not the difference, is sent as the
             // extension and later stored as the duration.
             val addedMinutes: Int = (timeWithExtension).toInt()

            val details = settingsManager.activitySettings().travelsafeDetails()

            val location = PositionObtainer.instance(context).lastLocation()

            if (location != null) {
                val geocoder = Geocoder(context, Locale.getDefault())
                try {
                    // Reverse geocodes the current fix to at most one address; its first line
                    // names the start location in the extension request.
                    val childAdd = geocoder.getFromLocation(location.lat(), location.lon(), 1)
                    if (childAdd != null && childAdd.isNotEmpty()) {
                        val address = childAdd[0].getAddressLine(0)
                        val description =
                            LocationDescription(location.lat(), location.lon(), Date(), address)
                        // The server call runs in the outer scope; a ServerException leaves the
                        // stored duration and the extended flag unchanged.
                        this@ActivityTimeNotificatorImp.launch {
                            try {
                                activityApi.activityExtend(
                                    addedMinutes,
                                    settingsManager.activitySettings().description(),
                                    settingsManager.activitySettings()
                                        .storedWelfareCheckInterval() > 0,
                                    settingsManager.activitySettings()
                                        .storedWelfareCheckInterval(),
                                    "",
                                    activityTravelsafeDetails = ActivityTravelsafeDetails(
                                        TravelsafeLocation(
                                            description.name ?: "",
                                            description.latitude, description.longitude
                                        ),
                                        TravelsafeLocation(
                                            details.endPosition.address,
                                            details.endPosition.latitude,
                                            details.endPosition.longitude
                                        ), details.method.value
                                    ),
                                    activityType = ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                                )
                                // The local duration follows only an extension the server took.
                                settingsManager.activitySettings().setDuration(addedMinutes)
                                // Marks the single allowed extension as used, so the tick guard
                                // never tries again for this activity.
                                settingsManager.activitySettings()
                                    .setTravelsafeActivityWasExtended(true)
                                NotificationUtils.showTravelsafeAutoExtensionNotification(context)
                            } catch (exception: ServerException) {
                                exception.printStackTrace()
                            } finally {
                                // Cleared after the server call ends, whether it succeeded or
                                // failed.
                                autoExtendingActivity = false
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Returns whole seconds until expires(), floored at 0, and has a side effect: at zero it
         * sets the status to OVERRUN, which the collectors in create() turn into stopping Timer
         * and starting OverdueTimer.
         */
        fun durationRemaining(): Long {
            // Integer division truncates, so 1,999 ms remaining gives 1 second.
            var remaining: Long =
                settingsManager.activitySettings().expires().time.minus(System.currentTimeMillis()) / 1000
            if (remaining < 0) {
                remaining = 0
            }
            // Runs on every call that sees zero, so the OVERRUN status may be set more than once.
            if (remaining == 0L) {
                settingsManager.activitySettings()
                    .setActivityStatus(ActivitySettings.ActivityStatus.OVERRUN)
            }
            return remaining
        }

        /**
         * Called once per tick; it either refreshes the notification with the seconds left and
         * returns true, or stops the timer and clears the notification.
         */
        fun showTimer(): Boolean {
            val durationRemaining = durationRemaining()
            if (durationRemaining <= 0) {
                destroyTimer()
                NotificationUtils.removeActivityRemainingTimeNotification(context)
                return false
            }
            // The notification tap opens the travelsafe screen for TRAVELSAFE activities and the
            // text activity screen otherwise.
            NotificationUtils.showActivityRemainingTimeNotification(
                context, durationRemaining,
                if (settingsManager.activitySettings()
                        .activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                ) pendingTravelsafeIntent else pendingIntent
            )
            return true
        }

        /**
         * Zero delay schedules the first tick on the next main-loop pass; isStarted keeps repeated
         * calls from adding a second cycle.
         */
        fun startTimer() {
            if (!isStarted) {
                handler.postDelayed(runnable, 0)
                isStarted = true
            }
        }

        /**
         * Also called from showTimer inside a tick; removeCallbacks then drops nothing, because
         * that tick returns without reposting.
         */
        fun destroyTimer() {
            if (isStarted) {
                handler.removeCallbacks(runnable)
                isStarted = false
            }
        }
    }

    /**
     * Clamps value into [minValue, maxValue], by default 5.0 to 30.0 minutes of padding.
     */
    private fun additionalTimeCalculation(
        value: Double,
        minValue: Double = ADDITIONAL_TIME_CALCULATION_MINIMUM,
        maxValue: Double = ADDITIONAL_TIME_CALCULATION_MAXIMUM
    ): Double {
        var newValue: Double = value

        // Below the minimum, the value is raised; otherwise a value above the maximum is capped,
        // and values in range pass through unchanged.
        if (newValue < minValue) {
            newValue = minValue
        } else if (value > maxValue) {
            newValue = maxValue
        }

        return newValue
    }

    companion object {
        private const val ADDITIONAL_TIME_CALCULATION_MINIMUM: Double = 5.0
        private const val ADDITIONAL_TIME_CALCULATION_MAXIMUM: Double = 30.0
        /**
         * Passed to BoundingBox as the half-extents around the destination when testing arrival.
         */
        val LATITUDE_RADIUS = 0.0015
        val LONGITUDE_RADIUS = 0.0015
    }
}
