/*
 * Lets Toothpick build GetWellbeingRatingListImp through its no-argument constructor, so
 * createInstance never reads the scope it is given.
 */
package com.evsania.s4h.data.wellbeing;

import toothpick.Factory;
import toothpick.Scope;

public final class GetWellbeingRatingListImp__Factory implements Factory<GetWellbeingRatingListImp> {
  @Override
  public GetWellbeingRatingListImp createInstance(Scope scope) {
    return new GetWellbeingRatingListImp();
  }

  /**
   * Handing back the given scope ties the instance to whichever scope asked for it.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation query here answers false, so Toothpick sees the type as having no singleton,
   * scope or releasable marking.
   */
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
}
