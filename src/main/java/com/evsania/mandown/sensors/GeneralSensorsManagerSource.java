/*
 * Wraps one SensorManager sensor. start() registers a single internal event listener, and stop()
 * unregisters it. Each event's values go through the conversion function once, and the result goes
 * to every listener in the list together with a millisecond timestamp. Listeners can be added
 * before or after start(), but they receive values only while that internal listener is
 * registered.
 */
package com.evsania.mandown.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.annimon.stream.function.Function;
import com.evsania.mandown.algorithm.types.TimeInterval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values of one sensor of the SensorManager, converted to T and handed to the listeners with the
 * event's own timestamp. Listeners may be added and removed while a value is handed on.
 */
public final class GeneralSensorsManagerSource<T> {

    public interface Listener<T> {
        void onValue(T value, TimeInterval timestamp);
    }

    private static final long NANOS_IN_MILLISECOND = 1_000_000L;

    private final SensorManager _sensorManager;
    private final Sensor _sensor;
    private final Function<float[], T> _convert;
    /**
     * CopyOnWriteArrayList lets a listener remove itself during the loop without a
     * ConcurrentModificationException, as the detection's stop() does; the loop sees the list as
     * it was when the loop began.
     */
    private final List<Listener<T>> _listeners = new CopyOnWriteArrayList<>();
    private final SensorEventListener _sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(final SensorEvent event) {
            // Converted once per event, so each listener gets the same value object.
            final T value = _convert.apply(event.values);
            // Integer division truncates: a timestamp of 1,999,999 ns becomes 1 ms.
            final TimeInterval timestamp = TimeInterval.milliseconds(event.timestamp / NANOS_IN_MILLISECOND);
            for (Listener<T> listener : _listeners) {
                listener.onValue(value, timestamp);
            }
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }
    };

    GeneralSensorsManagerSource(final SensorManager sensorManager, final Sensor sensor, final Function<float[], T> convert) {
        _sensorManager = sensorManager;
        _sensor = sensor;
        _convert = convert;
    }

    public void start() {
        _sensorManager.registerListener(_sensorListener, _sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        _sensorManager.unregisterListener(_sensorListener);
    }

    public void addListener(final Listener<T> listener) {
        _listeners.add(listener);
    }

    public void removeListener(final Listener<T> listener) {
        _listeners.remove(listener);
    }
}
