/*
 * Robolectric tests of parallax mode against a shadow SensorManager. They check which sensor the
 * engine listens to: the gyroscope when one is present, otherwise the gravity sensor. They also
 * check that sensor events change the camera matrix. Finally they check that the listener is
 * removed on pause and when parallax is turned off, and registered again on resume.
 */
package com.fenrovo.glwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.redbarn.FinalSettings;
import com.fenrovo.stubs.StubGL;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ParallaxTest {
	Context app = RuntimeEnvironment.getApplication();
	ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	StubGL stub = new StubGL();

	/**
	 * Draws one frame so the engine's state is in place before a test inspects it.
	 */
	FinalEngine start() {
		FinalEngine e = new FinalEngine();
		e.start(app);
		e.setSize(stub.gl, 480, 800);
		e.draw(stub.gl);
		return e;
	}

	void parallax(boolean on) {
		FinalSettings fs = new FinalSettings(app);
		fs.load();
		fs.parallaxMode = on;
		fs.save();
	}

	float[] camera(FinalEngine e) {
		stub.calls.clear();
		e.draw(stub.gl);
		List<StubGL.Call> looks = stub.calls("glMultMatrixf");
		// No glMultMatrixf call in a frame means no camera is applied; the matrix is cloned so it
		// keeps this frame's values.
		return looks.isEmpty() ? null : ((float[]) looks.get(0).args[0]).clone();
	}

	@Test
	public void parallaxFollowsTheGyroscope() {
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		sensors.addSensor(gyro);
		FinalEngine e = start();
		assertFalse(sensors.hasListener(e.sensorEventListener));
		// With parallax off, there is neither a listener nor a camera matrix.
		assertNull(camera(e));

		parallax(true);
		// Turning parallax on takes effect at the next draw, which camera performs.
		float[] still = camera(e);
		assertEquals(GLWallpaperEngine.SENSOR_TYPE_GYROSCOPE, e.sensorType);
		assertTrue(sensors.hasListener(e.sensorEventListener, gyro));
		// Nonzero rates on two axes must move both gyro values and change the camera.
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(gyro).setValues(new float[] { 2, 4, 0 }).build());
		assertNotEquals(0, e.currentGyroX, 0);
		assertNotEquals(0, e.currentGyroY, 0);
		assertFalse(Arrays.equals(still, camera(e)));

		e.pause();
		assertFalse(sensors.hasListener(e.sensorEventListener));
		e.resume();
		assertTrue(sensors.hasListener(e.sensorEventListener, gyro));

		parallax(false);
		assertNull(camera(e));
		assertFalse(sensors.hasListener(e.sensorEventListener));
	}

	@Test
	public void withoutGyroscopeTheGravitySensorIsUsed() {
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		sensors.addSensor(gravity);
		// Here parallax is saved before the engine starts, so the sensor is chosen during startup.
		parallax(true);
		FinalEngine e = start();
		// The gravity sensor is reported under the accelerometer type.
		assertEquals(GLWallpaperEngine.SENSOR_TYPE_ACCELEROMETER, e.sensorType);
		assertTrue(sensors.hasListener(e.sensorEventListener, gravity));
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] { 1, 2, 9 }).build());
		assertNotEquals(0, e.currentGyroX, 0);
	}
}
