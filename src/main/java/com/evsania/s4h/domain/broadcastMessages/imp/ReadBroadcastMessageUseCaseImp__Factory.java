/*
 * Lets Toothpick build ReadBroadcastMessageUseCaseImp. createInstance resolves the broadcast
 * messages DAO from the target scope and passes it to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import toothpick.Factory;
import toothpick.Scope;

public final class ReadBroadcastMessageUseCaseImp__Factory implements Factory<ReadBroadcastMessageUseCaseImp> {
  @Override
  public ReadBroadcastMessageUseCaseImp createInstance(Scope scope) {
    // If the scope has no DAO binding, the lookup fails and no use case is built.
    BroadcastMessagesDao broadcastMessagesDao = getTargetScope(scope).getInstance(BroadcastMessagesDao.class);
    return new ReadBroadcastMessageUseCaseImp(broadcastMessagesDao);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope is returned as given, so the DAO comes from the caller's scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags are false, so no scope, singleton or releasable handling is requested for
    // this type.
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
