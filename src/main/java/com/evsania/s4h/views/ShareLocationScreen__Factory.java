/*
 * Builds ShareLocationScreen instances for the Toothpick injector. createInstance calls the
 * no-argument constructor, then passes the new object to ShareLocationScreen__MemberInjector to
 * fill its fields from the scope. Every annotation query returns false, so Toothpick neither
 * caches the screen as a singleton nor binds it to a particular scope.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ShareLocationScreen__Factory implements Factory<ShareLocationScreen> {
  private MemberInjector<ShareLocationScreen> memberInjector = new ShareLocationScreen__MemberInjector();

  @Override
  public ShareLocationScreen createInstance(Scope scope) {
    // getTargetScope returns the caller's scope unchanged, so dependencies are resolved from the
    // scope the request came in on.
    Scope targetScope = getTargetScope(scope);
    ShareLocationScreen shareLocationScreen = new ShareLocationScreen();
    memberInjector.inject(shareLocationScreen, targetScope);
    return shareLocationScreen;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
