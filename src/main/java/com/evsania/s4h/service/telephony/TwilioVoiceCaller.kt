/*
 * Places one outgoing Twilio Voice call as an operation that starts dialing when constructed and
 * reports its outcome once. The call listener drives the flow. On connect it takes audio focus,
 * switches to communication mode and reports the Connected step. On disconnect or failure it
 * restores the audio mode, releases focus, runs onSuccess or onFailure and terminates the
 * operation. If the operation ends first, the endedEvent subscription hangs up the call.
 * savedAudioMode and audioFocusRequest carry state from the focus-taking call to the
 * focus-releasing call.
 */
package com.evsania.s4h.service.telephony

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import com.welrotec.mdtlib.functional.Receiver
import com.welrotec.mdtlib.operation.SimpleOperation
import com.evsania.debug.Logger
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.ConnectOptions
import com.twilio.voice.Voice

class TwilioVoiceCaller(
    context: Context,
    accessToken: String,
    private val callStep: Receiver<EvsaniaServiceInterface.AlarmStep>,
    private val onSuccess: Runnable,
    private val onFailure: Runnable
) : SimpleOperation() {
    /**
     * Initialized before the init block runs, so Voice.connect receives a ready listener. Its
     * callbacks read audioManager only when they fire.
     */
    private val callListener: Call.Listener = makeCallListener()
    private var activeCall: Call? = null
    /**
     * Null when the system service is missing or is not an AudioManager; every audio step is then
     * skipped through the safe calls.
     */
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var savedAudioMode = 0
    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * True once Voice.connect has returned a Call. It stays true after hang-up, because activeCall
     * is assigned only in init.
     */
    val isCallStarted: Boolean
        get() = activeCall != null

    init {
        audioManager?.isSpeakerphoneOn = true

        val connectOptions = ConnectOptions.Builder(accessToken).params(
            mapOf(
                "To" to "alarmline"
            )
        )
            .build()

        // If connect throws, the error is only logged. activeCall stays null, no hang-up
        // subscription is made, and this path runs neither onSuccess nor onFailure.
        try {
            activeCall = Voice.connect(context, connectOptions, callListener)
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "Exception in Voice.connect(): $e")
        }

        // Hang up the call once this operation ends
        activeCall?.let {
            endedEvent().subscribe {
                it.disconnect()
            }
        }
    }

    private fun logCallException(callException: CallException) {
        Logger.w(
            LOG_TAG,
            "Call Error: ${callException.errorCode}, ${callException.message}"
        )
    }

    private fun makeCallListener(): Call.Listener {
        return object : Call.Listener {
            override fun onConnected(call: Call) {
                setAudioFocus(true)
                Logger.d(LOG_TAG, "Connected ${call.sid}")
                // Only a completed connection reports a step to the caller; ringing and reconnect
                // events are just logged.
                callStep.receive(EvsaniaServiceInterface.AlarmStep.Connected)
            }

            override fun onReconnecting(call: Call, callException: CallException) {
                Logger.d(LOG_TAG, "onReconnecting")
            }

            override fun onReconnected(call: Call) {
                Logger.d(LOG_TAG, "onReconnected")
            }

            override fun onConnectFailure(
                call: Call,
                callException: CallException
            ) {
                // Audio is restored before the isEnded check, so it is reset even when the outcome
                // itself is ignored.
                setAudioFocus(false)
                if (!isEnded) {
                    Logger.w(LOG_TAG, "Connect failure")
                    logCallException(callException)
                    onFailure.run()
                    terminate()
                }
            }

            override fun onRinging(call: Call) {
                Logger.d(LOG_TAG, "Ringing")
            }

            override fun onDisconnected(call: Call, callException: CallException?) {
                setAudioFocus(false)
                Logger.d(LOG_TAG, "Disconnected")

                if (!isEnded) {
                    // A null exception means a normal hang-up and counts as success; any
                    // CallException counts as failure.
                    if (callException == null) {
                        onSuccess.run()
                    } else {
                        logCallException(callException)
                        onFailure.run()
                    }
                    terminate()
                }
            }
        }
    }

    private fun setAudioFocus(setFocus: Boolean) {
        audioManager?.apply {
            if (setFocus) {
                // Saved so the release branch can restore it. If release runs without a prior
                // take, for example after a connect failure, the initial value 0 is restored,
                // which equals AudioManager.MODE_NORMAL.
                savedAudioMode = mode

                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()

                // Gain is transient because the call is temporary. Accepting delayed gain makes
                // build() require a focus-change listener, hence the empty one.
                val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attrs)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener { }
                    .build()
                audioFocusRequest = req
                // The grant result is not checked, so the mode switches whether focus is granted,
                // delayed or refused.
                requestAudioFocus(req)

                // Invoke this after AudioFocus has been requested
                mode = AudioManager.MODE_IN_COMMUNICATION
            } else {
                mode = savedAudioMode
                // Focus taken by a request is released by the same request.
                audioFocusRequest?.let { abandonAudioFocusRequest(it) }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "TwilioVoice"
    }
}
