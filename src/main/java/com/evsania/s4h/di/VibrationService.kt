package com.evsania.s4h.di

import android.content.Context
import com.welrotec.mdtlib.utils.VibraControl
import javax.inject.Inject

/**
 * Draws attention to a reminder or message with one vibration.
 */
class VibrationService @Inject constructor(private val context: Context) {

    fun vibrate() {
        VibraControl(context).vibrate(VIBRATION_MILLIS)
    }

    private companion object {
        // As long as the vibration of the activity dialog notice.
        const val VIBRATION_MILLIS = 2000L
    }
}
