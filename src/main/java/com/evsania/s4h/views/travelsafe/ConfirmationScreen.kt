/*
 * A view controller that shows a summary of a planned journey and, once the user confirms, starts
 * a travelsafe activity on the server. spawnView injects dependencies and builds formattedNotes,
 * which requestActivityStart later sends as the activity description, so the view must be spawned
 * before a start is requested. onActivate opens the service connection that the new-API path reads
 * from. After a successful start, or after a connection error, onActivitySet turns on forced
 * position tracking and closes the Android activity with RESULT_OK.
 */
package com.evsania.s4h.views.travelsafe

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.service.ConnectServiceOperation
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.api.error.ServerException
import com.evsania.s4h.R
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.contexts.AppGlobalState
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.StartActivity
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetails
import com.evsania.s4h.data.network.models.ActivityTravelsafeDetailsResponse
import com.evsania.s4h.data.network.models.TravelsafeLocation
import com.evsania.s4h.data.network.models.TravelsafeMethod
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.evsania.s4h.views.ServerErrorDialog
import com.evsania.s4h.views.dialogs.Dialogs
import javax.inject.Inject
import kotlinx.coroutines.launch
import toothpick.Toothpick

/**
 * travelMethod is a string resource id: it is matched against R.string ids to pick the API method
 * code, and it is resolved with getString to get the method's display name.
 */
class ConfirmationScreen<ContextType : HaveAndroidContext>(
    private val origin: LocationDescription,
    private val destination: LocationDescription,
    private val travelMethod: Int,
    private val hours: Int,
    private val minutes: Int,
    private val notes: String,
    private val isWelfareCheckActive: Boolean,
    private val welfare: Int
) : BasicViewController<ContextType, ConfirmationView>(), ConfirmationInterface
        where ContextType : HaveSettings, ContextType : OptionsNavigation, ContextType : AppGlobalState, ContextType : StartActivity {
    @Inject
    lateinit var activityApi: ActivityApi

    // Marked transient, so it is left out of serialization; it is assigned only in onActivate, so
    // the new-API branch of requestActivityStart needs onActivate to have run first.
    @Transient
    private lateinit var serviceConnection: ConnectServiceOperation<EvsaniaServiceInterface>
    var formattedNotes: String = ""

    override fun onActivate(context: ContextType) {
        super.onActivate(context)

        // The connection callback ignores the interface it receives; the interface is read later
        // through api(), which may be empty if the service is not yet bound.
        serviceConnection = ConnectServiceOperation(
            androidContext(),
            EvsaniaService::class.java
        ) { ssi -> }
    }

    override fun spawnView(): ConfirmationView {
        // Injection fills activityApi, so requestActivityStart relies on this having happened.
        Toothpick.inject(this, Toothpick.openScopes("AppScope", "ConfirmationScreen"))
        val originName = origin.name ?: ""
        val destinationName = destination.name ?: ""
        var method: String = ""
        // Without an Android context the method line stays empty.
        androidContext()?.getString(travelMethod)?.let { method = it }

        // Notes are wrapped in left-to-right marks (U+200E)
        formattedNotes = """
            From: $originName
            To: $destinationName
            Method: $method
            ${'\u200e'}$notes${'\u200e'}
        """.trimIndent()

        return ConfirmationView(this, origin, destination, travelMethod, hours, minutes,
                formattedNotes, notes, isWelfareCheckActive, welfare)
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    private fun addEvent(event: String) {
        view()?.showEvent(event)
    }

    override fun requestActivityStart() {
        val description = formattedNotes
        // Any id not listed below keeps code 4, the same code as taxi passenger; for example,
        // cycling maps to 3 and public transport maps to 2.
        var travelMethodApi: Int = 4
        when (travelMethod) {
            R.string.travel_method_walking -> travelMethodApi = 0
            R.string.travel_method_driving -> travelMethodApi = 1
            R.string.travel_method_cycling -> travelMethodApi = 3
            R.string.travel_method_public_transport -> travelMethodApi = 2
            R.string.travel_method_taxi_passenger -> travelMethodApi = 4
        }

        // With no settings the request is dropped silently, and it is also dropped when the phone
        // number has not been verified.
        val settings = context()?.settings() ?: return

        if (settings.codePhoneVerifiedWith().isPresent) {
            lifecycleScope.launch {
                val hideLoading = view()?.showLoading()
                try {
                    val ctx = androidContext() ?: return@launch
                    if (settings.useNewApi()) {
                        val ssi = serviceConnection.api().orElse(null) ?: return@launch
                        // On the new API, an alarm that is already current blocks the start: a
                        // dialog is shown instead, and the finally block still hides the loading
                        // indicator.
                        if (activityApi.currentAlarmNew()) {
                            Dialogs.showAlarmCreatedForActivity(ctx, ssi)
                            return@launch
                        }
                    }
                    // Duration is in minutes, so 1 hour 30 minutes gives 60 + 30 = 90.
                    val duration = hours * 60 + minutes
                    val positionSenderSettings = settings.activitySettings()
                    positionSenderSettings.setDuration(duration)
                    activityApi.activityStart(
                        duration, description, isWelfareCheckActive, welfare, "",
                        activityTravelsafeDetails = ActivityTravelsafeDetails(
                            startPosition = TravelsafeLocation(origin.name ?: "", origin.latitude, origin.longitude),
                            endPosition = TravelsafeLocation(destination.name ?: "", destination.latitude, destination.longitude),
                            method = travelMethodApi
                        ),
                        activityType = ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY
                    )

                    // The local activity state is written only after activityStart returns without
                    // throwing; the stored details carry the method's display name alongside its
                    // code.
                    settings.activitySettings().setTravelsafeActivityWasExtended(false)
                    settings.activitySettings().setDescription(description)
                    settings.activitySettings().setActivityTravelsafeDetails(
                        ActivityTravelsafeDetailsResponse(
                            startPosition = TravelsafeLocation(origin.name ?: "", origin.latitude, origin.longitude),
                            endPosition = TravelsafeLocation(destination.name ?: "", destination.latitude, destination.longitude),
                            method = TravelsafeMethod(value = travelMethodApi, name = androidContext()!!.getString(travelMethod)),
                        )
                    )

                    onActivitySet()
                } catch (e: ServerException) {
                    // A connection failure is still treated as a set activity, so the screen
                    // reports the event and closes. Any other server error shows an error dialog
                    // and leaves the screen open.
                    if (e is ServerException.Connection) {
                        androidContext()?.let {
                            addEvent(it.getString(R.string.activity_connection_error))
                        }
                        onActivitySet()
                    } else {
                        ServerErrorDialog.handle(e, R.string.activity_connection_error, androidContext())
                    }
                } finally {
                    hideLoading?.run()
                }
            }
        }
    }

    private fun onActivitySet() {
        val settings = context()?.settings()
        // Tracking is forced on only when the stored activity type is TRAVELSAFE_ACTIVITY.
        if (settings != null && settings.activitySettings().activityType() == ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY) {
            settings.positionSenderSettings().setTravelsafeForcedTrackingEnabled(true)
            settings.positionSenderSettings().setSend(true)
            settings.positionSenderSettings().setEnabled(true)
            settings.positionSenderSettings().setTrackingMinInterval(5)
        }

        // If the context is not an Activity, no result is set and nothing is finished.
        val activity = androidContext() as? Activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent())
        activity.finish()
    }

    // Going back closes this screen without starting any activity.
    override fun onBackPressed() {
        context().closeThis()
    }

}
