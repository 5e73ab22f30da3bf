/*
 * Keeps whether the exit button is shown as a persisted flag, hidden by default, and lets callers
 * subscribe to hear each time it is set.
 */
package com.evsania.s4h.dispatch;

import android.content.Context;

import com.welrotec.mdtlib.persistence.PersistentBoolean;
import com.welrotec.mdtlib.subscription.RunnableSubscription;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;

public class ExitButtonSettings {
    private final PersistentBoolean _isVisible;
    private final RunnableSubscription _onChanged = new RunnableSubscription();

    ExitButtonSettings(final Context context) {
        _isVisible =
                new PersistentBoolean(context, "SettingsManager.closeButtonVisibility", false);
    }

    public boolean isVisible() {
        return _isVisible.get();
    }

    /**
     * Stores the value before notifying, so a subscriber that calls isVisible sees the new value;
     * notification happens even when the value did not change.
     */
    public void setVisibility(boolean newValue) {
        _isVisible.set(newValue);
        _onChanged.run();
    }

    public Subscription<Runnable> onChanged() {
        return _onChanged;
    }
}
