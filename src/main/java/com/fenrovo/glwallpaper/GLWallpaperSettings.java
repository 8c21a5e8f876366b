/*
 * Holds wallpaper-wide options on top of the OpenGL settings: parallax, gyro strength, scroll
 * delay, performance, clock mode and snow. loadCustom reads each one from SharedPreferences with
 * its current value as the default, and saveCustom writes it back under the same key. Subclasses
 * call these first and then handle their own keys.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.opengl.OpenGLSettings;

public class GLWallpaperSettings extends OpenGLSettings {
	public boolean parallaxMode = false;
	// 0..100
	public int gyroStrength = 50;
	public int scrollDelay = 50;
	public int wallpaperPerformance = 100;
	/**
	 * Stored as the engine's clock constant itself, not as a spinner position; the settings screen
	 * converts between the two.
	 */
	public int clock = GLWallpaperEngine.CLOCK_STATIC_TIME;
	public boolean snow = false;

	public GLWallpaperSettings(Context context) {
		super(context);
	}

	@Override
	public void loadCustom(SharedPreferences prefs) {
		super.loadCustom(prefs);
		parallaxMode = prefs.getBoolean("parallaxMode", parallaxMode);
		gyroStrength = prefs.getInt("gyroStrength", gyroStrength);
		scrollDelay = prefs.getInt("scrollDelay", scrollDelay);
		wallpaperPerformance = prefs.getInt("wallpaperPerformance", wallpaperPerformance);
		// A missing key leaves the static-time default in place.
		clock = prefs.getInt("clock", clock);
		snow = prefs.getBoolean("snow", snow);
	}

	@Override
	public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);
		editor.putBoolean("parallaxMode", parallaxMode);
		editor.putInt("gyroStrength", gyroStrength);
		editor.putInt("scrollDelay", scrollDelay);
		editor.putInt("wallpaperPerformance", wallpaperPerformance);
		editor.putInt("clock", clock);
		editor.putBoolean("snow", snow);
	}
}
