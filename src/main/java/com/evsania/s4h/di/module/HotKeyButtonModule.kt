/*
 * Toothpick module that makes HotkeyButtonInteractor a single shared instance within its scope.
 */
package com.evsania.s4h.di.module

import com.evsania.s4h.domain.hotkeyButton.HotkeyButtonInteractor
import toothpick.config.Module

class HotKeyButtonModule : Module() {

    init {
        bind(HotkeyButtonInteractor::class.java).singleton()
    }

}
