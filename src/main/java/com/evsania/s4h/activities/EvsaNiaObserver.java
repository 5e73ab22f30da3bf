/*
 * Annotation-based lifecycle observer that logs foreground and background moves and, on each
 * ON_STOP, records an app_in_background Firebase Analytics event.
 */
package com.evsania.s4h.activities;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evsania.debug.Logger;

public class EvsaNiaObserver implements LifecycleObserver {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Package-private, so only code in this package can create the observer and supply its
     * analytics instance.
     */
    EvsaNiaObserver(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Logger.d("EvsaNiaLifecycle", "Returning to foreground…");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        Logger.d("EvsaNiaLifecycle", "Moving to background…");
        extendSession();
    }

    private void extendSession() {
        Bundle bundle = new Bundle();
        // Marks the event with an extend_session value of 1.
        bundle.putLong("extend_session", 1);
        // Logged every time ON_STOP fires, so repeated trips to the background produce repeated
        // events.
        mFirebaseAnalytics.logEvent("app_in_background", bundle);
    }
}
