package com.zalmevel.teams.custom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between start and stop and reports a shake: a change of
 * acceleration faster than a threshold, at most once a second.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;
	private static final int SHAKE_INTERVAL_TIME = 1000;

	private final SensorManager mSensorManager;
	private OnShakeListener mListener;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;
	private long mLastShakeTime;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	public void start() {
		if (mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - mLastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		mLastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - mLastX;
		float dy = y - mLastY;
		float dz = z - mLastZ;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && now - mLastShakeTime > SHAKE_INTERVAL_TIME && mListener != null) {
			mLastShakeTime = now;
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
