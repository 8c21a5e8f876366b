/*
 * Robolectric tests of the LWPActivity settings screen. Before each test, known values are
 * committed to the preferences file named by FinalSettings, and the activity is built on that same
 * SharedPreferences. The tests then read the widgets back, move a seek bar and click the two
 * buttons. Each check looks at the stored preference, the preview engine or the started intent.
 */
package com.fenrovo.glwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.redbarn.FinalSettings;
import com.fenrovo.redbarnfree.LWPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	SharedPreferences prefs;
	ActivityController<LWPActivity> controller;
	LWPActivity a;

	@Before
	public void open() {
		FinalSettings fs = new FinalSettings(RuntimeEnvironment.getApplication());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(fs.getSettingsName(), 0);
		// Only these eight keys are written, and wallpaperPerformance is left out so the first
		// test sees the widget's own default. commit() writes synchronously, so the values are
		// stored before the activity is built and reads them.
		prefs.edit().putInt("flowerType", 2).putInt("clock", GLWallpaperEngine.CLOCK_TIME_LAPSE)
				.putBoolean("parallaxMode", true).putInt("gyroStrength", 30).putInt("swayLevel", 70)
				.putBoolean("randomFlowerOrder", true).putInt("scrollDelay", 10)
				.putBoolean("snow", true).commit();
		// setup() takes the activity through its lifecycle up to visible, so its views and preview
		// exist when the tests run.
		controller = Robolectric.buildActivity(LWPActivity.class).setup();
		a = controller.get();
		// Runs whatever was posted to the main looper during startup, so those tasks have run
		// before any widget is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * These helpers cast the view with the given id; an id missing from the layout gives null and
	 * then a NullPointerException on the getter.
	 */
	int progress(int id) {
		return ((SeekBar) a.findViewById(id)).getProgress();
	}

	boolean checked(int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	Spinner spinner(int id) {
		return (Spinner) a.findViewById(id);
	}

	@Test
	public void showsPreviewAndSavedValues() {
		assertTrue(a.engine instanceof FinalEngine);
		// The preview view's renderer must hold the very engine the activity holds, so a settings
		// change made on the activity shows in the preview.
		assertSame(a.engine, ((GLWallpaperView) a.findViewById(R.id.preview)).renderer.engine);
		// The saved flowerType 2 comes back as position 2 of the four entries.
		assertEquals(2, spinner(R.id.flowerType).getSelectedItemPosition());
		assertEquals(4, spinner(R.id.flowerType).getCount());
		// The saved CLOCK_TIME_LAPSE value shows as spinner position 2.
		assertEquals(2, spinner(R.id.clock).getSelectedItemPosition());
		assertTrue(checked(R.id.parallaxMode) && checked(R.id.randomFlowerOrder) && checked(R.id.snow));
		assertEquals(30, progress(R.id.gyroStrength));
		assertEquals(70, progress(R.id.swayLevel));
		assertEquals(10, progress(R.id.scrollDelay));
		// wallpaperPerformance was never seeded, so 100 is what the screen shows without a stored
		// value.
		assertEquals(100, progress(R.id.wallpaperPerformance));
		// Opening saved nothing: a save writes every key.
		assertFalse(prefs.contains("wallpaperPerformance"));
	}

	/**
	 * A progress change is stored under its key at once and also reaches the preview engine's
	 * settings s, with no separate save step.
	 */
	@Test
	public void seekBarReachesPreviewEngine() {
		((SeekBar) a.findViewById(R.id.scrollDelay)).setProgress(80);
		assertEquals(80, prefs.getInt("scrollDelay", -1));
		assertEquals(80, a.engine.s.scrollDelay);
	}

	@Test
	public void buttonsStartTheirIntents() {
		a.findViewById(R.id.setWallpaper).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The set-wallpaper button opens the live wallpaper chooser with LWPService preselected by
		// class name.
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
		assertEquals(new ComponentName(a, "com.fenrovo.redbarnfree.LWPService"),
				i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		a.findViewById(R.id.fullVersion).performClick();
		// getNextStartedActivity hands out the started intents in order, so this call returns the
		// full-version button's VIEW intent for fullVersionURL.
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(a.fullVersionURL, i.getDataString());
	}
}
