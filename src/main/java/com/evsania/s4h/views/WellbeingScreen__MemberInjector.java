/*
 * Sets the same three WellbeingScreen fields as the Dagger injector, but resolves each one by type
 * from a Toothpick scope and casts the result.
 */
package com.evsania.s4h.views;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WellbeingScreen__MemberInjector implements MemberInjector<WellbeingScreen> {
  @Override
  public void inject(WellbeingScreen target, Scope scope) {
    target.resourceManager = (com.evsania.s4h.di.ResourceManager) scope.getInstance(com.evsania.s4h.di.ResourceManager.class);
    target.getWellbeingRatingList = (com.evsania.s4h.domain.wellbeing.GetWellbeingRatingList) scope.getInstance(com.evsania.s4h.domain.wellbeing.GetWellbeingRatingList.class);
    target.sendWellbeingReport = (com.evsania.s4h.domain.wellbeing.SendWellbeingReport) scope.getInstance(com.evsania.s4h.domain.wellbeing.SendWellbeingReport.class);
  }
}
