/*
 * Fills the three dependency fields of a ShareLocationScreen by looking up each type in the given
 * Toothpick scope and casting the result. The fields are assigned directly, so they must be
 * visible to this package.
 */
package com.evsania.s4h.views;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ShareLocationScreen__MemberInjector implements MemberInjector<ShareLocationScreen> {
  @Override
  public void inject(ShareLocationScreen target, Scope scope) {
    target.getContactListFromContactBook = (com.evsania.s4h.data.contacts.GetContactListFromContactBook) scope.getInstance(com.evsania.s4h.data.contacts.GetContactListFromContactBook.class);
    target.resourceManager = (com.evsania.s4h.di.ResourceManager) scope.getInstance(com.evsania.s4h.di.ResourceManager.class);
    target.shareLocationSettingsInteractor = (com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor) scope.getInstance(com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor.class);
  }
}
