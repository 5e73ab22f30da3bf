/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves at a
 * version that has the calls the code makes: the client of the place searches. Text searches and
 * autocomplete hand on to android.location.Geocoder by name within the request's box; a lookup by id and
 * the current place hand on to it by position (the current position is the newest last known location of
 * LocationManager). Each answer comes through a play-services Task that runs off the main thread. A place
 * id is the place's "latitude,longitude", so a place found once can be fetched again by its id.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class PlacesClient {
    private static final int MAX_RESULTS = 5;
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;

    /**
     * This stub is made with new from any Context and keeps only its application context, whereas
     * the SDK's PlacesClient is an interface obtained from Places.createClient once Places has
     * been initialized.
     */
    public PlacesClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            // A place id must be "latitude,longitude", as id() writes it, and is resolved by
            // reverse geocoding, whereas the SDK takes Google's own place ids; here an id such as
            // "x" fails the Task with a NumberFormatException and one such as "12" with an
            // ArrayIndexOutOfBoundsException.
            String[] position = request.getPlaceId().split(",");
            LatLng latLng = new LatLng(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
            List<Address> found = located(geocoder().getFromLocation(latLng.latitude, latLng.longitude, 1));
            String name = found.isEmpty() ? null : name(found.get(0));
            String address = found.isEmpty() ? null : text(found.get(0));
            return new FetchPlaceResponse(place(request.getPlaceId(), name, address, latLng, request.getPlaceFields()));
        });
    }

    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location current = null;
            // The SDK finds the places around the device's current location, but this stub takes
            // the newest last known fix of the enabled providers, which may be old, and fails the
            // Task with IllegalStateException when no provider has one.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (current == null || location.getTime() > current.getTime())) {
                    current = location;
                }
            }
            if (current == null) {
                throw new IllegalStateException("No current position");
            }
            List<PlaceLikelihood> likelihoods = new ArrayList<>();
            for (Address address : located(geocoder().getFromLocation(current.getLatitude(), current.getLongitude(), MAX_RESULTS))) {
                likelihoods.add(new PlaceLikelihood(place(address, request.getPlaceFields())));
            }
            return new FindCurrentPlaceResponse(likelihoods);
        });
    }

    public Task<SearchByTextResponse> searchByText(SearchByTextRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            List<Place> places = new ArrayList<>();
            for (Address address : search(request.getTextQuery(), request.getLocationRestriction())) {
                places.add(place(address, request.getPlaceFields()));
            }
            return new SearchByTextResponse(places);
        });
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            LatLng origin = request.getOrigin();
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Address address : search(request.getQuery(), request.getLocationRestriction())) {
                Integer distanceMeters = null;
                if (origin != null) {
                    float[] distance = new float[1];
                    Location.distanceBetween(origin.latitude, origin.longitude,
                            address.getLatitude(), address.getLongitude(), distance);
                    distanceMeters = Math.round(distance[0]);
                }
                predictions.add(new AutocompletePrediction(id(address), name(address), text(address), distanceMeters));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    private Geocoder geocoder() {
        return new Geocoder(context);
    }

    private List<Address> search(String query, RectangularBounds bounds) throws IOException {
        if (bounds == null) {
            return located(geocoder().getFromLocationName(query, MAX_RESULTS));
        }
        return located(geocoder().getFromLocationName(query, MAX_RESULTS,
                bounds.getSouthwest().latitude, bounds.getSouthwest().longitude,
                bounds.getNortheast().latitude, bounds.getNortheast().longitude));
    }

    /** The addresses that have a position, which their id is made of. */
    private static List<Address> located(List<Address> addresses) {
        List<Address> located = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    located.add(address);
                }
            }
        }
        return located;
    }

    private static String id(Address address) {
        return address.getLatitude() + "," + address.getLongitude();
    }

    private static String text(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : id(address);
    }

    private static String name(Address address) {
        return address.getFeatureName() != null ? address.getFeatureName() : text(address);
    }

    private static Place place(Address address, List<Place.Field> fields) {
        return place(id(address), name(address), text(address),
                new LatLng(address.getLatitude(), address.getLongitude()), fields);
    }

    private static Place place(String id, String name, String address, LatLng latLng, List<Place.Field> fields) {
        return new Place(
                fields.contains(Place.Field.ID) ? id : null,
                fields.contains(Place.Field.NAME) ? name : null,
                fields.contains(Place.Field.ADDRESS) ? address : null,
                fields.contains(Place.Field.LAT_LNG) ? latLng : null);
    }

    public static final class FetchPlaceResponse {
        private final Place place;

        FetchPlaceResponse(Place place) {
            this.place = place;
        }

        public Place getPlace() {
            return place;
        }
    }

    public static final class FindCurrentPlaceResponse {
        private final List<PlaceLikelihood> placeLikelihoods;

        FindCurrentPlaceResponse(List<PlaceLikelihood> placeLikelihoods) {
            this.placeLikelihoods = placeLikelihoods;
        }

        public List<PlaceLikelihood> getPlaceLikelihoods() {
            return placeLikelihoods;
        }
    }

    public static final class SearchByTextResponse {
        private final List<Place> places;

        SearchByTextResponse(List<Place> places) {
            this.places = places;
        }

        public List<Place> getPlaces() {
            return places;
        }
    }

    public static final class FindAutocompletePredictionsResponse {
        private final List<AutocompletePrediction> autocompletePredictions;

        FindAutocompletePredictionsResponse(List<AutocompletePrediction> autocompletePredictions) {
            this.autocompletePredictions = autocompletePredictions;
        }

        public List<AutocompletePrediction> getAutocompletePredictions() {
            return autocompletePredictions;
        }
    }
}
