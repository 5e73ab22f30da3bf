/*
 * Toothpick factory that builds a new ActivityApi by looking up its five constructor dependencies
 * by class in the scope it is called with. getTargetScope returns that same scope, and every
 * annotation flag reports false. The injector therefore treats the result as unscoped and not a
 * singleton, and asks for a new one on each request.
 */
package com.evsania.s4h.apiclient;

import android.content.Context;

import com.evsania.api.ApiServer;
import com.evsania.s4h.data.network.NetClient;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.service.PositionObtainer;

import toothpick.Factory;
import toothpick.Scope;

public final class ActivityApi__Factory implements Factory<ActivityApi> {
  @Override
  public ActivityApi createInstance(Scope scope) {
    // Lookups go to the caller's own scope, because getTargetScope returns its argument unchanged.
    Scope targetScope = getTargetScope(scope);
    ApiServer apiServer = targetScope.getInstance(ApiServer.class);
    Context context = targetScope.getInstance(Context.class);
    SettingsManager sm = targetScope.getInstance(SettingsManager.class);
    NetClient netClient = targetScope.getInstance(NetClient.class);
    PositionObtainer positionObtainer = targetScope.getInstance(PositionObtainer.class);
    return new ActivityApi(apiServer, context, sm, netClient, positionObtainer);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
