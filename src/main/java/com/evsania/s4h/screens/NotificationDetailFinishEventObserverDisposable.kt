/*
 * Removes an observer from the view model's finishEvent when a DisposableEffect is disposed, so
 * that observer stops receiving events.
 */
package com.evsania.s4h.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Observer
import com.evsania.s4h.viewmodels.NotificationDetailViewModel

class NotificationDetailFinishEventObserverDisposable(
    private val viewModel: NotificationDetailViewModel,
    private val observer: Observer<Any>
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.finishEvent.removeObserver(observer)
    }
}
