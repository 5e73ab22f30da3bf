package com.evsania.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * An accepted position fix: latitude and longitude in degrees and the time of the fix. Serializable
 * so that the last fix can be stored.
 */
public final class Location implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double _lat;
    private final double _lon;
    private final Date _date;

    public Location(double lat, double lon, Date date) {
        _lat = lat;
        _lon = lon;
        _date = date;
    }

    public double lat() {
        return _lat;
    }

    public double lon() {
        return _lon;
    }

    public Date date() {
        return _date;
    }

    @Override
    public String toString() {
        return "Location{" + _lat + ", " + _lon + ", " + _date + "}";
    }
}
