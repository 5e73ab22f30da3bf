/*
 * Turns raw accelerometer events into acceleration magnitudes in g and hands them to one
 * AccelerationListener. Each value carries a time in nanoseconds since the first event of the
 * current run. start gets the SensorManager and accelerometer, clears the filter state and
 * registers the listener, while stop unregisters it and drops both references. After the first
 * event, every event also yields an extra midpoint sample before its own.
 */
package com.evsania.s4h.service

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.evsania.debug.Logger
import com.evsania.mandown.sensors.maths.Vector3f

class AccelerationDataSource(val accelerationListener: AccelerationListener) {

	companion object {

		private const val SENSOR_DELAY = SensorManager.SENSOR_DELAY_GAME

		// converts m/s^2 into g
		private const val ACCELERATION_NORMALIZER = 0.1019367991845056

		private fun getAccelerationValue(accelerationVector: Vector3f): Double =
			accelerationVector.length * ACCELERATION_NORMALIZER

	}

	interface AccelerationListener {

		fun onAcceleration(acceleration: Double, time: Long)

	}

	private var sensorManager: SensorManager? = null
	private var accelerationSensor: Sensor? = null
	private var firstTimestamp: Long? = null

	private var lastAcceleration: Vector3f? = null
	private var lastTime: Long? = null

	private val sensorListener = object : SensorEventListener {

		override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
		}

		override fun onSensorChanged(event: SensorEvent?) {
			if (event != null) {
				onSensorEvent(event)
			}
		}
	}

	private fun onSensorEvent(event: SensorEvent) {
		val accelerationVector = Vector3f(
			event.values[0],
			event.values[1],
			event.values[2]
		)

		val diffTime = if (firstTimestamp == null) {// first event
			firstTimestamp = event.timestamp
			0L
		} else { // other events
			event.timestamp - firstTimestamp!!
		}

		if (lastAcceleration != null && lastTime != null) {
			// simple filter that refines accelerations to avoid data losses
			val intermediateVector = Vector3f(lastAcceleration).apply {
				add(accelerationVector)
				multiplyByScalar(0.5)
			}
			// The midpoint sample averages the previous and current vectors and is timed halfway
			// between them. For example, with lastTime 20 ms and diffTime 40 ms it is reported at
			// 20 + (40 - 20) / 2 = 30 ms, ahead of the current sample.
			accelerationListener.onAcceleration(
				acceleration = getAccelerationValue(intermediateVector),
				time = lastTime!! + (diffTime - lastTime!!)/2
			)
		}
		accelerationListener.onAcceleration(
			acceleration = getAccelerationValue(accelerationVector),
			time = diffTime
		)
		lastAcceleration = accelerationVector
		lastTime = diffTime
	}

	fun start(context: Context): Boolean {

		if (sensorManager == null) {
			sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
			if (sensorManager == null) {
				Logger.e(AlarmShakeDetector.LOG_TAG, "Cannot get SensorManager")
				return false
			}
		}

		if (accelerationSensor == null) {
			accelerationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
			if (accelerationSensor == null) {
				Logger.e(AlarmShakeDetector.LOG_TAG, "Cannot get accelerometer sensor")
				// stop also clears sensorManager, so the next start has to fetch it again.
				stop()
				return false
			}
		}

		// Filter state is cleared on each start, so the first event after a restart reports time 0
		// and is not averaged with a sample from the previous run.
		lastAcceleration = null
		lastTime = null
		firstTimestamp = null

		if (!sensorManager!!.registerListener(sensorListener, accelerationSensor, SENSOR_DELAY)) {
			Logger.e(AlarmShakeDetector.LOG_TAG, "Cannot start accelerometer sensor")
			stop()
			return false
		}
		return true
	}

	fun stop() {
		sensorManager?.unregisterListener(sensorListener)
		accelerationSensor = null
		sensorManager = null
	}

}
