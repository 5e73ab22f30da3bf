/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places), which no registry serves at a
 * version that has the calls the code makes: the token that groups the queries of one search. The
 * geocoder keeps no sessions, so it carries nothing.
 */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
