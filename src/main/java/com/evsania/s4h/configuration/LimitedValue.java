/*
 * Ties a value that lives elsewhere, reached through a setter and a getter, to a fixed min and max
 * and to a correction function that every write goes through. Reads go straight to the getter, so
 * get returns whatever was last stored. pack builds a view of the same stored value in another
 * type by converting in both directions around the original setter, getter and correction.
 */
package com.evsania.s4h.configuration;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

public final class LimitedValue<T> {
    private final T _max;
    private final T _min;
    private final Consumer<T> _setter;
    private final Supplier<T> _getter;
    private final Function<T, T> _correct;
    
    /**
     * All five arguments are required; a null one throws at construction rather than at the first
     * read or write.
     */
    public LimitedValue(final Consumer<T> setter, final Supplier<T> getter, final T min, final T max, final Function<T, T> correct) {
        if (setter == null) throw new NullPointerException("setter is null");
        if (getter == null) throw new NullPointerException("getter is null");
        if (min == null) throw new NullPointerException("min is null");
        if (max == null) throw new NullPointerException("max is null");
        if (correct == null) throw new NullPointerException("correct is null");

        _max = max;
        _min = min;
        _setter = setter;
        _getter = getter;
        _correct = correct;
    }
    
    /**
     * The correction alone decides what "closest allowed" means; the setter only ever receives its
     * output.
     */
    public void setClosestAllowed(T value) {
        _setter.accept(_correct.apply(value));
    }

    public T get() {
        return _getter.get();
    }

    public T max() {
        return _max;
    }

    public T min() {
        return _min;
    }

    public <R> LimitedValue<R> pack(final Function<T, R> to, final Function<R, T> from) {
        // A write to the packed value converts R to T, corrects, converts back to R, then again to
        // T and corrects before the original setter. It lands on the intended value only when from
        // undoes to. The packed min and max are converted once, here.
        return new LimitedValue<R>(o -> setClosestAllowed(from.apply(o)), () -> to.apply(get()), to.apply(_min), to.apply(_max), o -> to.apply(_correct.apply(from.apply(o))));
    }
}
