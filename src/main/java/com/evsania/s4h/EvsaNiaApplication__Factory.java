/*
 * Creates EvsaNiaApplication objects for Toothpick. createInstance calls the no-argument
 * constructor, then hands the object to EvsaNiaApplication__MemberInjector to fill its injected
 * fields from the resolved scope.
 */
package com.evsania.s4h;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EvsaNiaApplication__Factory implements Factory<EvsaNiaApplication> {
    private MemberInjector<EvsaNiaApplication> memberInjector = new EvsaNiaApplication__MemberInjector();

    @Override
    public EvsaNiaApplication createInstance(Scope scope) {
        // The target scope is simply the scope passed in, so dependencies resolve against the
        // caller's scope.
        Scope targetScope = getTargetScope(scope);
        EvsaNiaApplication evsaNiaApplication = new EvsaNiaApplication();
        memberInjector.inject(evsaNiaApplication, targetScope);
        return evsaNiaApplication;
    }

    /**
     * All flags report false: this factory declares no scope, singleton or releasable behaviour,
     * and createInstance builds a new object on each call.
     */
    @Override
    public boolean hasReleasableAnnotation() {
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
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
