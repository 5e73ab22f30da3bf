/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves at a
 * version that has the calls the code makes: the request for the places at the device's current position.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FindCurrentPlaceRequest {
    private final List<Place.Field> placeFields;

    private FindCurrentPlaceRequest(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public static Builder builder(List<Place.Field> placeFields) {
        return new Builder(placeFields);
    }

    public List<Place.Field> getPlaceFields() {
        return placeFields;
    }

    public static final class Builder {
        private final List<Place.Field> placeFields;

        private Builder(List<Place.Field> placeFields) {
            this.placeFields = placeFields;
        }

        public FindCurrentPlaceRequest build() {
            return new FindCurrentPlaceRequest(placeFields);
        }
    }
}
