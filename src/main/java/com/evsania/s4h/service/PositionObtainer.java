/*
 * Gets a device position from the GPS and network providers for any number of overlapping requests
 * that share one set of platform listeners. A reference count starts the listeners on the first
 * request and removes them when the last one ends. Each incoming fix may replace the current
 * candidate. Once the candidate is accurate enough, every waiting receiver gets it and every open
 * request ends. A request whose timer expires first may still use a candidate that is merely good.
 * The last approved location and whether it is current are persisted, and positionRequestEvent
 * fires whenever either changes or requesting starts or stops.
 */
package com.evsania.s4h.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.operation.Operation;
import com.welrotec.mdtlib.operation.SimpleOperation;
import com.welrotec.mdtlib.operation.TimerOperation;
import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.persistence.PersistentSerializable;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;
import com.evsania.debug.Logger;
import com.evsania.s4h.remoteConfiguration.RemoteConfigManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PositionObtainer {
    /**
     * GPS is tried first, but a start counts as successful if either provider can be used.
     */
    private static final String[] PROVIDERS = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String LOG_TAG = "PositionObtainer";
    private static PositionObtainer _sharedInstance;
    /**
     * Persisted, so lastLocation can answer even before any request has run.
     */
    private PersistentSerializable<com.evsania.domain.Location> _lastApprovedLocation;

    /**
     * true: {@link PositionObtainer#_lastApprovedLocation } contains last approved location.
     * false: location not approved
     */
    private PersistentBoolean _lastApprovedLocationGood;


    /**
     * Created lazily on the first call. Later calls ignore their context, because the stored one
     * is the application context taken from the first call.
     */
    public static PositionObtainer instance(Context context) {
        if (_sharedInstance == null) {
            RemoteConfigManager.INSTANCE.fetchAndActivate(null);
            _sharedInstance = new PositionObtainer(context);
        }
        return _sharedInstance;
    }

    /**
     * Reports true only if no provider is enabled and at least one is present but disabled. For
     * example, GPS disabled and network not present gives true, while neither being present gives
     * false.
     */
    public static boolean isLocationDisabled(Context context) {
        int disabledProvidesCount = 0;
        for (String providerName : PROVIDERS) {
            ProviderStatus providerStatus = providerStatus(context, providerName);
            if (providerStatus == ProviderStatus.Enabled) {
                return false;
            }
            if (providerStatus == ProviderStatus.Disabled) {
                ++disabledProvidesCount;
            }
        }
        return disabledProvidesCount > 0;
    }

    private Context _context;

    /**
     * The best fix seen during the current request run; it is reset only when the listeners start
     * again.
     */
    private Location _candidateLocation;
    private long _requestStartTime;
    /**
     * Number of open request operations; the listeners are registered only while this is above
     * zero.
     */
    private int _requestsCount;
    private RunnableSubscription _positionRequestEvent;
    private LocationListener _locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * The operations and receivers lists are changed from end handlers, which is why onLocation
     * iterates over copies.
     */
    private List<Operation> _operations = new ArrayList<>();
    private List<Receiver<com.evsania.domain.Location>> _receivers = new ArrayList<>();

    private PositionObtainer(Context context) {
        _positionRequestEvent = new RunnableSubscription();
        _context = context.getApplicationContext();
        _lastApprovedLocation = new PersistentSerializable<>(_context, "PositionObtainer.lastAcceptedPosition", null);
        _lastApprovedLocationGood = new PersistentBoolean(_context, "PositionObtainer.lastApprovedLocationGood", false);
    }

    private enum ProviderStatus {
        NotPresent,
        Disabled,
        Enabled
    }

    private static ProviderStatus providerStatus(final Context context, final String providerName) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.getAllProviders().contains(providerName)) {
            if (locationManager.isProviderEnabled(providerName)) {
                return ProviderStatus.Enabled;
            } else {
                return ProviderStatus.Disabled;
            }
        }
        return ProviderStatus.NotPresent;
    }

    public Operation requestPosition(final int timeoutInSeconds) {
        return requestPosition(null, null, timeoutInSeconds);
    }

    /**
     * Returns null without adding anything if listening cannot start. Otherwise the returned
     * operation ends when an accurate fix arrives, when the timeout expires, or when the caller
     * terminates it. Both callbacks may be null.
     */
    public Operation requestPosition(final Receiver<com.evsania.domain.Location> onLocationObtained, final Runnable onTimeout, final int timeoutInSeconds) {
        if (!onRequestAdded()) {
            Logger.i(LOG_TAG, "Cannot request location");
            return null;
        }
        if (onLocationObtained != null) {
            _receivers.add(onLocationObtained);
        }
        final SimpleOperation op = new SimpleOperation();
        _operations.add(op);
        // Cleanup for every way the request can end: drop this request's receiver and operation,
        // lower the count (which may stop the listeners), and notify subscribers.
        op.endedEvent().subscribe(() -> {
            if (onLocationObtained != null) {
                _receivers.remove(onLocationObtained);
            }
            _operations.remove(op);
            onRequestRemoved();
            _positionRequestEvent.run();
        });

        // On timeout only this request's receiver gets the candidate, and only if it passes
        // isGood; otherwise the last approved location is marked as outdated and onTimeout runs
        // instead.
        TimerOperation timer = new TimerOperation(timeoutInSeconds * 1000, () -> {
            if (isGood(_candidateLocation)) {
                Logger.i(LOG_TAG, timeTag() + " timing out with last candidate.");
                if (onLocationObtained != null) {
                    onLocationObtained.receive(createLocation(_candidateLocation));
                }
            } else {
                Logger.i(LOG_TAG, timeTag() + " timing out without location.");
                _lastApprovedLocationGood.set(false);
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
            op.terminate();
        });

        // An early end, such as an accepted fix, also cancels this request's timer.
        op.endedEvent().subscribe(timer::terminate);
        return op;
    }

    /**
     * A fix counts only if it reports an accuracy below the remote drop threshold; a fix with no
     * accuracy is rejected.
     */
    private static boolean isGood(final @Nullable Location l) {
        float accuracyMeters = RemoteConfigManager.INSTANCE.getAndroidLocationConfiguration().getAccuracyToDrop();
        return l != null && l.hasAccuracy() && l.getAccuracy() < accuracyMeters;
    }

    /**
     * A stricter check that applies both the drop threshold and the remote accept threshold.
     */
    private static boolean isGoodEnought(final @Nullable Location l) {
        float accuracyMeters = RemoteConfigManager.INSTANCE.getAndroidLocationConfiguration().getAccuracyToAccept();
        return isGood(l) && l.getAccuracy() < accuracyMeters;
    }

    /**
     * Any good fix replaces a missing or bad candidate. Between good fixes, the newer one wins
     * when its radius is smaller or equal; for example, 12 m replaces 20 m and 20 m replaces 20 m,
     * but 25 m does not replace 20 m.
     */
    private static boolean isBetter(final @Nullable Location current, final @Nullable Location newL) {
        if (current == null || !isGood(current)) {
            return isGood(newL);
        } else {
            return isGood(newL) && current.getAccuracy() >= newL.getAccuracy();
        }
    }

    /**
     * Converting a fix is also what approves it: the persisted location and its flag are updated
     * and subscribers are told each time.
     */
    private com.evsania.domain.Location createLocation(Location platformLocation) {
        com.evsania.domain.Location location = new com.evsania.domain.Location(platformLocation.getLatitude(), platformLocation.getLongitude(), new Date(platformLocation.getTime()));
        _lastApprovedLocation.set(location);
        _lastApprovedLocationGood.set(true);
        _positionRequestEvent.run();
        return location;
    }

    public @Nullable com.evsania.domain.Location lastLocation() {
        return _lastApprovedLocation.get();
    }

    public boolean lastApprovedLocationGood() {
        return _lastApprovedLocationGood.get();
    }

    /**
     * A null fix is logged and never becomes the candidate. Once the candidate is good enough, one
     * approved location is delivered to every receiver and every open request is ended.
     */
    private void onLocation(Location location) {
        Logger.d(LOG_TAG, "got location" + (location == null ? "" : String.format(Locale.US, ", provider: %s, accuracy: %g", location.getProvider(), location.getAccuracy())));
        if (isBetter(_candidateLocation, location)) {
            Logger.i(LOG_TAG, timeTag() + " Candidate location: accuracy: " + location.getAccuracy());
            _candidateLocation = location;
        }
        if (isGoodEnought(_candidateLocation)) {
            Logger.i(LOG_TAG, timeTag() + "Accepting last candidate location");
            final com.evsania.domain.Location loc = createLocation(_candidateLocation);
            // Copies are needed because receivers and ending operations may change the original
            // lists during the loop.
            final List<Receiver<com.evsania.domain.Location>> receiverscopy = new ArrayList<>(_receivers);
            for (Receiver<com.evsania.domain.Location> onLocationObtain : receiverscopy) {
                onLocationObtain.receive(loc);
            }
            final ArrayList<Operation> ops = new ArrayList<>(_operations);
            for (Operation op : ops) {
                op.terminate();
            }
        }
    }

    /**
     * Listeners are started only on the change from zero to one request. If that start fails, the
     * count stays at zero and an approved location still marked current is marked outdated, firing
     * the event only when the flag actually changes.
     */
    private boolean onRequestAdded() {
        boolean needStart = _requestsCount == 0;
        if (needStart && !startPositionRequest()) {
            if (_lastApprovedLocationGood.get()) {
                _lastApprovedLocationGood.set(false);
                _positionRequestEvent.run();
            }
            return false;
        }
        ++_requestsCount;
        if (needStart) {
            _positionRequestEvent.run();
        }
        return true;
    }

    /**
     * Listeners are removed, and the event fired, only on the change from one request to none.
     */
    private void onRequestRemoved() {
        boolean needStop = _requestsCount > 0;
        --_requestsCount;
        if (needStop && _requestsCount == 0) {
            stopPositionRequest();
            _positionRequestEvent.run();
        }
    }

    public boolean isRequestingNow() {
        return _requestsCount > 0;
    }

    public Subscription<Runnable> positionRequestEvent() {
        return _positionRequestEvent;
    }

    /**
     * Clears the candidate so that a fix from an earlier run cannot be accepted in this one. Every
     * provider is tried, even after an earlier one succeeds.
     */
    private boolean startPositionRequest() {
        _candidateLocation = null;
        _requestStartTime = System.currentTimeMillis();
        boolean success = false;
        for (String provider : PROVIDERS) {
            if (requestLocationUpdates(_context, provider, _locationListener)) {
                success = true;
            }
        }
        return success;
    }

    /**
     * A zero start time is what makes timeTag report that no request is running.
     */
    private void stopPositionRequest() {
        _requestStartTime = 0;
        LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(_locationListener);
    }

    /**
     * Shows how many milliseconds have passed since listening started, for the log messages.
     */
    private String timeTag() {
        if (_requestStartTime > 0) {
            long ms = System.currentTimeMillis() - _requestStartTime;
            return "Request time: " + ms + ":";
        } else {
            return "Not in request: ";
        }
    }

    /**
     * Registers only for an enabled provider with fine location permission. A minimum time and
     * distance of 0 ask for every update the provider delivers.
     */
    private boolean requestLocationUpdates(final Context context, final String provider, final LocationListener locationListener) {
        final ProviderStatus status;
        Logger.d(LOG_TAG, String.format(Locale.US, "status of provider %s: %s", provider, status = providerStatus(context, provider)));
        if (status == ProviderStatus.Enabled && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
            return true;
        } else {
            return false;
        }
    }
}
