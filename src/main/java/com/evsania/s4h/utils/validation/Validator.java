/*
 * Contract for a check that reports pass or fail and exposes the message for a failure.
 */
package com.evsania.s4h.utils.validation;

public interface Validator<T> {
    boolean isValid(T value);
    String getErrorMessage();
}
