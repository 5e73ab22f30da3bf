/*
 * Fills the eight dependency fields of a LiteIdleScreen by asking the Toothpick scope for an
 * instance of each class.
 */
package com.evsania.s4h.views;

import androidx.work.WorkManager;

import com.evsania.s4h.apiclient.ActivityApi;
import com.evsania.s4h.data.userActivity.CancelActivityUseCase;
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion;
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase;
import com.evsania.s4h.dispatch.SettingsManager;
import com.evsania.s4h.domain.shareLocation.ShareLocationScenario;
import com.evsania.s4h.domain.shareLocation.ShareLocationSettingsInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * The raw LiteIdleScreen type is used, so ContextType is not checked here and the unchecked
 * warnings are suppressed.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiteIdleScreen__MemberInjector implements MemberInjector<LiteIdleScreen> {
  @Override
  public void inject(LiteIdleScreen target, Scope scope) {
    // Fields are set in the same order as in LiteIdleScreen_MembersInjector, so both injection
    // paths leave a screen with the same fields populated.
    target.activityApi = scope.getInstance(ActivityApi.class);
    target.workManager = scope.getInstance(WorkManager.class);
    target.shareLocationScenario = scope.getInstance(ShareLocationScenario.class);
    target.shareLocationSettingsInteractor = scope.getInstance(ShareLocationSettingsInteractor.class);
    target.settingsManager = scope.getInstance(SettingsManager.class);
    target.raiseAlarmUseCase = scope.getInstance(RaiseAlarmUseCase.class);
    target.cancelActivityUseCase = scope.getInstance(CancelActivityUseCase.class);
    target.getActivityExecutionSuggestion = scope.getInstance(GetActivityExecutionSuggestion.class);
  }
}
