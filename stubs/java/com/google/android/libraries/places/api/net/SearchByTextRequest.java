/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves at a
 * version that has the calls the code makes: the request for the places a text names, within a box.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.List;

public final class SearchByTextRequest {
    private final String textQuery;
    private final List<Place.Field> placeFields;
    private final RectangularBounds locationRestriction;

    private SearchByTextRequest(String textQuery, List<Place.Field> placeFields, RectangularBounds locationRestriction) {
        this.textQuery = textQuery;
        this.placeFields = placeFields;
        this.locationRestriction = locationRestriction;
    }

    public static Builder builder(String textQuery, List<Place.Field> placeFields) {
        return new Builder(textQuery, placeFields);
    }

    public String getTextQuery() {
        return textQuery;
    }

    public List<Place.Field> getPlaceFields() {
        return placeFields;
    }

    public RectangularBounds getLocationRestriction() {
        return locationRestriction;
    }

    /**
     * This builder keeps only the text, the fields and a box, while the SDK's
     * SearchByTextRequest.Builder also offers settings such as setMaxResultCount and
     * setLocationBias.
     */
    public static final class Builder {
        private final String textQuery;
        private final List<Place.Field> placeFields;
        private RectangularBounds locationRestriction;

        private Builder(String textQuery, List<Place.Field> placeFields) {
            this.textQuery = textQuery;
            this.placeFields = placeFields;
        }

        public Builder setLocationRestriction(RectangularBounds locationRestriction) {
            this.locationRestriction = locationRestriction;
            return this;
        }

        public SearchByTextRequest build() {
            return new SearchByTextRequest(textQuery, placeFields, locationRestriction);
        }
    }
}
