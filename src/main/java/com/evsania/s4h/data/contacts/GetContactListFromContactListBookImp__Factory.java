/*
 * Lets Toothpick build GetContactListFromContactListBookImp. createInstance first picks the scope
 * through getTargetScope, looks up a Context there and passes it to the constructor. The five flag
 * methods all answer false, telling Toothpick the class carries no singleton, scope or releasable
 * annotation.
 */
package com.evsania.s4h.data.contacts;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetContactListFromContactListBookImp__Factory implements Factory<GetContactListFromContactListBookImp> {
  @Override
  public GetContactListFromContactListBookImp createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Context contextParam = targetScope.getInstance(Context.class);
    return new GetContactListFromContactListBookImp(contextParam);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the given scope unchanged means the Context is resolved in whichever scope asked
    // for the instance.
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
