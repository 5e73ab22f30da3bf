/*
 * Runs fall detection over device motion sensors and tells the caller through callbacks. runWith
 * stops any running DetectionAlgorithm, reuses sensor sources that are already started or creates
 * and starts new ones through initSensor, and then builds a new algorithm over them. An
 * acceleration source is required and an orientation source is optional. When a fall is detected
 * the algorithm is rebuilt with the same config, so detection keeps going. stop releases the
 * algorithm and both sensor sources.
 */
package com.evsania.s4h.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;
import com.welrotec.mdtlib.utils.Assertion;
import com.evsania.mandown.algorithm.Config;
import com.evsania.mandown.algorithm.algorithm.DetectionAlgorithm;
import com.evsania.mandown.algorithm.algorithm.WaitForPickupObserver;
import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.Orientation;
import com.evsania.mandown.sensors.GeneralSensorsManagerSource;
import com.evsania.mandown.sensors.SensorSources;

final public class MandownIntegration {

    private final Context _context;
    private final DetectionAlgorithm.Logger _logger;
    private final Runnable _onFallDetected;
    private final Runnable _onCantInitialize;
    @NonNull
    private Optional<GeneralSensorsManagerSource<Acceleration>> _accelerationSource = Optional.empty();
    @NonNull
    private Optional<GeneralSensorsManagerSource<Orientation>> _orientationSource = Optional.empty();
    /**
     * Null whenever no detection is running; stopDetection relies on this to skip the stop call.
     */
    private DetectionAlgorithm _detectionAlgorithm;
    private final WaitForPickupObserver _waitForPickupObserver;

    public MandownIntegration(
            final Context context,
            final DetectionAlgorithm.Logger logger,
            final Runnable onFallDetected,
            final Runnable onCantInitialize,
            final WaitForPickupObserver waitForPickupObserver) {
        // All five dependencies are checked here, so the callbacks can later be run without null
        // checks.
        Assertion.nonNull(logger, onFallDetected, context, onCantInitialize, waitForPickupObserver);
        _context = context;
        _onFallDetected = onFallDetected;
        _logger = logger;
        _onCantInitialize = onCantInitialize;
        _waitForPickupObserver = waitForPickupObserver;
    }

    /**
     * Calling this again while detection runs replaces the algorithm but keeps the started
     * sensors, because initSensor returns a source that is already present instead of creating
     * another.
     */
    public void runWith(@NonNull final Config config) {
        Assertion.nonNull(config);
        stopDetection();
        _accelerationSource = initSensor(() -> _accelerationSource, SensorSources::acceleration);
        _orientationSource = initSensor(() -> _orientationSource, SensorSources::orientation);
        // Without acceleration nothing can be detected, so everything is released, including an
        // orientation source started just above, before onCantInitialize is reported.
        if (!_accelerationSource.isPresent()) {
            stop();
            _onCantInitialize.run();
            return;
        }
        config.movementWaitTime().milliseconds();
        Optional orientationsSource = _orientationSource.map(source -> source);
        //noinspection ConstantConditions
        _detectionAlgorithm = new DetectionAlgorithm(_logger, config, _accelerationSource.get(), orientationsSource, () -> {
            runWith(config);
            _onFallDetected.run();
        }, _waitForPickupObserver);
    }

    private void stopDetection() {
        if (_detectionAlgorithm == null) return;
        _detectionAlgorithm.stop();
        _detectionAlgorithm = null;
    }

    /**
     * Stops the algorithm before the sensors it reads from; a later runWith starts the sensors
     * again from scratch.
     */
    public void stop() {
        stopDetection();
        _accelerationSource.ifPresent(source -> source.stop());
        _accelerationSource = Optional.empty();
        _orientationSource.ifPresent(source -> source.stop());
        _orientationSource = Optional.empty();
    }


    /**
     * The field is passed in as a getter because the method is generic over both source types. It
     * returns an existing source untouched and starts only one it has just created. The result is
     * empty when SensorSources cannot supply that sensor.
     */
    @NonNull
    private <T> Optional<GeneralSensorsManagerSource<T>> initSensor(final Supplier<Optional<GeneralSensorsManagerSource<T>>> fieldGetter, Function<Context, Optional<GeneralSensorsManagerSource<T>>> sensorCreator) {
        Optional<GeneralSensorsManagerSource<T>> current = fieldGetter.get();
        if (current.isPresent()) {
            return current;
        }
        final Optional<GeneralSensorsManagerSource<T>> created = sensorCreator.apply(_context);
        created.ifPresent(GeneralSensorsManagerSource::start);
        return created;
    }
}
