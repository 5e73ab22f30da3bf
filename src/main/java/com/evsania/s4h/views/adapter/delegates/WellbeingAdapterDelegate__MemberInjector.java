/*
 * Toothpick member injector that fills a WellbeingAdapterDelegate's settingsManager field with the
 * SettingsManager resolved from the given scope.
 */
package com.evsania.s4h.views.adapter.delegates;

import com.evsania.s4h.dispatch.SettingsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WellbeingAdapterDelegate__MemberInjector implements MemberInjector<WellbeingAdapterDelegate> {
    @Override
    public void inject(WellbeingAdapterDelegate target, Scope scope) {
        target.settingsManager = scope.getInstance(SettingsManager.class);
    }
}
