package com.evsania.s4h.service

import android.content.Context
import com.evsania.debug.Logger

class AlarmShakeDetector(
	private val onShake: Runnable
) : AccelerationDataSource.AccelerationListener {

	companion object {

		const val LOG_TAG = "AlarmShakeDetector"

		// zero shaking sensitivity ==> 1.5 (in g)
		// biggest shaking sensitivity ==> 3.5 (in g)
		private const val MIN_SHAKING_THRESHOLD = 1.5
		private const val MAX_SHAKING_THRESHOLD = 3.5

		// zero shaking sensitivity ==> 0.6 (in sec)
		// biggest shaking sensitivity ==> 0.4 (in sec)
		private const val MAX_SHAKING_TIMEOUT = 0.6
		private const val MIN_SHAKING_TIMEOUT = 0.4

		// shaking thresholds and timeouts calculated based on given sensitivity value
		private const val SHAKING_THRESHOLD_RANGE = MAX_SHAKING_THRESHOLD - MIN_SHAKING_THRESHOLD
		private const val SHAKING_TIMEOUT_RANGE = MAX_SHAKING_TIMEOUT - MIN_SHAKING_TIMEOUT

		private fun toNanos(seconds: Double): Long = (seconds * 1_000_000_000).toLong()

	}

	/**
	 * sensitivity is in 0..1 and shakingInterval is in seconds.
	 */
	class Config(val sensitivity: Double, val shakingInterval: Double)

	private val accelerationDataSource = AccelerationDataSource(this)
	private var shakingThreshold: Double = 0.0
	private var shakingTimeout: Long = 0
	private var shakingInterval: Long = 0
	private var isSensorStarted = false

	private var shakeMonitor: AlarmShakeMonitor? = null

	// time when shaking has been started
	private var firstShakingTime: Long? = null

	// time when shaking has been finished
	private var lastShakingTime: Long? = null

	private fun initDetection() {
		shakeMonitor?.stopShaking()
		firstShakingTime = null
		lastShakingTime = null
	}

	private fun finishShaking() {
		initDetection()
		onShake.run()
	}

	private fun stopShaking() {
		initDetection()
	}

	private fun processShaking(shakingTime: Long) {
		shakeMonitor?.updateShaking(shakingTime, shakingInterval)
	}

	/**
	 * A shake fires once readings above the threshold span more than shakingInterval. Gaps below
	 * the threshold longer than shakingTimeout restart the window.
	 */
	override fun onAcceleration(acceleration: Double, time: Long) {
		if (acceleration > shakingThreshold) { // acceleration above shaking threshold (in g)
			if (firstShakingTime == null) {
				firstShakingTime = time
			}
			lastShakingTime = time
			// The first sample above the threshold gives 0. Because of the strict '>', at least
			// two samples are always needed.
			val totalShakingTime = lastShakingTime!! - firstShakingTime!!
			if (totalShakingTime > shakingInterval) {
				finishShaking()
			} else {
				processShaking(totalShakingTime)
			}
		} else { // no shaking in current moment
			if (lastShakingTime != null) {
				// we need to stop shaking only if it has been started
				val deltaTime = time - lastShakingTime!!
				if (deltaTime > shakingTimeout) { // too long no shaking
					stopShaking()
				}
			}
		}
	}

	/**
	 * Can be called again while running to change the config, and the sensor is started only once.
	 * Example: sensitivity 0.5 gives 2.5 g and a 0.5 s timeout. The values are updated even when
	 * false is returned.
	 */
	fun runWith(context: Context, config: Config): Boolean {
		Logger.i(LOG_TAG, "run with sensitivity=${config.sensitivity}, shakingInterval=${config.shakingInterval}")

		initDetection()

		shakingInterval = toNanos(config.shakingInterval)
		shakingThreshold = MIN_SHAKING_THRESHOLD + (config.sensitivity * SHAKING_THRESHOLD_RANGE)
		shakingTimeout = toNanos(MAX_SHAKING_TIMEOUT - (config.sensitivity * SHAKING_TIMEOUT_RANGE))

		if (!isSensorStarted) {
			val started = accelerationDataSource.start(context)
			if (!started) {
				return false
			}
			isSensorStarted = true
		}

		if (shakeMonitor == null) {
			// AlarmShakeMonitor is a single shared object, so every detector writes to the same
			// progress state.
			shakeMonitor = AlarmShakeMonitor
		}

		return true
	}

	/**
	 * Also works when not running. Progress is cleared and the monitor detached until the next
	 * runWith.
	 */
	fun stop() {
		if (isSensorStarted) {
			accelerationDataSource.stop()
			Logger.i(LOG_TAG, "stopped")
		}
		isSensorStarted = false
		shakeMonitor?.stopShaking()
		shakeMonitor = null
	}

}
