/*
 * Controller for the journey form: start point, destination, travel method, duration,
 * welfare-check interval and notes, handed on to the confirmation step or, in edit mode, used to
 * extend or stop the running journey. spawnView injects the API and use cases; onActivate binds
 * the service connection, fills the fields once (the device position, plus the stored journey in
 * edit mode), pushes all state to the view, then starts reading activity results. Each picked
 * point or method change asks a routing service for a travel time, which overwrites the duration.
 * Every duration change decides again whether the welfare check is offered. Extend and stop go
 * through the PIN check when that setting is on.
 */
package com.evsania.s4h.views.travelsafe

import android.app.Activity
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.mapbox.api.directions.v5.MapboxDirections
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.geojson.Point
import com.welrotec.mdtlib.functional.Receiver
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.StartActivity
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetails
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetailsResponse
import com.evsania.s4h.data.network.models.TravelsafeLocation
import com.evsania.s4h.data.network.models.TravelsafeMethod
import com.evsania.s4h.data.userActivity.CancelActivityUseCase
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase
import com.evsania.s4h.di.module.UserActivityModule
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.fingerprint.ConfirmationDialogNew.ConfirmationIntent
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.dialogs.Dialogs
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toothpick.Toothpick

/**
 * Journey creation, and in edit mode the running journey's extension and stop. The start point,
 * destination and confirmation open as screens of their own; their results come back on the
 * context's activity result channel.
 */
