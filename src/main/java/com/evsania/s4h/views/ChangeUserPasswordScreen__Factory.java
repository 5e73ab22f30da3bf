/*
 * Builds ChangeUserPasswordScreen instances for Toothpick. createInstance calls the no-argument
 * constructor, then fills the fields from the scope through the member injector. Every annotation
 * query returns false and the target scope is the one passed in, so the screen is neither
 * singleton nor releasable.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * A dedicated factory for com.evsania.s4h.views.ChangeUserPasswordScreen
 *  for easy instantiation with toothpick.
 */
@SuppressWarnings("unused")
public final class ChangeUserPasswordScreen__Factory implements Factory<com.evsania.s4h.views.ChangeUserPasswordScreen> {
    /**
     * Created once per factory and reused for each instance.
     */
    private MemberInjector<com.evsania.s4h.views.ChangeUserPasswordScreen> memberInjector = new ChangeUserPasswordScreen__MemberInjector();

    @Override
    public com.evsania.s4h.views.ChangeUserPasswordScreen createInstance(Scope scope) {
        @SuppressWarnings("deprecation")
        Scope targetScope = getTargetScope(scope);
        com.evsania.s4h.views.ChangeUserPasswordScreen target = new com.evsania.s4h.views.ChangeUserPasswordScreen();
        // The fields are injected only after the constructor returns, so the constructor cannot
        // rely on them.
        memberInjector.inject(target, targetScope);
        return target;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
