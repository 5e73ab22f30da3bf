/*
 * Registers NotificationDetailViewModel with Hilt in two parts. KeyModule adds a key string to a
 * set in the activity-retained component, and BindsModule maps the view model under a string key
 * in the ViewModel component. Both modules use the same fully qualified class name as the key,
 * which ties the set entry to the map entry.
 */
package com.evsania.s4h.viewmodels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class NotificationDetailViewModel_HiltModules {
  private NotificationDetailViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.evsania.s4h.viewmodels.NotificationDetailViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.evsania.s4h.viewmodels.NotificationDetailViewModel")
    public abstract ViewModel binds(NotificationDetailViewModel vm);
  }
}
