/*
 * Stores the flower type, sway level and random order on top of the wallpaper settings. They are
 * kept under keys named like their fields. maxDistance keeps its initial 20, since neither method
 * reads or writes it.
 */
package com.fenrovo.flowers;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.glwallpaper.GLWallpaperSettings;

public class FlowerSettings extends GLWallpaperSettings {
	public int flowerType = 0;
	// 0..100
	public int swayLevel = 10;
	public boolean randomFlowerOrder = false;
	public float maxDistance = 20;

	public FlowerSettings(Context context) {
		super(context);
	}

	@Override
	public void loadCustom(SharedPreferences prefs) {
		super.loadCustom(prefs);
		// The current field value is the default, so a missing key leaves the initializer in
		// place.
		flowerType = prefs.getInt("flowerType", flowerType);
		swayLevel = prefs.getInt("swayLevel", swayLevel);
		randomFlowerOrder = prefs.getBoolean("randomFlowerOrder", randomFlowerOrder);
	}

	@Override
	public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);
		// The super call comes first, so the base keys go into the same editor as these.
		editor.putInt("flowerType", flowerType);
		editor.putInt("swayLevel", swayLevel);
		editor.putBoolean("randomFlowerOrder", randomFlowerOrder);
	}
}
