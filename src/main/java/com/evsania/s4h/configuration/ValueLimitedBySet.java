/*
 * Keeps a value restricted to a fixed set of elements. setClosestElement ranks every element by a
 * key that the converter computes from the requested value and that element, orders the keys with
 * the comparator, and stores the first element through the setter.
 */
package com.evsania.s4h.configuration;

import com.annimon.stream.Stream;
import com.annimon.stream.function.BiFunction;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

public class ValueLimitedBySet<T, R> {
    public ValueLimitedBySet(final Consumer<T> setter, final Supplier<T> getter, final Set<T> elements, final BiFunction<T, T, R> converter, final Comparator<R> comparator) {
        // unmodifiableSet is a read-only view, not a copy, so later changes to the caller's set
        // still show here.
        _elements = Collections.unmodifiableSet(elements);
        _setter = setter;
        _getter = getter;
        _comparator = comparator;
        _converter = converter;
    }

    public void setClosestElement(final T value) {
        // Sorts the whole set and takes the first element, so an empty set makes get throw. For
        // {1, 5, 10}, a converter of |a − b| and natural order, a value of 7 gives keys 6, 2 and
        // 3, and 5 is chosen. On equal keys, the set's iteration order decides.
        T closest = Stream.of(_elements).sorted(
            new Comparator<T>() {
                @Override
                public int compare(T o, T o1) {
                    return _comparator.compare(_converter.apply(value, o), _converter.apply(value, o1));
                }
            }
       ).findFirst().get();

        _setter.accept(closest);
    }

    public T value() {
        return _getter.get();
    }

    public Set<T> elements() {
        return _elements;
    }

    final Set<T> _elements;
    final Consumer<T> _setter;
    final Supplier<T> _getter;
    final Comparator<R> _comparator;
    final BiFunction<T, T, R> _converter;
}
