/*
 * Adds the flower controls to the base settings screen. Each setter writes into the FlowerSettings
 * cast of settings, and the bind helpers save after a change.
 */
package com.fenrovo.flowers;

import com.fenrovo.glwallpaper.GLWallpaperActivity;

/**
 * Adds the flower controls: flower type, sway and random order.
 */
public class FlowerActivity extends GLWallpaperActivity {

	@Override
	public void initControls() {
		super.initControls();
		final FlowerSettings s = (FlowerSettings) settings;
		// The spinner's labels come from the engine's helper, so the engine must already be
		// registered when initControls runs.
		bindSpinner(R.id.flowerType, ((FlowerEngine) engine).h.getFlowerStrings(), s.flowerType, new Setter() {
			public void set(int value) { s.flowerType = value; }
		});
		bindSeekBar(R.id.swayLevel, s.swayLevel, new Setter() {
			public void set(int value) { s.swayLevel = value; }
		});
		bindCheckBox(R.id.randomFlowerOrder, s.randomFlowerOrder, new Setter() {
			// The check box reports 1 for checked.
			public void set(int value) { s.randomFlowerOrder = value == 1; }
		});
	}
}
