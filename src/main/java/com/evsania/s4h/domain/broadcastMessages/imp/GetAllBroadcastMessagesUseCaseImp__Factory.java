/*
 * Lets Toothpick build GetAllBroadcastMessagesUseCaseImp. createInstance resolves the broadcast
 * messages DAO and the message converter from one target scope and passes them to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import toothpick.Factory;
import toothpick.Scope;

public final class GetAllBroadcastMessagesUseCaseImp__Factory implements Factory<GetAllBroadcastMessagesUseCaseImp> {
  @Override
  public GetAllBroadcastMessagesUseCaseImp createInstance(Scope scope) {
    // The target scope is computed once and reused, so both lookups run against the same scope.
    Scope targetScope = getTargetScope(scope);
    BroadcastMessagesDao broadcastMessagesDao = targetScope.getInstance(BroadcastMessagesDao.class);
    // This lookup runs after the DAO lookup. If it fails, the DAO has already been resolved but no
    // use case is built.
    BroadcastMessageConverter broadcastMessageConverter = targetScope.getInstance(BroadcastMessageConverter.class);
    return new GetAllBroadcastMessagesUseCaseImp(broadcastMessagesDao, broadcastMessageConverter);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
