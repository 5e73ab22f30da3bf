/*
 * Shows the start-point screen (title, last-update time, location name and map) and forwards taps
 * to the StartPointInterface controller. The selected point lives in currentLocation together with
 * its derived currentAddress. It is seeded from initialLocation by reverse geocoding at
 * construction, then replaced by map taps or by the refresh callback installed on the controller.
 * After each change, showCurrentLocation and setCurrentMarker keep the labels and marker in step.
 * Map taps geocode on a background thread and post the result back before touching any state.
 */
package com.evsania.s4h.views.travelsafe

import android.Manifest
import android.content.pm.PackageManager
import android.location.Geocoder
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.evsania.s4h.R
import com.evsania.s4h.utils.KeyboardUtils
import com.evsania.s4h.views.travelsafe.persistence.Address
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StartPointView(
    controller: StartPointInterface,
    private val isCurrentLocation: Boolean,
    private val isGoodLocation: Boolean,
    private val initialLocation: LocationDescription?
) : BasicView<StartPointInterface>(controller, R.layout.view_start_point) {
    private val titleView: TextView = view().findViewById(R.id.title)
    private val lastUpdatedView: TextView = view().findViewById(R.id.last_updated)
    private val locationNameView: TextView = view().findViewById(R.id.location_name)
    private val updateStartPointView: View = view().findViewById(R.id.update_start_point)
    private val map: MapView = view().findViewById(R.id.map)
    /**
     * Locale.ROOT keeps the time text independent of the device language.
     */
    private val timeFormat: DateFormat =
        SimpleDateFormat(view().resources.getString(R.string.start_point_time_format), Locale.ROOT)
    private var currentLocation: LocationDescription? = null
    private var currentAddress: Address? = null
    private var googleMap: GoogleMap? = null
    private var currentMarker: Marker? = null

    /**
     * A non-null value also rebuilds currentAddress, whose id joins latitude and longitude:
     * 48.8566 and 2.3522 give "48.8566_2.3522". A null value clears currentLocation but leaves
     * currentAddress as it was.
     */
    private fun setCurrentLocation(value: LocationDescription?) {
        value?.let {addres->
            val uniqueID = "${value.latitude}_${value.longitude}"

            currentAddress = Address(
                addres.name,
                addres.description,
                uniqueID,
                addres.latitude,
                addres.longitude
            )
        }
        currentLocation = value
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
    }

    init {
        ViewClickHandler.catchClick(
            view(),
            R.id.location_name
        ) {
            controller.onFindAddressTapped()
        }
        ViewClickHandler.catchClick(
            view(),
            R.id.back_button
        ) {
            hideKeyboard()
            controller().onBackPressed()
        }
        ViewClickHandler.catchClick(
            view(),
            R.id.update_start_point
        ) {
            // The update button does nothing until a location has been selected.
            currentLocation?.also {
                hideKeyboard()
                controller().onUpdateStartLocation(
                    it,
                    currentAddress
                )
            }
        }
        showTitle()
        // Only a good initial location is shown at start, and it is geocoded synchronously during
        // construction. A geocoder hit replaces the name with the first address line and the
        // description with street and country. An empty result keeps initialLocation unchanged,
        // and an IOException leaves no location selected.
        if (isGoodLocation && initialLocation != null) {
            val geocoder = Geocoder(view().context, Locale.getDefault())
            try {
                val list = geocoder.getFromLocation(initialLocation.latitude, initialLocation.longitude, 1)
                if (list!= null && list.isNotEmpty()){
                    val aux = list[0].getAddressLine(0)
                    // A missing part is left out, e.g. "France" for an address with no street.
                    val uniqueID = listOfNotNull(list[0].thoroughfare, list[0].countryName).joinToString(",")
                    setCurrentLocation(
                        LocationDescription(
                            initialLocation.latitude, initialLocation.longitude, Date(),
                            name = aux,
                            description = uniqueID

                        )
                    )
                }else{
                    setCurrentLocation(initialLocation)
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        showCurrentLocation()

        initMap()

        // The controller invokes this with locations from activity results. It refreshes state,
        // title, labels and marker.
        controller().refresh = {
            setCurrentLocation(it)
            showTitle()
            showCurrentLocation()
            setCurrentMarker()
        }
    }

    /**
     * Current and good gives the current-location title; current but not good gives
     * choose-location; not current gives selected-location whatever isGoodLocation is.
     */
    private fun showTitle() {
        if (isCurrentLocation) {
            if (isGoodLocation) {
                titleView.setText(R.string.start_point_current_location)
            } else {
                titleView.setText(R.string.start_point_choose_location)
            }
        } else {
            titleView.setText(R.string.start_point_selected_location)
        }
    }

    /**
     * With a location, shows the formatted time and the name, or the coordinates through a format
     * string when the name is null, and reveals the update button. Without one, clears and hides
     * all three views.
     */
    private fun showCurrentLocation() {
        currentLocation?.also {
            lastUpdatedView.text = view().resources.getString(
                R.string.start_point_last_updated,
                timeFormat.format(it.date)
            )
            lastUpdatedView.visibility = View.VISIBLE
            locationNameView.text = currentLocation?.name
                ?: view().resources.getString(
                    R.string.start_point_location_format,
                    currentLocation!!.latitude,
                    currentLocation!!.longitude
                )
            locationNameView.visibility = View.VISIBLE
            updateStartPointView.visibility = View.VISIBLE
        } ?: {
            lastUpdatedView.text = ""
            lastUpdatedView.visibility = View.GONE
            locationNameView.text = ""
            locationNameView.visibility = View.GONE
            updateStartPointView.visibility = View.GONE
        }()
    }

    /**
     * The MapView lifecycle is driven by hand: onCreate with no saved state here, and onResume
     * once the map is ready. All marker work waits until getMapAsync delivers googleMap.
     */
    private fun initMap() {
        map.onCreate(null)
        map.getMapAsync {
            googleMap = it
            // A selected location is centred at zoom 17 with a marker. Otherwise the camera only
            // moves to initialLocation at the wider zoom 13, with no marker.
            currentLocation?.also { location ->
                googleMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(location.latitude, location.longitude),
                        17.0f
                    )
                )
                setCurrentMarker()
            } ?: initialLocation?.also { location ->
                googleMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(location.latitude, location.longitude),
                        13.0f
                    )
                )
            }
            // The my-location layer is enabled only if fine or coarse location permission is
            // already granted; no permission is requested here.
            if (ActivityCompat.checkSelfPermission(
                    controller().androidContext()!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    controller().androidContext()!!,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                googleMap!!.isMyLocationEnabled = true
                googleMap!!.uiSettings.isMyLocationButtonEnabled = true
            }

            map.onResume()

            googleMap!!.setOnMapClickListener { latLng ->
                hideKeyboard()
                Log.d("START_POINT_VIEW", latLng.toString())
                val geocoder = Geocoder(view().context, Locale.getDefault())
                // Geocoding blocks, so it runs on a new thread, and map.post hands the list back
                // to the UI thread where state and views change. An IOException is printed and the
                // tap leaves the previous selection unchanged.
                Thread {
                try {
                    val list = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                    map.post {
                    if (list!= null && list.isNotEmpty()){
                        val aux = list[0].getAddressLine(0)
                        val uniqueID = listOfNotNull(list[0].thoroughfare, list[0].countryName).joinToString(",")
                        setCurrentLocation(
                            LocationDescription(
                                latLng.latitude, latLng.longitude, Date(),
                                name = aux,
                                description = uniqueID

                            )
                        )
                        setCurrentMarker()
                        showCurrentLocation()
                    }else{
                        // Without a geocoder result, the point is stored with only its coordinates
                        // and the current time.
                        setCurrentLocation(
                            LocationDescription(
                                latLng.latitude, latLng.longitude, Date()
                            )
                        )
                        setCurrentMarker()
                        showCurrentLocation()
                    }
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }
                }.start()
            }
        }
    }

    /**
     * Does nothing before the map is ready. Afterwards it moves the existing marker, or adds one
     * on first use instead of stacking another. Once googleMap is set, currentLocation must be
     * non-null here.
     */
    private fun setCurrentMarker() {
        if (googleMap != null) {
            val latLng =
                LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            currentMarker?.also {
                it.position = latLng
            } ?: run {
                currentMarker = googleMap!!.addMarker(
                    MarkerOptions().position(latLng).title(
                        view().resources.getString(
                            R.string.start_point_marker_title
                        )
                    )
                )
            }
        }
    }
}
