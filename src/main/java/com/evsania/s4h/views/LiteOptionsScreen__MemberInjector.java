/*
 * Field-injects a LiteOptionsScreen from a Toothpick scope. It sets the same nine fields that the
 * Dagger injector sets, with each value looked up by its class in the given scope.
 */
package com.evsania.s4h.views;

import androidx.work.WorkManager;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.data.userActivity.CancelActivityUseCase;
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion;
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCase;
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.features.GetFeatureListScenario;
import com.evsania.s4h.service.telephony.CallServiceInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiteOptionsScreen__MemberInjector implements MemberInjector<LiteOptionsScreen> {
  @Override
  public void inject(LiteOptionsScreen target, Scope scope) {
    // The fields are looked up and assigned in order. If the scope cannot supply one of the types,
    // the exception leaves the fields before it set and the fields after it unset.
    target.getFeatureListScenario = scope.getInstance(GetFeatureListScenario.class);
    target.callServiceInteractor = scope.getInstance(CallServiceInteractor.class);
    target.settingsManager = scope.getInstance(SettingsManager.class);
    target.getActivityStatusUseCase = scope.getInstance(GetActivityStatusUseCase.class);
    target.cancelActivityUseCase = scope.getInstance(CancelActivityUseCase.class);
    target.getActivityExecutionSuggestion = scope.getInstance(GetActivityExecutionSuggestion.class);
    target.workManager = scope.getInstance(WorkManager.class);
    target.raiseAlarmUseCase = scope.getInstance(RaiseAlarmUseCase.class);
    target.activityApi = scope.getInstance(ActivityApi.class);
  }
}
