/*
 * Fills the two injectable fields of a HotkeySettingsScreen from Dagger providers. injectMembers
 * pulls one value from each provider per call, the interactor first and then the settings manager,
 * and passes them to the static setters. Those setters can also be called alone to set a single
 * field. They write the fields directly, so the fields must be reachable from this package.
 */
package com.evsania.s4h.views.options.hotkey;

import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext;
import com.evsania.s4h.contexts.CloseThis;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.hotkeyButton.HotkeyButtonInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HotkeySettingsScreen_MembersInjector<ContextType extends HaveAndroidContext & CloseThis> implements MembersInjector<HotkeySettingsScreen<ContextType>> {
  private final Provider<HotkeyButtonInteractor> hotkeyButtonInteractorProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public HotkeySettingsScreen_MembersInjector(Provider<HotkeyButtonInteractor> hotkeyButtonInteractorProvider, Provider<SettingsManager> settingsManagerProvider) {
    this.hotkeyButtonInteractorProvider = hotkeyButtonInteractorProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  /**
   * Same effect as the constructor, but the ContextType parameter is inferred at the call site, so
   * callers need not spell out the generic type.
   */
  public static <ContextType extends HaveAndroidContext & CloseThis> MembersInjector<HotkeySettingsScreen<ContextType>> create(
      Provider<HotkeyButtonInteractor> hotkeyButtonInteractorProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new HotkeySettingsScreen_MembersInjector<>(hotkeyButtonInteractorProvider, settingsManagerProvider);
  }

  @Override
  public void injectMembers(HotkeySettingsScreen<ContextType> instance) {
    // Each get() may hand back a new or a shared object, depending on how the binding is scoped.
    // Nothing is cached here, so every injectMembers call asks the providers again.
    injectHotkeyButtonInteractor(instance, hotkeyButtonInteractorProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
  }

  public static <ContextType extends HaveAndroidContext & CloseThis> void injectHotkeyButtonInteractor(
      HotkeySettingsScreen<ContextType> instance, HotkeyButtonInteractor hotkeyButtonInteractor) {
    instance.hotkeyButtonInteractor = hotkeyButtonInteractor;
  }

  public static <ContextType extends HaveAndroidContext & CloseThis> void injectSettingsManager(
      HotkeySettingsScreen<ContextType> instance, SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }
}
