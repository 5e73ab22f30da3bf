/*
 * Builds ExtensionActivityScreen instances for Toothpick: createInstance calls the no-argument
 * constructor, then the member injector sets its ActivityApi from the scope. Every annotation
 * query answers false, and getTargetScope returns the given scope unchanged, so injection reads
 * from the caller's scope.
 */
package com.evsania.s4h.views.activity;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ExtensionActivityScreen__Factory implements Factory<ExtensionActivityScreen> {
  /**
   * One injector instance is reused for every screen this factory creates.
   */
  private MemberInjector<ExtensionActivityScreen> memberInjector = new ExtensionActivityScreen__MemberInjector();

  @Override public ExtensionActivityScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ExtensionActivityScreen extensionActivityScreen = new ExtensionActivityScreen();
    memberInjector.inject(extensionActivityScreen, targetScope);
    return extensionActivityScreen;
  }

  @Override public boolean hasReleasableAnnotation() {
        return false;
      }

  @Override public boolean hasScopeAnnotation() {
        return false;
      }

  @Override public boolean hasProvidesSingletonAnnotation() {
        return false;
      }

  @Override public boolean hasProvidesReleasableAnnotation() {
        return false;
      }

  @Override public boolean hasSingletonAnnotation() {
        return false;
      }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
