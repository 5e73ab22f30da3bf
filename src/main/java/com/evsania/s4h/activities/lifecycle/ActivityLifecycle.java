package com.evsania.s4h.activities.lifecycle;

import android.os.Bundle;

import com.welrotec.mdtlib.functional.Receiver;
import com.welrotec.mdtlib.subscription.interfaces.Subscription;

/**
 * The creation and destruction events of an activity, for code that must run at those points.
 * onCreate hands on the saved state, which is null on a first creation.
 */
public interface ActivityLifecycle {
    Subscription<Receiver<Bundle>> onCreate();

    Subscription<Runnable> onDestroy();
}
