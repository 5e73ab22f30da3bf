/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves at a
 * version that has the calls the code makes: the request for places proposed for a typed query, within a box, measured from an origin.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final LatLng origin;
    private final RectangularBounds locationRestriction;

    private FindAutocompletePredictionsRequest(String query, LatLng origin, RectangularBounds locationRestriction) {
        this.query = query;
        this.origin = origin;
        this.locationRestriction = locationRestriction;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public RectangularBounds getLocationRestriction() {
        return locationRestriction;
    }

    public static final class Builder {
        private String query;
        private LatLng origin;
        private RectangularBounds locationRestriction;

        private Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setOrigin(LatLng origin) {
            this.origin = origin;
            return this;
        }

        public Builder setLocationRestriction(RectangularBounds locationRestriction) {
            this.locationRestriction = locationRestriction;
            return this;
        }

        /** The geocoder keeps no sessions: the token groups nothing here. */
        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query, origin, locationRestriction);
        }
    }
}
