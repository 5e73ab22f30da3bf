/*
 * Reacts to push-to-talk button broadcasts by running the action chosen by the PTT mode setting.
 * On each broadcast it injects its dependencies once, reads the mode, and on a button-down calls
 * EvsaniaService's API, flips mandown or check-in state, places a phone call, or runs ActivityApi
 * calls in a coroutine. In RAISE_ALARM mode the down and up actions start and cancel a one-shot
 * timer instead. ActivityApi work runs only when a verification code is present.
 */
package com.evsania.s4h.system

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.evsania.s4h.R
import com.evsania.s4h.apiclient.ActivityApi
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.service.SendPosition
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.verification.CallProxy
import com.evsania.s4h.views.PttButtonScreen.PttMode

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import toothpick.Toothpick

class CatPhoneReceiver(
    val service: EvsaniaService,
    val settings: SettingsManager
) :
    BroadcastReceiver() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later broadcasts;
     * Main.immediate runs the block inline up to its first suspension when onReceive is already on
     * the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Inject
    lateinit var activityApi: ActivityApi

    /**
     * Cleared after the first Toothpick injection so later broadcasts skip it.
     */
    private var needDependenciesInjection: Boolean = true

    /**
     * Does nothing at all when no verification code is stored, so ActivityApi is never called for
     * an unverified phone.
     */
    private fun runSuspend(block: suspend () -> Unit): Unit {
        if (settings.codePhoneVerifiedWith().isPresent) {
            scope.launch {
                // goAsync must be called while onReceive is still running; the immediate
                // dispatcher reaches this line before onReceive returns, and the broadcast stays
                // open until finish.
                val pendingResult= goAsync()
                try {
                    block()
                } catch (e: Exception) {
                    // a failure is shown as the connection-error toast
                    Toast.makeText(service, R.string.activity_connection_error, Toast.LENGTH_SHORT).show()
                } finally {
                    pendingResult.finish()
                }
            }
        }
    }

    private val raiseAlarmDelay: Long

    init {
        // The lite version needs a 1000 ms hold, the full version 3000 ms.
        raiseAlarmDelay =  if (settings.isLiteVersion) RAISE_ALARM_DELAY_LIGHT else RAISE_ALARM_DELAY
    }

    /**
     * The tick interval equals the whole duration, and onTick is empty, so only onFinish matters.
     */
    private val timer = object : CountDownTimer(raiseAlarmDelay, raiseAlarmDelay) {
        override fun onTick(millisUntilFinished: Long) { }

        // Toggles the alarm: a completed hold stops an active alarm, otherwise it starts one of
        // type PttAlarm.
        override fun onFinish() {
            if (service.Api().isAlarmActivated) {
                service.Api().alarmStop()
            } else {
                service.Api().alarmStart(SendPosition.Type.PttAlarm)
            }
        }
    }

    // override the onReceive
    override fun onReceive(context: Context, intent: Intent) {
        // Inject dependencies on first use of the receiver
        if(needDependenciesInjection) {
            // Opens AppScope and its child scope CatPhoneReceiver and fills the @Inject field
            // activityApi.
            Toothpick.inject(
                this,
                Toothpick.openScopes("AppScope", "CatPhoneReceiver")
            )
            needDependenciesInjection = false;
        }

        // The mode is read on every broadcast, so a changed setting applies from the next press.
        val pttMode = PttMode.from(settings.pttMode())

        // button pressed
        if (intent.action == CAT_PHONE_DOWN_ACTION) {
            when (pttMode) {
                PttMode.SENT_POSITION -> {
                    service.Api().sendPosition()
                    vibrateDevice(context)
                }
                PttMode.TOGGLE_MANDOWN -> {
                    // The toggle is ignored while mandown is disabled.
                    if(settings.mandownSettings().isEnabled) settings.mandownSettings().isOn = !settings.mandownSettings().isOn
                }
                PttMode.LOG_ACTIVITY -> {
                    // The activity is reset even when CALL_PHONE is not granted and no call is
                    // placed.
                    settings.activitySettings().resetActivity()

                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.CALL_PHONE
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        CallProxy.callNumber(
                            context,
                            settings.activityNumber(),
                            false
                        )
                    }
                }
                PttMode.CANCEL_ACTIVITY -> {
                    // If activityCancel throws, the reset and the vibration are skipped and the
                    // error toast is shown.
                    this.runSuspend {
                        activityApi.activityCancel()
                        settings.activitySettings().resetActivity()
                        vibrateDevice(context)
                    }
                }
                PttMode.PREDEFINED_ACTIVITY -> {
                    this.runSuspend {
                        // A new preset activity starts only when none is already running, so
                        // repeated presses do not restart it.
                        if (!activityApi.activityStatus()) {
                            activityApi.activityStart(
                                settings.activitySettings().presetDuration,
                                settings.activitySettings().presetDescription,
                                settings.activitySettings().presetWilfare,
                                settings.activitySettings().presetInterval
                            )
                            vibrateDevice(context)
                        }
                    }
                }
                PttMode.CHECKIN_CHECKOUT -> {
                    // The stored check-in flag decides the direction, so each press switches
                    // between check-in and check-out.
                    if (settings.isCheckInActivated) {
                        service.Api().checkOut()
                    } else {
                        service.Api().checkIn()
                    }
                }
                else -> {

                }
            }
        }

        // special mode: holding the button raises or stops the alarm
        if (pttMode == PttMode.RAISE_ALARM) {
            // Example with the 3000 ms delay: releasing after 2 s cancels the timer and nothing
            // happens; holding for 3 s lets onFinish toggle the alarm.
            when (intent.action) {
                CAT_PHONE_UP_ACTION -> timer.cancel()
                CAT_PHONE_DOWN_ACTION -> timer.start()
            }
            return
        }
    }

    /**
     * A 500 ms pulse at default strength; the safe call skips it when no Vibrator service is
     * available.
     */
    private fun vibrateDevice(context: Context) = ContextCompat.getSystemService(context, Vibrator::class.java)?.vibrate(
        VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
    )

    companion object {
        const val CAT_PHONE_UP_ACTION = "com.android.ptt.up"
        const val CAT_PHONE_DOWN_ACTION = "com.android.ptt.down"
        const val RAISE_ALARM_DELAY = 3000L
        const val RAISE_ALARM_DELAY_LIGHT = 1000L
    }
}
