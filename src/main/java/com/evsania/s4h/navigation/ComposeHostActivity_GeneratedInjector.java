/*
 * Declares one injection entry point that fills in a ComposeHostActivity instance.
 */
package com.evsania.s4h.navigation;

public interface ComposeHostActivity_GeneratedInjector {
  void injectComposeHostActivity(ComposeHostActivity composeHostActivity);
}
