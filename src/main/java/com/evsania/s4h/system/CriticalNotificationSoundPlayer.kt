package com.evsania.s4h.system

import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager

/**
 * Plays the alarm sound once for a critical notification, on the alarm stream so that it is heard
 * when notifications are silenced.
 */
object CriticalNotificationSoundPlayer {
    fun playSound(context: Context) {
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val ringtone = RingtoneManager.getRingtone(context, uri) ?: return
        ringtone.audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        ringtone.play()
    }
}