class CreateJourneyScreen<ContextType>(private val editMode: Boolean = false) :
    BasicViewController<ContextType, CreateJourneyView>(), CreateJourneyInterface
        where ContextType : HaveAndroidContext, ContextType : HaveSettings,
              ContextType : OptionsNavigation, ContextType : StartActivity {

    // Injected again on every spawnView, so nothing here is serialized with the controller.
    @Inject
    @Transient
    lateinit var activityApi: ActivityApi

    @Inject
    @Transient
    lateinit var raiseAlarmUseCase: RaiseAlarmUseCase

    @Inject
    @Transient
    lateinit var cancelActivityUseCase: CancelActivityUseCase

    // Null until the first onActivate, so service() returns null before then and also while the
    // connection has not delivered its API.
    @Transient
    private var serviceConnection: ConnectServiceOperation<EvsaniaServiceInterface>? = null

    private var startLocation: LocationDescription? = null
    private var destinationLocation: LocationDescription? = null
    // True while the start point is the device's own position rather than a chosen one.
    private var isCurrentLocation = true
    // Set only by useCurrentPosition; it stays false when there is no position or it was not
    // approved, and both the pickers and the view receive it.
    private var isGoodLocation = false
    // Holds a string resource id, which is also the key into travelMethodApiCodes and travelModes.
    // travel_method_not_defined has no travel mode, so no route is requested, and validation
    // rejects it.
    private var travelMethod: Int = R.string.travel_method_not_defined
    // Zero means no welfare check; isWelfareCheckActive requires a positive value.
    private var welfare = 0
    private var notes = ""
    // Makes the prefill run on the first activation only, so later activations keep what the user
    // has entered.
    private var prefilled = false

    // The duration as last entered or calculated from the route.
    var lastHours = 0
    var lastMinutes = 0

    // The scope opened here under SCOPE_NAME is closed again in onDeactivate.
    override fun spawnView(): CreateJourneyView {
        Toothpick.inject(
            this,
            Toothpick.openScopes("AppScope", SCOPE_NAME).installModules(UserActivityModule())
        )
        return CreateJourneyView(this, editMode)
    }

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // The empty Receiver ignores the connection callback; service() reads the API from the
        // connection whenever it is needed.
        serviceConnection = ConnectServiceOperation<EvsaniaServiceInterface>(
            androidContext()!!,
            EvsaniaService::class.java,
            Receiver { }
        ).also { terminateOnDeactivate(it) }

        if (!prefilled) {
            prefilled = true
            // In edit mode this still runs first, and prefillRunningJourney then replaces the
            // start point whenever stored details exist.
            useCurrentPosition()
            if (editMode) prefillRunningJourney()
        }
        // Called after the prefill, so the view shows the prefilled points and method rather than
        // empty ones.
        showLocations()
        view().selectTravelMethod(travelMethod)
        showWelfare()
        observeActivityResult()
    }

    override fun onDeactivate() {
        Toothpick.closeScope(SCOPE_NAME)
        super.onDeactivate()
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    private fun service(): EvsaniaServiceInterface? = serviceConnection?.api()?.orElse(null)

    private fun useCurrentPosition() {
        val positionObtainer = PositionObtainer.instance(androidContext())
        val position = positionObtainer.lastLocation()
        // A last position that is not approved is ignored, and startLocation keeps its previous
        // value, which on first use is null.
        isGoodLocation = position != null && positionObtainer.lastApprovedLocationGood()
        if (position != null && isGoodLocation) {
            startLocation = LocationDescription(position.lat(), position.lon(), position.date())
        }
    }

    /**
     * The stored details and description of the running journey fill the fields. The user's notes
     * are the part of the description that ConfirmationScreen wraps in left-to-right marks.
     */
    private fun prefillRunningJourney() {
        val activitySettings = context().settings().activitySettings()
        activitySettings.travelsafeDetails()?.let { details ->
            startLocation = details.startPosition.toLocationDescription()
            destinationLocation = details.endPosition.toLocationDescription()
            isCurrentLocation = false
            // Reverse lookup from the stored API code to the resource id. For example, a stored
            // value of 2 selects public transport, and a code not in the table leaves the method
            // undefined.
            travelMethod = travelMethodApiCodes.entries
                .firstOrNull { it.value == details.method.value }?.key ?: R.string.travel_method_not_defined
        }
        val description = activitySettings.description() ?: ""
        if (description.contains(NOTES_MARK)) {
            // From "...Method: X" followed by a mark, "walk home" and a mark, the text after the
            // first mark and before the last one gives "walk home". A mark inside the notes
            // themselves is kept.
            notes = description.substringAfter(NOTES_MARK).substringBeforeLast(NOTES_MARK)
        }
        // When no welfare check is running, welfare stays at 0.
        if (activitySettings.isWelfareCheckActive()) {
            welfare = activitySettings.storedWelfareCheckInterval()
        }
        view().updateNotes(notes)
    }

    // The stored location carries no time, so the current time is used. An empty address becomes a
    // null name, which toTravelsafeLocation turns back into an empty string.
    private fun TravelsafeLocation.toLocationDescription() =
        LocationDescription(latitude, longitude, Date(), address.ifEmpty { null })

    private fun showLocations() {
        val start = startLocation
        // A chosen start that is missing falls back to the current-location display, which gets
        // the isGoodLocation flag.
        if (isCurrentLocation || start == null) {
            view().useCurrentLocation(isGoodLocation)
        } else {
            view().useUpdatedStartLocation(start)
        }
        destinationLocation?.let { view().useUpdatedDestinationLocation(it) }
    }

    private fun observeActivityResult() {
        lifecycleScope.launch {
            // The loop suspends until the next result and runs for as long as lifecycleScope is
            // alive.
            for (result in context().activityResultChannel) {
                // Results with any other code, such as a cancelled picker, are skipped. An OK
                // result is expected to carry data.
                if (result.resultCode != Activity.RESULT_OK) continue
                when (result.requestCode) {
                    OptionsActivity.startLocationCode -> LocationDescription.fromIntent(result.data!!)?.let {
                        startLocation = it
                        isCurrentLocation = false
                        view().useUpdatedStartLocation(it)
                        // Each new point asks for the travel time again; the request does nothing
                        // until both points and a method exist.
                        requestTravelDuration()
                    }
                    OptionsActivity.destinationLocationCode -> LocationDescription.fromIntent(result.data!!)?.let {
                        destinationLocation = it
                        view().useUpdatedDestinationLocation(it)
                        requestTravelDuration()
                    }
                    // The journey was started, so this screen is done as well.
                    OptionsActivity.travelsafeConfirmationCode -> context().closeThis()
                }
            }
        }
    }

    override fun onStartPointPressed() {
        context().goToStartPoint(isCurrentLocation, isGoodLocation, startLocation)
    }

    override fun onDestinationPointPressed() {
        // Without a destination yet, the map opens on the start point.
        context().goToDestinationPoint(
            destinationLocation == null,
            isGoodLocation,
            destinationLocation ?: startLocation
        )
    }

    override fun onTravelMethodChanged(method: Int) {
        // The spinner reports its selection again whenever the view is rebuilt; only a change asks
        // for a new travel time.
        if (method == travelMethod) return
        travelMethod = method
        requestTravelDuration()
    }

    override fun onDurationHoursChanged(hours: String) {
        val value = hours.toIntOrNull() ?: 0
        // Empty or non-numeric text counts as 0. Typing "30" is above 23, so the field is reset to
        // the previous hours (at most 23) and lastHours does not change.
        if (value > MAX_DURATION_HOURS) {
            view().showDurationHours(minOf(lastHours, MAX_DURATION_HOURS))
            return
        }
        lastHours = value
        showWelfare()
    }

    override fun onDurationMinutesChanged(minutes: String) {
        val value = minutes.toIntOrNull() ?: 0
        // For example, "75" is above 59, so the field goes back to lastMinutes and lastMinutes
        // keeps its value.
        if (value > MAX_DURATION_MINUTES) {
            view().showDurationMinutes(lastMinutes)
            return
        }
        lastMinutes = value
        showWelfare()
    }

    override fun onWelfareChanged(value: Int) {
        welfare = value
    }

    override fun onNotesChanged(notes: String) {
        this.notes = notes
    }

    // Total minutes, for example 1 h 30 gives 90.
    private fun duration() = lastHours * 60 + lastMinutes

    private fun isWelfareCheckAvailable(): Boolean {
        val activitySettings = context().settings().activitySettings()
        // Offered only to paid accounts, and only when the duration reaches
        // ActivitySettings.MIN_DURATION_CHECK_INTERVAL.
        return activitySettings.isPaid() && duration() >= ActivitySettings.MIN_DURATION_CHECK_INTERVAL
    }

    private fun showWelfare() {
        val available = isWelfareCheckAvailable()
        view().setWelfareVisibility(available)
        // The intervals are worked out from the current duration even while the check is hidden.
        // The stored welfare value is then selected again in the new list.
        val intervals = context().settings().activitySettings().checkingMinutesInterval(duration()).elements()
        view().setWelfareCheckIntervals(intervals.sorted())
        view().selectWelfare(welfare)
    }

    // A welfare value chosen before the duration was shortened stays in the field, but while the
    // check is not offered it is not sent.
    private fun isWelfareCheckActive() = isWelfareCheckAvailable() && welfare > 0

    /**
     * The route's travel time replaces the duration. Cycling is timed by Mapbox, every other
     * method by the Directions API; without a route the duration stays as it is.
     */
    private fun requestTravelDuration() {
        val origin = startLocation ?: return
        val destination = destinationLocation ?: return
        // Taxi is timed with the "driving" profile, like driving itself.
        val mode = travelModes[travelMethod] ?: return
        val context = androidContext() ?: return

        if (mode == "cycling") {
            MapboxDirections.builder()
                .origin(Point.fromLngLat(origin.longitude, origin.latitude))
                .destination(Point.fromLngLat(destination.longitude, destination.latitude))
                .overview("full")
                .profile(mode)
                .accessToken(context.getString(R.string.mapbox_access_token))
                .build()
                .enqueueCall(object : Callback<DirectionsResponse?> {
                    override fun onResponse(call: Call<DirectionsResponse?>, response: Response<DirectionsResponse?>) {
                        val routes = response.body()?.routes()
                        if (routes.isNullOrEmpty()) return
                        // The route duration is in seconds and is cut to whole minutes: 5430 s
                        // gives 90 min, shown as 1 h 30.
                        useTravelTime((routes[0].duration() / 60).toInt())
                        lifecycleScope.launch { setDurationAfterResponse() }
                    }

                    override fun onFailure(call: Call<DirectionsResponse?>, t: Throwable) {}
                })
        } else {
            // Coordinates are passed as "lat,lng" text. A null result in the callback leaves the
            // duration as it is.
            fetchDirections(
                "${origin.latitude},${origin.longitude}",
                "${destination.latitude},${destination.longitude}",
                mode,
                context.getString(R.string.google_web_api_token)
            ) { minutes ->
                minutes?.let {
                    useTravelTime(it.toInt())
                    lifecycleScope.launch { setDurationAfterRequest() }
                }
            }
        }
    }

    private fun useTravelTime(minutes: Int) {
        // Hours are capped and the extra hours are dropped: 1530 minutes gives 25 h, capped to 23,
        // with 30 minutes left, so 23 h 30.
        lastHours = minOf(minutes / 60, MAX_DURATION_HOURS)
        lastMinutes = minutes % 60
    }

    /**
     * Shows the first missing piece of the journey as a toast.
     */
    override fun validateTravelsafeInputData(): Boolean {
        // The first failing check decides the message. With both points set and no method chosen,
        // the travel-method warning is shown even when the duration is also 0.
        val warning = when {
            startLocation == null -> R.string.warning_missing_start_location
            destinationLocation == null -> R.string.warning_missing_destination_location
            travelMethod == R.string.travel_method_not_defined -> R.string.warning_missing_travel_method_selection
            duration() == 0 -> R.string.warning_missing_duration
            else -> return true
        }
        // Without an Android context no toast is shown, but the result is still false.
        androidContext()?.let { view().showToast(it.getString(warning)) }
        return false
    }

    override fun onConfirmationPressed() {
        if (!validateTravelsafeInputData()) return
        // Validation has just made sure both points are non-null. The welfare interval is sent as
        // 0 whenever the check is not active.
        context().goToTravelsafeConfirmation(
            startLocation!!, destinationLocation!!, travelMethod, lastHours, lastMinutes,
            notes, isWelfareCheckActive(), if (isWelfareCheckActive()) welfare else 0
        )
    }

    override fun onBackPressed() {
        context().closeThis()
    }

    override fun requestActivityExtend() {
        if (!validateTravelsafeInputData()) return
        // With the PIN on, extendJourney runs later from onPinConfirmationSucceed instead of here.
        checkConfirmationRequired(ConfirmationIntent.ExtendActivity, ::extendJourney)
    }

    override fun onStopJourneyPressed() {
        // Stopping needs the stop dialog first and then, if that setting is on, the PIN.
        Dialogs.showTravelsafeStopConfirmation(androidContext()) {
            checkConfirmationRequired(ConfirmationIntent.TravelsafeAction, ::stopJourney)
        }
    }

    // With the activity PIN on, the action waits for the PIN dialog's onPinConfirmationSucceed.
    private fun checkConfirmationRequired(confirmationIntent: ConfirmationIntent, action: () -> Unit) {
        if (context().settings().isActivityPinEnabled()) {
            view().showConfirmationDialog(confirmationIntent)
        } else {
            action()
        }
    }

    override fun onPinConfirmationSucceed(confirmationIntent: ConfirmationIntent) {
        // Other confirmation intents are ignored here.
        when (confirmationIntent) {
            ConfirmationIntent.ExtendActivity -> extendJourney()
            ConfirmationIntent.TravelsafeAction -> stopJourney()
            else -> {}
        }
    }

    // The duress PIN: the service raises the duress alarm, the old API without ARC also raises
    // one on the server, and the journey is cancelled.
    override fun onPinConfirmationAlert() {
        // Without a bound service the duress call is skipped, but the coroutines below still run.
        service()?.duress()
        val settings = context().settings()
        lifecycleScope.launch {
            if (!settings.useNewApi() && !settings.isArc()) {
                // raiseAlarm and cancelActivity run as separate child coroutines, so one does not
                // wait for the other.
                launch { raiseAlarm() }
            }
            launch { cancelActivity() }
        }
    }

    override fun onContinuationDialog() {
        service()?.sendPosition()
    }

    private fun stopJourney() {
        lifecycleScope.launch {
            // The loading indicator is hidden in the finally block even when cancelling throws.
            val hideLoading = view()?.showLoading()
            try {
                cancelActivity()
            } finally {
                hideLoading?.run()
            }
            // Cancelling resets the stored activity; after a failure the journey is still shown.
            if (context()?.settings()?.activitySettings()?.activityStatus() == ActivitySettings.ActivityStatus.NO_ACTIVITY) {
                context()?.closeThis()
            }
        }
    }

    /**
     * Extends the running journey by the entered duration, with the route and notes as they now
     * stand.
     */
    private fun extendJourney() {
        val settings = context().settings()
        // Without a verified code phone the extension returns silently.
        if (!settings.codePhoneVerifiedWith().isPresent) return
        val origin = startLocation ?: return
        val destination = destinationLocation ?: return
        // A method with no API code falls back to 4, which is the taxi code in the table.
        val methodApi = travelMethodApiCodes[travelMethod] ?: 4

        lifecycleScope.launch {
            val hideLoading = view()?.showLoading()
            try {
                // return@launch still runs the finally block, so the loading indicator is hidden.
                val context = androidContext() ?: return@launch
                if (settings.useNewApi()) {
                    val service = service() ?: return@launch
                    // With the new API, an alarm that is already running stops the extension, and
                    // the alarm dialog is shown instead.
                    if (activityApi.currentAlarmNew()) {
                        Dialogs.showAlarmCreatedForTravelsafe(context, service)
                        return@launch
                    }
                }
                val description = journeyDescription(context, origin, destination)
                activityApi.activityExtend(
                    duration(), description, isWelfareCheckActive(), welfare, "",
                    activityTravelsafeDetails = ActivityTravelsafeDetails(
                        startPosition = origin.toTravelsafeLocation(),
                        endPosition = destination.toTravelsafeLocation(),
                        method = methodApi
                    ),
                    activityType = ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                )
                // The new description and route are stored only after activityExtend returns
                // without throwing.
                settings.activitySettings().setDescription(description)
                settings.activitySettings().setActivityTravelsafeDetails(
                    ActivityTravelsafeDetailsResponse(
                        startPosition = origin.toTravelsafeLocation(),
                        endPosition = destination.toTravelsafeLocation(),
                        method = TravelsafeMethod(value = methodApi, name = context.getString(travelMethod))
                    )
                )
                context().closeThis()
            } catch (e: ServerException) {
                // A connection error shows a message and closes the screen. Any other server error
                // goes to ServerErrorDialog, and the screen stays open.
                if (e is ServerException.Connection) {
                    androidContext()?.let { view()?.showEvent(it.getString(R.string.activity_connection_error)) }
                    context()?.closeThis()
                } else {
                    ServerErrorDialog.handle(e, R.string.activity_connection_error, androidContext())
                }
            } finally {
                hideLoading?.run()
            }
        }
    }

    // A null name becomes an empty string, the reverse of toLocationDescription.
    private fun LocationDescription.toTravelsafeLocation() = TravelsafeLocation(name ?: "", latitude, longitude)

    // The same layout as the description ConfirmationScreen sends when the journey starts.
    private fun journeyDescription(context: Context, origin: LocationDescription, destination: LocationDescription) = """
            From: ${origin.name ?: ""}
            To: ${destination.name ?: ""}
            Method: ${context.getString(travelMethod)}
            $NOTES_MARK$notes$NOTES_MARK
        """.trimIndent()

    companion object {
        private const val SCOPE_NAME = "CreateJourneyScreen"
        // These limits cap the hour and minute fields and the travel time taken from a route.
        private const val MAX_DURATION_HOURS = 23
        private const val MAX_DURATION_MINUTES = 59
        private const val NOTES_MARK = '\u200e'

        // The server's codes for the travel methods, as ConfirmationScreen sends them.
        private val travelMethodApiCodes = mapOf(
            R.string.travel_method_walking to 0,
            R.string.travel_method_driving to 1,
            R.string.travel_method_public_transport to 2,
            R.string.travel_method_cycling to 3,
            R.string.travel_method_taxi_passenger to 4
        )

        // The route profile each travel method is timed with.
        private val travelModes = mapOf(
            R.string.travel_method_walking to "walking",
            R.string.travel_method_driving to "driving",
            R.string.travel_method_public_transport to "transit",
            R.string.travel_method_cycling to "cycling",
            R.string.travel_method_taxi_passenger to "driving"
        )
    }
}
