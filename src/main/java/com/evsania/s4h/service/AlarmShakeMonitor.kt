/*
 * Process-wide LiveData that publishes shake progress, throttled to one update per 0.1 s of
 * shaking time, and reset to null when shaking stops.
 */
package com.evsania.s4h.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object AlarmShakeMonitor {

	// 0.1 sec
	private const val MIN_UPDATE_TIME = 100000000L

	private val _shakingTimes = MutableLiveData<ShakingTimes?>()
	val shakingTimes: LiveData<ShakingTimes?> = _shakingTimes

	private var sentShakingTime = 0L

	class ShakingTimes(val time: Long, val interval: Long)

	fun updateShaking(shakingTime: Long, shakingInterval: Long) {
		/**
		 * For example, after a post at 120 ms of shaking, the next post needs 220 ms or more.
		 */
		if (shakingTime >= sentShakingTime + MIN_UPDATE_TIME) {
			_shakingTimes.value = ShakingTimes(shakingTime, shakingInterval)
			sentShakingTime = shakingTime
		}
	}

	fun stopShaking() {
		sentShakingTime = 0
		_shakingTimes.value = null
	}

}
