/*
 * Plans, starts and stops a Travelsafe journey under Robolectric. The setup uses a shadowed
 * Geocoder, granted location permissions, a simulated GPS fix, and one address stored in the
 * address database before the app starts. Each screen the journey opens for a result runs through
 * forResult, which builds the child from the started intent and returns its result to the parent's
 * onActivityResult; the calls nest where one child opens another. The test then checks the
 * backend's recorded activity, its description and expiry, and the locally stored activity type.
 * Finally it checks that stopping the journey changes the backend status.
 */
package com.evsania.s4h.views.travelsafe

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.ActivitySettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.tap
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.views.travelsafe.persistence.Address
import com.evsania.s4h.views.travelsafe.persistence.AddressDatabase
import com.evsania.s4h.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.time.Instant
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TravelsafeJourneyTest.Geocoding::class])
class TravelsafeJourneyTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The geocoding service's part: it names every place the same, with no street name. */
    @Implements(Geocoder::class)
    class Geocoding {
        // Every coordinate gets the same single result and maxResults is ignored, so the start
        // point shows up as "Westminster, London" among the recent addresses.
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> =
            listOf(android.location.Address(Locale.UK).apply { setAddressLine(0, "Westminster, London"); countryName = "United Kingdom" })
    }

    /** Opens the screen [parent] started for a result, lets [act] work in it, and hands its result back as Android does. */
    private fun forResult(parent: Activity, act: (OptionsActivity) -> Unit) {
        var started: ShadowActivity.IntentForResult? = null
        // Polls until the parent has started a screen for a result, keeping the intent and request
        // code that go back to it.
        waitFor { shadowOf(parent).nextStartedActivityForResult?.also { started = it } != null }
        // Taking this start off the application's queue leaves that queue holding only later
        // starts.
        shadowOf(app).nextStartedActivity // the same start, as the application saw it
        val child = Robolectric.buildActivity(OptionsActivity::class.java, started!!.intent).setup().get()
        act(child)
        // The child's result code and data are read only after it finishes.
        waitFor { child.isFinishing }
        // Robolectric's receiveResult tells requests apart by their intents alone, and these differ
        // only in their extras: the result goes back under its request code, as Android sends it.
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(parent, started!!.requestCode, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        // Runs whatever the parent posted while handling the result, before the caller goes on.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Goes from the main screen through the options to the Travelsafe screen. It is used once to
     * plan the journey and again to stop it.
     */
    private fun openTravelsafe(home: Activity): OptionsActivity {
        home.findViewById<View>(R.id.options_button).performClick()
        startNext(OptionsActivity::class.java).tap(Feature.TravelsafeFeature)
        return startNext(OptionsActivity::class.java)
    }

    @Test
    fun `a journey to a saved address is planned with the travel time entered, confirmed, and stopped`() {
        val server = startBackend()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // An address kept from an earlier journey.
        runBlocking {
            AddressDatabase.getDatabase(app).addressDao()
                .insertAddress(Address("Harbour office", "1 Quay Street", "51.507_-0.09", 51.507, -0.09, true))
        }
        val home = startMain(registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102"))
        // The phone's part: a GPS fix, the journey's start.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 51.5; longitude = -0.12; accuracy = 5f; time = System.currentTimeMillis() })

        val journey = openTravelsafe(home)
        // With no start chosen yet, the start field shows the current-location text.
        assertEquals(app.getString(R.string.journey_current_location), journey.findViewById<TextView>(R.id.start_text).text)
        journey.findViewById<View>(R.id.start_layout).performClick()
        // Confirming the start screen keeps the simulated fix, which then appears as the first
        // recent address.
        forResult(journey) { start -> start.findViewById<View>(R.id.update_start_point).performClick() }
        journey.findViewById<View>(R.id.destination_header).performClick()
        forResult(journey) { destination ->
            destination.findViewById<View>(R.id.location_name).performClick()
            // The address list is a third screen that the destination screen starts for a result,
            // so this forResult nests inside the outer one.
            forResult(destination) { addresses ->
                val list = addresses.findViewById<RecyclerView>(R.id.addresses_recycler)
                val saved = (list.adapter as AddressesAdapter).mDataList
                // The recent ones: the start point just chosen, and the address of the earlier journey.
                waitFor { saved.map { (it as Address).title } == listOf("Recent", "Westminster, London", "Harbour office") }
                assertEquals("United Kingdom", (saved[1] as Address).subtitle)
                // A RecyclerView creates no view holders until it is laid out; without this,
                // findViewHolderForAdapterPosition returns null.
                list.layout(0, 0, 1080, 1920)
                // Position 2 is "Harbour office" in the list order awaited above.
                list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            }
            destination.findViewById<View>(R.id.update_destination_point).performClick()
        }
        assertEquals("Harbour office", journey.findViewById<TextView>(R.id.destination_header).text)
        // Walking is timed by the Directions API, which can't be reached: the duration is entered.
        journey.findViewById<Spinner>(R.id.travel_method_spinner).setSelection(1)
        // One hour is the duration the expiry check below relies on.
        journey.findViewById<EditText>(R.id.duration_hours).setText("1")
        journey.findViewById<View>(R.id.next_button).performClick()
        forResult(journey) { confirmation -> confirmation.findViewById<View>(R.id.next_button).performClick() }

        // single() fails unless the backend holds exactly one activity, the journey just started.
        val started = server.activities().single()
        assertEquals(20, started.status())
        assertTrue(started.description().contains("To: Harbour office\nMethod: Walking"))
        // Expiry about one hour out: toMinutes truncates, so 59 min 59 s gives 59, and the range
        // allows for the time spent since the duration was entered.
        assertTrue(Duration.between(Instant.now(), started.expires()).toMinutes() in 58..60)
        assertTrue(journey.isFinishing)
        // The started journey is also recorded locally as a Travelsafe activity.
        assertEquals(ActivitySettings.ActivityType.TRAVELSAFE_ACTIVITY, SettingsManager.instance(app).activitySettings().activityType())

        // Reopening the screen while the journey runs offers the stop button.
        val edit = openTravelsafe(home)
        edit.findViewById<View>(R.id.stop_journey_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { edit.isFinishing }
        // There is still one activity on the backend: stopping changes its status from 20 to 40
        // instead of adding a new activity.
        assertEquals(40, server.activities().single().status())
    }
}
