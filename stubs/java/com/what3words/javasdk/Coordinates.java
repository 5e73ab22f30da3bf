/*
 * Stand-in for the what3words device SDK (com.what3words.javasdk), which no registry serves; its grid of
 * words can't be had here. A position to convert.
 */
package com.what3words.javasdk;

public final class Coordinates {
    private final double lat;
    private final double lng;

    public Coordinates(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
