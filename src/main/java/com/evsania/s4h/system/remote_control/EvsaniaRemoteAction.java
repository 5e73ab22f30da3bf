/*
 * Immutable holder for a feature name, an enabled flag and a message, set once in the constructor
 * and read through plain accessors.
 */
package com.evsania.s4h.system.remote_control;

public final class EvsaniaRemoteAction {
    private final String _feature;
    private final boolean _enabled;
    private final String _message;

    public EvsaniaRemoteAction(final String feature, final boolean enabled, final String message) {
        _feature = feature;
        _enabled = enabled;
        _message = message;
    }

    public String feature() {
        return _feature;
    }

    public boolean enabled() {
        return _enabled;
    }

    public String message() {
        return _message;
    }

    @Override
    public String toString() {
        // Renders all three fields; a null feature or message prints as the text null.
        return "EvsaniaRemoteAction{"
                + "_feature = " + _feature
                + ", _enabled = " + _enabled
                + ", _message = " + _message
                + "}";
    }
}
