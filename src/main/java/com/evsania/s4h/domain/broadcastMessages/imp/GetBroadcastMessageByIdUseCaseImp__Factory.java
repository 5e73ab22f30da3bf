/*
 * Lets Toothpick build GetBroadcastMessageByIdUseCaseImp. createInstance resolves the broadcast
 * messages DAO from the target scope and passes it to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import toothpick.Factory;
import toothpick.Scope;

public final class GetBroadcastMessageByIdUseCaseImp__Factory implements Factory<GetBroadcastMessageByIdUseCaseImp> {
  @Override
  public GetBroadcastMessageByIdUseCaseImp createInstance(Scope scope) {
    // If the scope has no DAO binding, the lookup fails before any use case is created.
    BroadcastMessagesDao broadcastMessagesDao = getTargetScope(scope).getInstance(BroadcastMessagesDao.class);
    return new GetBroadcastMessageByIdUseCaseImp(broadcastMessagesDao);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The scope passed in is returned unchanged, so the DAO is looked up in the caller's own
    // scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five flags are false, so Toothpick applies no scope, singleton or releasable handling to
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
