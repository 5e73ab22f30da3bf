/*
 * Builds a SaveBroadcastMessageUseCaseImp for Toothpick by fetching a BroadcastMessagesDao from
 * the given scope and passing it to the constructor.
 */
package com.evsania.s4h.domain.broadcastMessages.imp;

import com.evsania.s4h.data.db.dao.BroadcastMessagesDao;

import toothpick.Factory;
import toothpick.Scope;

public final class SaveBroadcastMessageUseCaseImp__Factory implements Factory<SaveBroadcastMessageUseCaseImp> {

  @Override
  public SaveBroadcastMessageUseCaseImp createInstance(Scope scope) {
    // getTargetScope returns its argument, so the DAO is looked up in the scope the injector
    // passes in.
    Scope targetScope = getTargetScope(scope);
    BroadcastMessagesDao broadcastMessagesDao = targetScope.getInstance(BroadcastMessagesDao.class);
    return 
    new SaveBroadcastMessageUseCaseImp(broadcastMessagesDao
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false, so each request yields a new, unscoped instance that is not kept
   * as a singleton.
   */
  @Override
  public boolean hasReleasableAnnotation() {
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

}
