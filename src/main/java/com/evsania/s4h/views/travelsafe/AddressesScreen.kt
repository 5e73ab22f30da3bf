/*
 * Lets the user pick a saved or searched place and hands its coordinates back to the calling
 * activity as its result. Searches run Google Places text search and autocomplete, both limited to
 * a box around the last known position from PositionObtainer. The results are merged with
 * autocomplete entries first and de-duplicated by place id. Tapping an address that already has
 * coordinates finishes at once; otherwise its place details are fetched first, and then
 * coordinatesFetched packs a LocationDescription into the result intent. The Places client and the
 * address repository are created on first use and kept in fields, and each Places call needs
 * Places.initialize to have run beforehand.
 */
package com.evsania.s4h.views.travelsafe

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.api.net.SearchByTextRequest
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.contexts.HaveSettings
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.contexts.StartActivity
import com.evsania.s4h.service.PositionObtainer
import com.evsania.s4h.views.travelsafe.persistence.Address
import com.evsania.s4h.views.travelsafe.persistence.AddressDatabase
import com.evsania.s4h.views.travelsafe.persistence.AddressRepository
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class AddressesScreen<ContextType> : BasicViewController<ContextType, AddressesView>(), AddressesInterface
where ContextType : HaveAndroidContext, ContextType : HaveSettings, ContextType : OptionsNavigation, ContextType : StartActivity {
    // Created by whichever Places call runs first and reused after that; it stays null while no
    // Android context is available, and the callers then return nothing.
    private var placesClient: PlacesClient? = null
    // Built from the address database's DAO on the first removal, then reused for later removals.
    private var repository: AddressRepository? = null

    override fun onActivate(context: ContextType) {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY;

        OkHttpClient.Builder().addInterceptor(interceptor)
        super.onActivate(context)
    }

    override fun spawnView(): AddressesView {
        return AddressesView(this)
    }

    override fun androidContext(): Context? {
        return context()?.androidContext()
    }

    override fun onBackPressed() {
        context().closeThis();
    }

    // Runs on the IO dispatcher because the deletion goes to the database. The repository is
    // created inside that coroutine on the first call, and the delete is skipped when no context
    // exists to open the database.
    override fun removeAddress(address: Address) {
        CoroutineScope(Dispatchers.IO).launch {
            repository ?: let{
                val reminderDao = androidContext()?.let { AddressDatabase.getDatabase(it).addressDao() }
                repository = reminderDao?.let { AddressRepository.getInstance(it) }
            }

            repository?.deleteAddress(address)
        }
    }

    // Only an address with both lat and lng skips the lookup. Otherwise data.id is sent as a
    // Places place id, and the fetched coordinates are written back into the same Address before
    // finishing. Any exception, including one from a null context in the !! calls, is printed and
    // swallowed, so the screen simply stays open.
    override fun addressTapped(data: Address) {
        try {
            if (data.lat != null && data.lng != null) {
                coordinatesFetched(data)
            } else {

                Places.initialize(
                    this.androidContext()!!, this.androidContext()!!.getString(
                        R.string.google_api_token
                    )
                )

                placesClient ?: let {
                    placesClient = this.androidContext()?.let { Places.createClient(it) }
                }

                val placeFields = listOf(Place.Field.ID, Place.Field.ADDRESS, Place.Field.LAT_LNG)

                val request = FetchPlaceRequest.newInstance(data.id, placeFields)

                placesClient?.fetchPlace(request)?.addOnSuccessListener { response ->
                    val place = response.place
                    // When the fetched place has no LatLng, nothing further happens and no result
                    // is set.
                    place.latLng?.let {
                        data.lat = it.latitude
                        data.lng = it.longitude

                        coordinatesFetched(data)
                    }
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Acts only when the Android context is an Activity. A missing lat or lng becomes 0.0, and the
    // description is stamped with the current time.
    override fun coordinatesFetched(coordinates: Address) {
        val activity: Activity? = this.androidContext() as? Activity
        activity?.let {

            val intent = Intent()
            val locationDescription = LocationDescription(
                coordinates.lat ?: 0.0,
                coordinates.lng ?: 0.0, Date(),
                coordinates.title,
                coordinates.subtitle
            )
            locationDescription.putToIntent(intent)

            it.setResult(Activity.RESULT_OK, intent)

            // Finishing right after setResult delivers the intent to whoever started this activity
            // for a result.
            it.finish()
        }
    }

    // A failed text search is logged and leaves its results empty, so autocomplete suggestions are
    // still returned. Any other failure, such as a null context during initialization, yields an
    // empty list.
    override suspend fun searchPlaces(query: String): List<PlaceResult> {
        try {
            if (!Places.isInitialized()) {
                Places.initialize(
                    androidContext()!!, androidContext()!!.getString(
                        R.string.google_api_token
                    )
                )
            }

            var results = emptyList<PlaceResult>()
            try {
                val places = searchByText(query)
                results = places.map { PlaceResult(it.name, it.address ?: "", it.id ?: "") }
            } catch (ex: Exception) {
                Log.e("PLACES_RESPONSE", "Error: $ex")
            }
            Log.d("G_RESPONSE:places", results.toString())

            val predictions = getAutocomplete(query)
            Log.d("G_RESPONSE:autocomplete", predictions.toString())

            val predictionResults = predictions.map {
                PlaceResult(
                    it.getPrimaryText(null).toString(),
                    it.getFullText(null).toString(),
                    it.placeId
                )
            }

            // Autocomplete entries come first, so the autocomplete version wins when both sources
            // return the same place id. For example, predictions [A, B] and text results [B, C]
            // give [A, B, C], with B taking its autocomplete titles.
            val all: List<PlaceResult> = predictionResults + results
            val seen = mutableSetOf<String?>()
            // seen.add returns false for an id that is already present, which drops later
            // duplicates and keeps the order of first occurrence.
            val distinct = all.filter { seen.add(it.placeId) }
            return distinct
        } catch (ex: Exception) {
            Log.e("G_RESPONSE", "Error: $ex")
            return emptyList()
        }
    }


    // Returns the likelihoods for the device's current place. It returns an empty list when
    // neither fine nor coarse location permission is granted, when there is no client, or when the
    // request does not succeed in time.
    private fun getNearbyPlaces(): List<PlaceLikelihood> {
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS)
        val request = FindCurrentPlaceRequest.builder(placeFields).build()

        placesClient ?: let {
            placesClient = androidContext()?.let { Places.createClient(it) }
        }

        if (ActivityCompat.checkSelfPermission(
                this.androidContext()!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this.androidContext()!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return emptyList()
        }

        val response = placesClient?.findCurrentPlace(request) ?: return emptyList()

        try {
            // Tasks.await blocks the calling thread for at most 10 seconds. A timeout or failure
            // is only printed; the isSuccessful check below then turns an unfinished task into an
            // empty list.
            Tasks.await(response, 10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (response.isSuccessful) {
            val findCurrentPlaceResponse = response.result
            findCurrentPlaceResponse?.let {
                return it.placeLikelihoods
            }

        }

        return emptyList()
    }

    suspend fun searchByText(constraint: CharSequence?): List<Place> {

        if (!Places.isInitialized()) {
            Places.initialize(
                androidContext()!!, androidContext()!!.getString(
                    R.string.google_api_token
                )
            )
        }

        // Without a last known position no request is made at all.
        val position = PositionObtainer.instance(this.androidContext()).lastLocation() ?: return emptyList()
        // Half-size of the search box around the last known position, in degrees
        val radiusDegrees = 8.983111749910169

        // The box extends radiusDegrees on every side of the position. For example, a position at
        // 40.0, -3.0 gives a south-west corner near 31.017, -11.983 and a north-east corner near
        // 48.983, 5.983.
        val bounds = LatLngBounds(
            LatLng(position.lat() - radiusDegrees, position.lon() - radiusDegrees),
            LatLng(position.lat() + radiusDegrees, position.lon() + radiusDegrees),
        )

        val placeFields = listOf(
            Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
        )

        val request =
            SearchByTextRequest.builder(constraint.toString(), placeFields).setLocationRestriction(
                RectangularBounds.newInstance(bounds)
            ).build()

        placesClient ?: let {
            placesClient = this.androidContext()?.let { Places.createClient(it) }
        }

        // A null client, from having no context, ends the search with an empty list.
        var response = placesClient?.searchByText(request) ?: return emptyList()

        try {
            // Blocks the current thread for up to 10 seconds. A timeout is printed and leaves the
            // task unsuccessful, so the method returns an empty list.
            Tasks.await(response, 10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (response.isSuccessful) {
            val result = response.result
            return result?.places ?: emptyList()
        }

        return emptyList()
    }

    // Uses the same box as searchByText and also sets the position as origin, which lets
    // predictions carry distanceMeters. Each call gets a fresh session token.
    suspend fun getAutocomplete(constraint: CharSequence?): List<AutocompletePrediction> {
        if (!Places.isInitialized()) {
            Places.initialize(
                androidContext()!!, androidContext()!!.getString(
                    R.string.google_api_token
                )
            )
        }

        val position = PositionObtainer.instance(this.androidContext()).lastLocation() ?: return emptyList()
        // Half-size of the search box around the last known position, in degrees
        val radiusDegrees = 8.983111749910169

        val bounds = LatLngBounds(
            LatLng(position.lat() - radiusDegrees, position.lon() - radiusDegrees),
            LatLng(position.lat() + radiusDegrees, position.lon() + radiusDegrees),
        )
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder().setOrigin(
            com.google.android.gms.maps.model.LatLng(
                position.lat(),
                position.lon()
            )
        )
            .setLocationRestriction(
                RectangularBounds.newInstance(bounds)
            ).setSessionToken(token)
            .setQuery(constraint.toString()).build()

        placesClient ?: let {
            placesClient = this.androidContext()?.let { Places.createClient(it) }
        }
        var response = placesClient?.findAutocompletePredictions(request) ?: return emptyList()

        try {
            Tasks.await(response, 10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (response.isSuccessful) {
            val result = response.result
            // Predictions without a distance are dropped and the rest are ordered nearest first.
            // For example, distances 900, null and 120 give the 120 entry, then the 900 one.
            val items = result?.autocompletePredictions
                ?.filter { it.distanceMeters != null }
                ?.sortedBy { it.distanceMeters }

            return items ?: emptyList()
        }

        return emptyList()
    }
}
