/*
 * Looks up the default sensor of a type and wraps it in a GeneralSensorsManagerSource, together
 * with a conversion from the raw event values. acceleration() reduces the three axes to the
 * vector's length, and orientation() keeps the gravity vector. The sources are returned unstarted,
 * so callers must call start().
 */
package com.evsania.mandown.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Function;
import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.Orientation;
import com.evsania.mandown.sensors.maths.Vector3f;

/**
 * The sources the detection reads: the accelerometer, as the magnitude of its vector, and the
 * gravity sensor, as the device's orientation. Empty when the device has no such sensor.
 */
public final class SensorSources {
    private SensorSources() {
    }

    public static Optional<GeneralSensorsManagerSource<Acceleration>> acceleration(final Context context) {
        return source(context, Sensor.TYPE_ACCELEROMETER,
                      values -> Acceleration.metersPerSecForSec(vector(values).getLength()));
    }

    public static Optional<GeneralSensorsManagerSource<Orientation>> orientation(final Context context) {
        return source(context, Sensor.TYPE_GRAVITY, values -> new Orientation(vector(values)));
    }

    private static <T> Optional<GeneralSensorsManagerSource<T>> source(final Context context, final int sensorType, final Function<float[], T> convert) {
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service gives an empty result, the same as a missing sensor.
        if (sensorManager == null) return Optional.empty();
        return Optional.ofNullable(sensorManager.getDefaultSensor(sensorType))
                .map(sensor -> new GeneralSensorsManagerSource<>(sensorManager, sensor, convert));
    }

    /**
     * Reads only the first three values, where these sensor types report x, y and z.
     */
    private static Vector3f vector(final float[] values) {
        return new Vector3f(values[0], values[1], values[2]);
    }
}
