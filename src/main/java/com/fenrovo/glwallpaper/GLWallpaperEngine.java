/*
 * Adds live-wallpaper behaviour to the base OpenGL engine: scroll easing, preference reloads and
 * sensor-driven parallax. start registers the engine as a listener on the settings' preferences
 * file, so any change reloads the settings object; registerSettings must run first, because start
 * reads the settings name from it. Parallax is toggled lazily: each draw compares the cached
 * parallaxMode flag with the settings and starts or stops the sensors. A gyroscope or gravity
 * listener feeds filtered values into currentGyroX/Y, and drawGyroCamera turns them into a camera
 * offset. pause stops the sensors and resume restarts them only when the cached flag is set.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLU;
import android.util.Log;

import com.fenrovo.opengl.App;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.OpenGLSettings;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

/**
 * An {@link OpenGLEngine} that supports Live Wallpaper functionality.
 */
public class GLWallpaperEngine extends OpenGLEngine implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	public GLWallpaperHelper h;
	/**
	 * Set by registerSettings and read by start, tick, draw and the sensor code, so it must be
	 * registered before start.
	 */
	public GLWallpaperSettings s;

	public int clock = CLOCK_STATIC_TIME;
	public static final int CLOCK_STATIC_TIME = 1;
	public static final int CLOCK_REAL_TIME = 2;
	public static final int CLOCK_TIME_LAPSE = 3;

	public void registerHelper(GLWallpaperHelper h) {
		this.h = h;
	}

	public void registerSettings(OpenGLSettings s) {
		super.registerSettings(s);
		// The cast throws ClassCastException unless the settings object is a GLWallpaperSettings.
		this.s = (GLWallpaperSettings) s;
	}

	public void start(Context context) {
		super.start(context);
		timer = 25200000;
		SharedPreferences prefs = context.getSharedPreferences(s.getSettingsName(), Context.MODE_PRIVATE);
		Log.d("glwallpaper","sharedPrefs: "+s.getSettingsName());
		// Every change to this preferences file, whatever its key, reaches
		// onSharedPreferenceChanged and reloads all settings.
		prefs.registerOnSharedPreferenceChangeListener(this);
		// When running inside the wallpaper activity, the engine registers itself there before the
		// activity's initControls runs.
		if (context instanceof GLWallpaperActivity) {
			GLWallpaperActivity a = (GLWallpaperActivity) context;
			a.registerEngine(this);
			a.initControls();
		}
	}

	public static final int SENSOR_TYPE_NONE = 0;
	public static final int SENSOR_TYPE_ACCELEROMETER = 1;
	public static final int SENSOR_TYPE_GYROSCOPE = 2;

	public SensorEventListener sensorEventListener;

	public int sensorType = SENSOR_TYPE_NONE;

	/**
	 * The field is not cleared afterwards, so a later call unregisters the same listener again.
	 */
	public void stopSensors() {
		if (sensorEventListener != null) {
			SensorManager sensorManager = (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	public void initSensors() {
		// Unregistering first keeps a gyroscope listener and a gravity listener from running at
		// the same time.
		stopSensors();
		if (s.parallaxMode){
			SensorManager sensorManager = (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
			// The gyroscope is preferred and the gravity sensor is the fallback; with neither, no
			// listener is registered and sensorType stays NONE.
			if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
				sensorType = SENSOR_TYPE_GYROSCOPE;
				initGyroscope(App.context);
			} else if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null) {
				sensorType = SENSOR_TYPE_ACCELEROMETER;
				initAccelerometer(App.context);
			} else {
				sensorType = SENSOR_TYPE_NONE;
			}
		}
	}

	/**
	 * The previous gravity reading, with X negated, is kept so the gravity listener can work on
	 * changes between events.
	 */
	public float lastGyroX = 0;
	public float lastGyroY = 0;
	public float lastGyroZ = 0;
	public float gyroX = 0;
	public float gyroY = 0;

	public void initAccelerometer(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				float curGyroX = -event.values[0] - lastGyroX;
				float curGyroY = event.values[1] - lastGyroY;
				lastGyroX = -event.values[0];
				lastGyroY = event.values[1];
				// Each change is scaled by 20 and added, and 1% decays away per event: a 0.1
				// change from 0 gives 2, and an unchanged next reading gives 1.98.
				gyroX += (curGyroX * 20) - gyroX * 0.01f;
				gyroY += (curGyroY * 20) - gyroY * 0.01f;
				// In portrait the axes are swapped, and a low-pass filter keeps 80% of the old
				// value: currentGyroX 0 with gyroY 10 becomes 2.
				if (width < height){
					currentGyroX = currentGyroX * 0.8f + gyroY * (1 - 0.8f);
					currentGyroY = currentGyroY * 0.8f + gyroX * (1 - 0.8f);
				} else {
					currentGyroX = currentGyroX * 0.8f + gyroX * (1 - 0.8f);
					currentGyroY = currentGyroY * 0.8f + gyroY * (1 - 0.8f);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				Log.d("glwallpaper", sensor.getName() + " - " + accuracy);
			}
		};
		
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void initGyroscope(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {

				// Ignore small readings to suppress sensor noise
				float curGyroX = (Math.abs(event.values[0]) < 0.3f ? 0f
						: event.values[0]);
				float curGyroY = (Math.abs(event.values[1]) < 0.3f ? 0f
						: event.values[1]);

				// The rotation rate is integrated with 0.1% decay per event, so a resting device
				// drifts back towards zero, and the result is clamped to ±150.
				gyroX += curGyroX - gyroX * 0.001f;
				gyroY += curGyroY - gyroY * 0.001f;
				if (gyroX < -150){ gyroX = -150;}
				if (gyroX > 150){ gyroX = 150;}
				if (gyroY < -150){ gyroY = -150;}
				if (gyroY > 150){ gyroY = 150;}

				// Z is summed raw, with no threshold, decay or clamp.
				gyroZ += event.values[2];

		        // Cycles 0 to gyroReadTimes-1, which is 0 to 10 with the default of 11.
		        gyroReadCounter++;
		        if (gyroReadCounter > gyroReadTimes-1){
		        	gyroReadCounter = 0;
		        }
				// Unlike the gravity branch, landscape swaps the axes here, and the filter keeps
				// 85% of the old value.
				if (width > height){
					currentGyroX = currentGyroX * 0.85f + gyroY * (1 - 0.85f);
					currentGyroY = currentGyroY * 0.85f + gyroX * (1 - 0.85f);
				} else {
					currentGyroX = currentGyroX * 0.85f + gyroX * (1 - 0.85f);
					currentGyroY = currentGyroY * 0.85f + gyroY * (1 - 0.85f);
				}
			}
			

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				Log.d("3d", sensor.getName() + " - " + accuracy);
			}
		};
		sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	public float currentGyroX = 0;
	public float currentGyroY = 0;
	public float currentGyroZ = 0;
	public float gyroZ = 0;

	public void tick() {
		super.tick();
		// scrollDelay sets the easing factor; the float cast avoids integer division. A delay of 0
		// gives 0.2 and 100 gives 0.2/101 ≈ 0.002.
		float sd = (1 - ((float) s.scrollDelay / 101)) * 0.2f;
		float vx = (offsetX - realOffsetX) * sd * tf;
		float vy = (offsetY - realOffsetY) * sd * tf;
		// The X step is capped at the remaining distance, so a factor above 1 cannot carry
		// realOffsetX past the target.
		if (Math.abs(vx) > Math.abs(offsetX - realOffsetX)) {
			vx = offsetX - realOffsetX;
		}
		realOffsetX += vx;
		realOffsetY += vy;
	}
	
	public void drawGyroCamera(GL10 gl) {
		// gyroStrength is a percentage. With currentGyroY 50 at strength 100, fx is 0.5, so the
		// eye sits at x −0.5 and the target at x 0.5, tilting the view.
		float gf = ((float) s.gyroStrength / 100);
		float fx = currentGyroY * 0.01f * gf;
		float fy = currentGyroX * 0.01f * gf;
		GLU.gluLookAt(gl, -fx, fy,
				0, fx, -fy, -10.0f, 0.0f, 1.0f, 0.0f);
	}

	public int gyroReadTimes = 11;
	public int gyroReadCounter = 0;

	public void draw(GL10 gl) {
		// Runs before the transform is reset, so sensors start or stop on the first frame after a
		// preference change.
		checkChangedSettings(gl);
		gl.glLoadIdentity();
		if (s.parallaxMode) {
			drawGyroCamera(gl);
		}
		// Frames are throttled by sleeping: a performance value of 60 sleeps 40 ms per frame, and
		// 100 does not sleep.
		if (s.wallpaperPerformance < 100) {
			try {
				Thread.sleep(100 - s.wallpaperPerformance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.draw(gl);
	}

	public void setSize(GL10 gl, int w, int h) {
		super.setSize(gl, w, h);
	}

	public void setOffset(float xOffset, float yOffset) {
		super.setOffset(xOffset, yOffset);
		// These are the targets; tick eases realOffsetX/Y towards them.
		this.offsetX = xOffset;
		this.offsetY = yOffset;
	}

	public void checkChangedSettings(GL10 gl) {
		if (parallaxMode != s.parallaxMode) {
			setParallaxMode();
		}
	}

	/**
	 * The last applied parallax state; it starts false, so the first frame with parallax enabled
	 * starts the sensors.
	 */
	public boolean parallaxMode;

	public void setParallaxMode() {
		parallaxMode = s.parallaxMode;
		if (parallaxMode){
			initSensors();
		} else {
			SensorManager sensorManager = (SensorManager) App.context.getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	public void pause() {
		Log.d("glwallpaper","pause");
		super.pause();
		stopSensors();
	}
	
	public void resume() {
		Log.d("glwallpaper","resume");
		super.resume();
		// Uses the cached flag, so sensors resume only if parallax was active before the pause.
		if (parallaxMode){
			initSensors();
		}
	}

	public void settingsChanged() {
		Log.d("glwallpaper", "settings changed, loading...");
		s.load();
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.d("glwallpaper", "onSharedPreferencesChanged (" + context + ")");
		settingsChanged();
	}

	public long timeSinceMidnight;
	public long lastMidnight;

	public void setLastMidnight() {
		Calendar now = Calendar.getInstance();
		Log.d("landscape", " H: " + now.get(Calendar.HOUR_OF_DAY));
		Log.d("landscape", " M: " + now.get(Calendar.MINUTE));
		Log.d("landscape", " S: " + now.get(Calendar.SECOND));
		Log.d("landscape", "MS: " + now.get(Calendar.MILLISECOND));
		// Milliseconds since local midnight are built from calendar fields: 01:02:03.004 gives
		// 3,723,004.
		timeSinceMidnight = now.get(Calendar.HOUR_OF_DAY) * (60 * 60 * 1000);
		timeSinceMidnight += now.get(Calendar.MINUTE) * (60 * 1000);
		timeSinceMidnight += now.get(Calendar.SECOND) * 1000;
		timeSinceMidnight += now.get(Calendar.MILLISECOND);
		// Epoch milliseconds of the most recent local midnight.
		lastMidnight = System.currentTimeMillis() - timeSinceMidnight;
	}

	/**
	 * Does nothing here.
	 */
	public void swipe(float dx, float dy) {
	}

}
