/*
 * Fills an EvsaNiaApplication's workManager and activityApi fields by asking the given Toothpick
 * scope for an instance of each class.
 */
package com.evsania.s4h;

import androidx.work.WorkManager;

import com.evsania.s4h.apiclient.ActivityApi;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EvsaNiaApplication__MemberInjector implements MemberInjector<EvsaNiaApplication> {
    @Override
    public void inject(EvsaNiaApplication target, Scope scope) {
        // These are direct field writes, so both fields must be visible from this package.
        target.workManager = scope.getInstance(WorkManager.class);
        target.activityApi = scope.getInstance(ActivityApi.class);
    }
}
