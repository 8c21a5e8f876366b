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
	public int clock = GLWallpaperEngine.CLOCK_STATIC_TIME;
	public boolean snow = false;

	public GLWallpaperSettings(Context context) {
		super(context);
	}

	@Override
	public void loadCustom(SharedPreferences prefs) {
		super.loadCustom(prefs);
		this.parallaxMode = prefs.getBoolean("parallaxMode", this.parallaxMode);
		this.gyroStrength = prefs.getInt("gyroStrength", this.gyroStrength);
		this.scrollDelay = prefs.getInt("scrollDelay", this.scrollDelay);
		this.wallpaperPerformance = prefs.getInt("wallpaperPerformance", this.wallpaperPerformance);
		this.clock = prefs.getInt("clock", this.clock);
		this.snow = prefs.getBoolean("snow", this.snow);
	}

	@Override
	public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);
		editor.putBoolean("parallaxMode", this.parallaxMode);
		editor.putInt("gyroStrength", this.gyroStrength);
		editor.putInt("scrollDelay", this.scrollDelay);
		editor.putInt("wallpaperPerformance", this.wallpaperPerformance);
		editor.putInt("clock", this.clock);
		editor.putBoolean("snow", this.snow);
	}
}
