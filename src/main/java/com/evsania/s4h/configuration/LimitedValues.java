/*
 * Factories for LimitedValue whose correction clamps into the closed range from min to max, for
 * int, long and float. Acceleration and TimeInterval values are made by packing a float or a long,
 * so bounds and clamping stay in the raw unit.
 */
package com.evsania.s4h.configuration;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;
import com.evsania.mandown.algorithm.types.Acceleration;
import com.evsania.mandown.algorithm.types.TimeInterval;

public class LimitedValues {
    public static LimitedValue<Integer> limitedInt(final Consumer<Integer> setter, final Supplier<Integer> getter, final int min, final int max) {
        // Clamp by min then max: with min 1 and max 5, an input of 9 gives min(5, 9) = 5, then
        // max(1, 5) = 5. An input of -3 gives 1. If min exceeds max, every input ends at min.
        return new LimitedValue<>(setter, getter, min, max, integer -> Math.max(min, Math.min(max, integer)));
    }

    public static LimitedValue<Long> limitedLong(final Consumer<Long> setter, final Supplier<Long> getter, final long min, final long max) {
        return new LimitedValue<>(setter, getter, min, max, l -> Math.max(min, Math.min(max,l)));
    }

    public static LimitedValue<Float> limitedFloat(final Consumer<Float> setter, final Supplier<Float> getter, final float min, final float max) {
        // A NaN input passes through both Math calls as NaN, so it is stored unclamped.
        return new LimitedValue<>(setter, getter, min, max, f -> Math.max(min, Math.min(max,f)));
    }

    /**
     * Bounds and clamping are in metres per second squared on the raw float. The packed view only
     * converts to and from Acceleration.
     */
    public static LimitedValue<Acceleration> limitedAcceleration(final Consumer<Float> rawValueSetter, final Supplier<Float> rawValueGetter, final float min, final float max) {
        return limitedFloat(rawValueSetter, rawValueGetter, min, max)
            .pack(
                f -> Acceleration.metersPerSecForSec(f),
                a -> a.metersPerSecForSec()
            );
    }

    /**
     * Bounds are raw milliseconds. A TimeInterval that is written is reduced to milliseconds,
     * clamped, and stored as a long.
     */
    public static LimitedValue<TimeInterval> limitedTimeInterval(final Consumer<Long> rawValueSetter, final Supplier<Long> rawValueGetter, final long min, final long max) {
        return limitedLong(rawValueSetter, rawValueGetter, min, max)
            .pack(
                l -> TimeInterval.milliseconds(l),
                interval -> interval.milliseconds()
            );
    }
}
