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
		this.flowerType = prefs.getInt("flowerType", this.flowerType);
		this.swayLevel = prefs.getInt("swayLevel", this.swayLevel);
		this.randomFlowerOrder = prefs.getBoolean("randomFlowerOrder", this.randomFlowerOrder);
	}

	@Override
	public void saveCustom(SharedPreferences.Editor editor) {
		super.saveCustom(editor);
		editor.putInt("flowerType", this.flowerType);
		editor.putInt("swayLevel", this.swayLevel);
		editor.putBoolean("randomFlowerOrder", this.randomFlowerOrder);
	}
}
