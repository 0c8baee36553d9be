/*
 * Turns the screen off while something is against the proximity sensor, by holding a
 * proximity-screen-off wake lock during "near" readings and releasing it on any other reading. The
 * constructor registers the listener right away, so the owner must call onDestroy to unregister
 * and release the lock. Without a proximity sensor nothing is registered and the lock is never
 * taken.
 */
package com.prilabex.ioscaller.contactios.call;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import java.lang.reflect.Field;

public class ProximitySensorHandler implements SensorEventListener {

    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorMgr;
    private static final String TAG = "PROXIMITYSENSOR_HANDLER";

    ProximitySensorHandler(Context context) {
        int wakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
        // If the reflective lookup throws, the level keeps the value of the PowerManager constant
        // assigned above.
        try {
            Field fieldPROXIMITY_SCREEN_OFF_WAKE_LOCK = PowerManager.class.getClass()
                    .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
            wakeLockLevel = fieldPROXIMITY_SCREEN_OFF_WAKE_LOCK.getInt(null);
        } catch (Throwable ignored) {

        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(wakeLockLevel, TAG);

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor proximity = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximity != null) {
            sensorMgr.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregisters the listener and releases a wake lock still held from a last "near" reading.
     */
    void onDestroy() {
        sensorMgr.unregisterListener(this);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            boolean nearby = false;
            // Only an exact reading of 0 counts as near; any positive distance releases the lock.
            nearby = event.values[0] == 0;

            if (nearby) {
                // The isHeld checks keep acquire and release paired, since a default wake lock is
                // reference counted and a second acquire would need a second release.
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }

            } else {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { /* unused */ }
}
