/*
 * Fills the resource manager and settings manager fields of a ChangeUserPasswordScreen for Dagger.
 * The providers are stored at construction, and injectMembers calls each one at injection time.
 * The static helpers assign the package-visible fields directly, so they can also set a single
 * field on an existing screen.
 */
package com.evsania.s4h.views;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.OptionsNavigation;
import com.evsania.s4h.di.ResourceManager;
import com.evsania.s4h.dispatch.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeUserPasswordScreen_MembersInjector<ContextType extends HaveAndroidContext & OptionsNavigation>
    implements MembersInjector<ChangeUserPasswordScreen<ContextType>>
{
    private final Provider<ResourceManager> resourceManagerProvider;
    private final Provider<SettingsManager> settingsManagerProvider;

    public ChangeUserPasswordScreen_MembersInjector(
        Provider<ResourceManager> resourceManagerProvider, Provider<SettingsManager> settingsManagerProvider
    ) {
        this.resourceManagerProvider = resourceManagerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    /**
     * Same as the constructor; the static form lets the call site infer ContextType.
     */
    public static <ContextType extends HaveAndroidContext & OptionsNavigation> MembersInjector<ChangeUserPasswordScreen<ContextType>> create(
        Provider<ResourceManager> resourceManagerProvider, Provider<SettingsManager> settingsManagerProvider
        ) {
        return new ChangeUserPasswordScreen_MembersInjector<ContextType>(
            resourceManagerProvider, settingsManagerProvider
        );
    }

    @Override
    public void injectMembers(ChangeUserPasswordScreen<ContextType> instance) {
        // A new get() is made on each injection, with the resource manager set before the settings
        // manager.
        injectResourceManager(instance, resourceManagerProvider.get());
        injectSettingsManager(instance, settingsManagerProvider.get());
    }

    public static <ContextType extends HaveAndroidContext & OptionsNavigation> void injectResourceManager(
        ChangeUserPasswordScreen<ContextType> instance, ResourceManager resourceManager
    ) {
        instance.resourceManager = resourceManager;
    }

    public static <ContextType extends HaveAndroidContext & OptionsNavigation> void injectSettingsManager(
        ChangeUserPasswordScreen<ContextType> instance, SettingsManager settingsManager
    ) {
        instance.settingsManager = settingsManager;
    }
}
