/*
 * Toothpick factory that builds a CreateJourneyScreen with its no-argument constructor, then fills
 * its fields from the given scope. It reports no scope, singleton or releasable annotations and
 * uses the scope passed in as the target scope.
 */
package com.evsania.s4h.views.travelsafe;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreateJourneyScreen__Factory implements Factory<CreateJourneyScreen> {
  private MemberInjector<CreateJourneyScreen> memberInjector = new CreateJourneyScreen__MemberInjector();

  @Override public CreateJourneyScreen createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CreateJourneyScreen createJourneyScreen = new CreateJourneyScreen();
    // Injection runs after construction, so the constructor cannot use the injected fields.
    memberInjector.inject(createJourneyScreen, targetScope);
    return createJourneyScreen;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
