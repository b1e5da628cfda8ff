/*
 * Turns rotation vector readings into a roll angle in degrees and passes it to the registered
 * listeners. The sensor is registered when the first listener arrives and released when the last
 * one leaves, so it runs only while someone listens.
 */
package it.quanolio.shopping.sensor.rotation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

fun interface DeviceRollListener {
    /**
     * The device's roll, in degrees.
     */
    fun onRollChange(roll: Double)
}

interface IDeviceRollMonitor {
    fun registerListener(listener: DeviceRollListener)

    fun unregisterListener(listener: DeviceRollListener)
}

/**
 * Listens to the rotation vector sensor while it has listeners and reports the roll to each.
 */
class DeviceRollMonitor(context: Context) : IDeviceRollMonitor, SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val listeners = mutableSetOf<DeviceRollListener>()

    override fun registerListener(listener: DeviceRollListener) {
        // Registering only for the first listener keeps one sensor registration however many
        // listeners join. On a device without a rotation vector sensor nothing is registered, and
        // listeners never hear a value.
        if (listeners.isEmpty()) {
            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
            }
        }
        // The listeners form a set, so adding the same listener twice keeps only one entry.
        listeners += listener
    }

    override fun unregisterListener(listener: DeviceRollListener) {
        listeners -= listener
        // Once the set is empty the sensor is released; adding a listener again later registers it
        // anew.
        if (listeners.isEmpty()) sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // getRotationMatrixFromVector fills this 3x3 matrix from the vector. getOrientation then
        // writes azimuth, pitch and roll in radians, and index 2 is the roll.
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // For example, -1.5708 radians becomes about -90.0 degrees.
        val roll = Math.toDegrees(orientation[2].toDouble())
        // The loop runs over a copy, so a listener can unregister itself during the callback
        // without a concurrent modification error.
        listeners.toList().forEach { it.onRollChange(roll) }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
