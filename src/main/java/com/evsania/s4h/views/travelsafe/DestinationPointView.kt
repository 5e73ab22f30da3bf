/*
 * Shows a map on which the user chooses a destination, and keeps one selected location that drives
 * the title, the labels, a single marker and the confirm button. During construction it
 * reverse-geocodes a usable initial location, fills the labels, prepares the map and installs the
 * controller's refresh callback, so later picks from elsewhere redraw the same state. Each map tap
 * is geocoded on a background thread, and map.post brings the result back to the UI thread. The
 * confirm button passes currentLocation and currentAddress to the controller.
 */
package com.evsania.s4h.views.travelsafe

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.location.Geocoder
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

class DestinationPointView(
    controller: DestinationPointInterface,
    private val isCurrentLocation: Boolean,
    private val isGoodLocation: Boolean,
    private val initialLocation: LocationDescription?
) : BasicView<DestinationPointInterface>(controller, R.layout.view_destination_point) {
    private val titleView: TextView = view().findViewById(R.id.title)
    private val lastUpdatedView: TextView = view().findViewById(R.id.last_updated)
    private val locationNameView: TextView = view().findViewById(R.id.location_name)
    private val updateDestinationPointView: View = view().findViewById(R.id.update_destination_point)
    private val map: MapView = view().findViewById(R.id.map)

    /**
     * Stays null until the getMapAsync callback runs; until then setCurrentMarker does nothing.
     */
    private var googleMap: GoogleMap? = null

    private val timeFormat: DateFormat = SimpleDateFormat(
        view().resources.getString(R.string.start_point_time_format), Locale.ROOT
    )

    /**
     * Null means nothing is selected yet, so showCurrentLocation hides the labels and the confirm
     * button.
     */
    private var currentLocation: LocationDescription? = null

    private var currentAddress: Address? = null
    /**
     * A single marker is created once and then moved, so the map never shows more than one.
     */
    private var currentMarker: Marker? = null

    init {
        ViewClickHandler.catchClick(view(), R.id.back_button) {
            hideKeyboard()
            controller().onBackPressed()
        }
        // Taps are ignored until some location has been selected.
        ViewClickHandler.catchClick(view(), R.id.update_destination_point) {
            currentLocation?.let{
                hideKeyboard()
                controller().onUpdateDestinationLocation(it, currentAddress)
            }
        }
        ViewClickHandler.catchClick(view(), R.id.location_name) {
            controller.onFindAddressTapped()
        }

        showTitle()

        // This geocoding call blocks the thread that builds the view, and it asks for only one
        // result.
        if(isGoodLocation && initialLocation != null) {
            val geocoder =  Geocoder(view().context, Locale.getDefault())
            try {
                val addresses: List<android.location.Address>? = geocoder.getFromLocation(initialLocation.latitude, initialLocation.longitude, 1)
                if (addresses.isNullOrEmpty()) {
                    // When the geocoder finds nothing, the raw initial location is used without an
                    // address.
                    setCurrentLocation(initialLocation)
                } else {
                    val address = addresses[0].getAddressLine(0)
                    // The description is the thoroughfare and country name joined by a comma, leaving
                    // out a missing one.
                    val country = listOfNotNull(addresses[0].thoroughfare, addresses[0].countryName).joinToString(",")
                    setCurrentLocation(LocationDescription(initialLocation.latitude, initialLocation.longitude, Date(), address, country))
                }
            } catch (e: IOException) {
                // After an IOException, currentLocation stays null, so the labels and the confirm
                // button stay hidden.
                e.printStackTrace()
            }
        }

        showCurrentLocation()
        initMap()
        // When the controller receives a picked location, this callback replaces the selection and
        // redraws the title, the labels and the marker.
        controller()::refresh.set { locationDescription ->
            setCurrentLocation(locationDescription)
            showTitle()
            showCurrentLocation()
            setCurrentMarker()
        }
    }

    private fun setCurrentLocation(location: LocationDescription?) {
        location?.let{
            // The id comes from the coordinates, so latitude 41.4 and longitude 2.17 always give
            // "41.4_2.17".
            val id = "${it.latitude}_${it.longitude}"
            currentAddress = Address(it.name, it.description, id, it.latitude, it.longitude)
        }
        // A null location clears currentLocation but leaves the previous currentAddress in place.
        currentLocation = location
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
    }

    private fun showTitle() {
        // The first flag picks the branch: current and good gives the page title, current and not
        // good gives "choose location", and not current always gives "selected location".
        if(isCurrentLocation) {
            if(isGoodLocation) {
                titleView.setText(R.string.destination_point_page_title)
            } else {
                titleView.setText(R.string.destination_point_choose_location)
            }
        } else {
            titleView.setText(R.string.destination_point_selected_location)
        }
    }

    private fun showCurrentLocation() {
        if(currentLocation != null) {
            val lastUpdatedViewText = view().resources.getString(R.string.start_point_last_updated, timeFormat.format(currentLocation!!.date))
            lastUpdatedView.setText(lastUpdatedViewText)
            lastUpdatedView.visibility = View.VISIBLE

            // When the name is null, the label shows the coordinates formatted with a resource
            // string instead.
            var locationName = currentLocation!!.name ?: view().resources.getString(R.string.start_point_location_format, currentLocation!!.latitude, currentLocation!!.longitude)
            locationNameView.setText(locationName)
            locationNameView.visibility = View.VISIBLE

            updateDestinationPointView.visibility = View.VISIBLE
        } else {
            lastUpdatedView.setText("")
            lastUpdatedView.visibility = View.GONE

            locationNameView.setText("")
            locationNameView.visibility = View.GONE

            updateDestinationPointView.visibility = View.GONE
        }
    }

    private fun initMap() {
        // The MapView is created with no saved state, and it is resumed inside the async callback
        // once setup is done.
        map.onCreate(null)
        map.getMapAsync {
            googleMap = it
            // A selected location gets zoom 17 and a marker; otherwise the raw initial location
            // gets only a camera move at zoom 13, as happens after a geocoding failure.
            currentLocation?.let { current ->
                val initialLatlng = LatLng(current.latitude, current.longitude)
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(initialLatlng, 17f))
                setCurrentMarker()
            } ?: run {
                if(initialLocation != null) {
                    val initialLatlng = LatLng(initialLocation.latitude, initialLocation.longitude)
                    it.moveCamera(CameraUpdateFactory.newLatLngZoom(initialLatlng, 13f))
                }
            }
            // The my-location layer is turned on only if either location permission is already
            // granted; no permission is requested here.
            if (ActivityCompat.checkSelfPermission(controller().androidContext()!!, ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(controller().androidContext()!!, ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                it.isMyLocationEnabled = true
                it.uiSettings.isMyLocationButtonEnabled = true
            }
            map.onResume()

            it.setOnMapClickListener { coords ->
                hideKeyboard()
                val geocoder =  Geocoder(view().context, Locale.getDefault())
                // Each tap starts its own thread because getFromLocation blocks; when taps
                // overlap, whichever post runs last sets the final selection.
                Thread {
                try {
                    val addresses: List<android.location.Address>? = geocoder.getFromLocation(coords.latitude, coords.longitude, 1)
                    map.post {
                    if (addresses.isNullOrEmpty()) {
                        // With no address, the location has only coordinates, so its label falls
                        // back to the formatted coordinates.
                        setCurrentLocation(LocationDescription(coords.latitude, coords.longitude, Date()))
                        setCurrentMarker()
                        showCurrentLocation()
                    } else {
                        val address = addresses[0].getAddressLine(0)
                        val country = listOfNotNull(addresses[0].thoroughfare, addresses[0].countryName).joinToString(",")
                        setCurrentLocation(LocationDescription(coords.latitude, coords.longitude, Date(), address, country))
                        setCurrentMarker()
                        showCurrentLocation()
                    }
                    }
                } catch (e: IOException) {
                    // After an IOException nothing is posted, and the previous selection stays.
                    e.printStackTrace()
                }
                }.start()
            }
        }
    }

    private fun setCurrentMarker() {
        googleMap?.let{
            // Every caller sets a non-null currentLocation before calling this method, which the
            // non-null assertions here depend on.
            val currentLatlng = LatLng(currentLocation!!.latitude, currentLocation!!.longitude)
            if(currentMarker != null) {
                currentMarker!!.position = currentLatlng
            } else {
                val title = view().resources.getString(R.string.destination_point_marker_title)
                currentMarker = it.addMarker(MarkerOptions().position(currentLatlng).title(title))
            }
        }
    }
}
