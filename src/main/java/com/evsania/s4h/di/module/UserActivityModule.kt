/*
 * Registers Toothpick bindings from the user-activity use-case interfaces (status, cancel,
 * execution suggestion, alarm raising) to their implementation classes, so injection in a scope
 * that installs this module gets those classes.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.data.userActivity.CancelActivityUseCase
import com.evsania.s4h.data.userActivity.CancelActivityUseCaseImp
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestion
import com.evsania.s4h.data.userActivity.GetActivityExecutionSuggestionImp
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCasImp
import com.evsania.s4h.data.userActivity.GetActivityStatusUseCase
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCase
import com.evsania.s4h.data.userActivity.RaiseAlarmUseCaseImp
import toothpick.config.Module

/**
 * All four interfaces and their implementations come from the same data package.
 */
class UserActivityModule: Module() {
    init {
        // The implementation class name is used exactly as declared.
        bind(GetActivityStatusUseCase::class.java).to(GetActivityStatusUseCasImp::class.java)
        bind(CancelActivityUseCase::class.java).to(CancelActivityUseCaseImp::class.java)
        bind(GetActivityExecutionSuggestion::class.java).to(GetActivityExecutionSuggestionImp::class.java)
        bind(RaiseAlarmUseCase::class.java).to(RaiseAlarmUseCaseImp::class.java)
    }
}
