/*
 * Watches the accelerometer between register and unregister. On a strong enough jolt it asks the
 * audio player to move on, but only while the player is playing.
 */
package com.zendarex.activity.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.base.App;

/**
 * Shake to skip: while registered, a shake of the device (acceleration beyond SHAKE_THRESHOLD
 * m/s² above gravity) moves the playing audio list on to its next track. Shakes closer than
 * SHAKE_INTERVAL_MILLIS to the last one are ignored.
 */
public class AccelerateSensor implements SensorEventListener {

	public static final float SHAKE_THRESHOLD = 12f;
	public static final long SHAKE_INTERVAL_MILLIS = 1500;

	private final SensorManager sensorManager;
	/**
	 * Starting one interval in the past lets the very first shake pass the gap check.
	 */
	private long lastShake = -SHAKE_INTERVAL_MILLIS;
	private boolean registered;

	public AccelerateSensor(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void register() {
		if (registered || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Keeps the result, so a refused registration leaves registered false and a later
			// register tries again.
			registered = sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregister() {
		if (registered) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the vector measures about 9.81, giving near 0; a jolt measuring 22 gives about
		// 12.19, which is above the threshold.
		double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		// The gap counts from every accepted shake, playing or not: a shake at 10000 ms blocks one
		// at 11200 but not one at 11600.
		if (beyondGravity > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MILLIS) {
			lastShake = now;
			DDAudioManager player = DDAudioManager.getInstance(App.getInstance());
			if (player.isPlaying()) {
				player.next(true);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
