/*
 * Lets Toothpick build HasNotReadBroadcastMessagesUseCaseImp. createInstance resolves the
 * broadcast messages DAO from the target scope and passes it to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import toothpick.Factory;
import toothpick.Scope;

public final class HasNotReadBroadcastMessagesUseCaseImp__Factory implements Factory<HasNotReadBroadcastMessagesUseCaseImp> {
  @Override
  public HasNotReadBroadcastMessagesUseCaseImp createInstance(Scope scope) {
    // The DAO lookup goes through getTargetScope, which here is the same scope passed in.
    BroadcastMessagesDao broadcastMessagesDao = getTargetScope(scope).getInstance(BroadcastMessagesDao.class);
    return new HasNotReadBroadcastMessagesUseCaseImp(broadcastMessagesDao);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is returned as given, so the lookup happens in the caller's scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags are false, so no scope, singleton or releasable handling is requested from
    // Toothpick.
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
