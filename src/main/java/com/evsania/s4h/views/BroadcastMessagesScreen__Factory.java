/*
 * Builds BroadcastMessagesScreen instances for Toothpick. createInstance calls the no-argument
 * constructor and then fills the fields from the scope through the member injector. Every
 * annotation query returns false and the target scope is the one passed in, so the screen is
 * neither singleton nor releasable.
 */
package com.evsania.s4h.views;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * A dedicated factory for com.evsania.s4h.views.BroadcastMessagesScreen
 *  for easy instantiation with toothpick.
 */
@SuppressWarnings("unused")
public final class BroadcastMessagesScreen__Factory implements Factory<com.evsania.s4h.views.BroadcastMessagesScreen> {
    /**
     * One member injector per factory, reused for every instance it creates.
     */
    private MemberInjector<com.evsania.s4h.views.BroadcastMessagesScreen> memberInjector = new BroadcastMessagesScreen__MemberInjector();

    @Override
    public com.evsania.s4h.views.BroadcastMessagesScreen createInstance(Scope scope) {
        @SuppressWarnings("deprecation")
        Scope targetScope = getTargetScope(scope);
        com.evsania.s4h.views.BroadcastMessagesScreen target = new com.evsania.s4h.views.BroadcastMessagesScreen();
        // Injection runs after construction, so the constructor cannot rely on the injected
        // fields.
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
