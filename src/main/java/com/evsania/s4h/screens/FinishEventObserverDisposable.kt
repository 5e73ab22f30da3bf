/*
 * Works as a Compose disposable-effect result: when the effect leaves composition, it detaches the
 * given observer from the view model's finish event.
 */
package com.evsania.s4h.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Observer
import com.evsania.s4h.viewmodels.CheckInTimerViewModel

class FinishEventObserverDisposable(
    private val viewModel: CheckInTimerViewModel,
    private val observer: Observer<Any>
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.finishEvent.removeObserver(observer)
    }
}
