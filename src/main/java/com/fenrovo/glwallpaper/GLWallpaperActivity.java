/*
 * Builds the settings screen. onCreate makes a settings object of settingsClass by reflection,
 * loads it from storage and wires the set-wallpaper and full-version buttons. It then initializes
 * the preview, whose engine calls registerEngine and initControls. Each control is bound with its
 * current value first and then a listener that writes through a Setter and calls settings.save.
 * onPause and onResume forward to both the preview and the engine, so the engine must be
 * registered by then.
 */
package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fenrovo.landscapewallpaper.LandscapeHelper;
import com.fenrovo.opengl.OpenGLSettings;

/**
 * The settings screen: a live preview above controls that change the settings of settingsClass.
 * Each change is saved, so every running engine reloads it.
 */
public class GLWallpaperActivity extends Activity {
	public Class<? extends GLWallpaperEngine> engineClass;
	/**
	 * Must have a public constructor taking a Context and be a GLWallpaperSettings, because
	 * onCreate casts the new instance to that type.
	 */
	public Class<? extends OpenGLSettings> settingsClass;
	/**
	 * Class name of the wallpaper service in this package, used to preselect it in the system
	 * chooser.
	 */
	public String serviceName;
	public String fullVersionURL;
	/**
	 * Set only through registerEngine; onPause and onResume use it without a null check.
	 */
	public GLWallpaperEngine engine;
	public GLWallpaperSettings settings;
	public GLWallpaperView preview;

	/**
	 * Writes a control's value (0 or 1 for a check box) into a setting.
	 */
	public interface Setter {
		void set(int value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		try {
			// Any failure to find or run the constructor is rethrown unchecked and ends onCreate.
			settings = (GLWallpaperSettings) settingsClass.getConstructor(Context.class).newInstance(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		settings.load();
		findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the system live wallpaper chooser with this package's service preselected.
				Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(GLWallpaperActivity.this, serviceName));
				startActivity(i);
			}
		});
		findViewById(R.id.fullVersion).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullVersionURL)));
			}
		});
		// The settings are loaded first: the engine made here calls registerEngine and initControls.
		preview = (GLWallpaperView) findViewById(R.id.preview);
		preview.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		preview.onPause();
		// The preview's GL view pauses before the engine does, mirroring the order in onResume.
		engine.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		preview.onResume();
		engine.resume();
	}

	public void registerEngine(GLWallpaperEngine engine) {
		this.engine = engine;
	}

	public void initControls() {
		final GLWallpaperSettings s = settings;
		bindCheckBox(R.id.parallaxMode, s.parallaxMode, new Setter() {
			public void set(int value) { s.parallaxMode = value == 1; }
		});
		bindSeekBar(R.id.gyroStrength, s.gyroStrength, new Setter() {
			public void set(int value) { s.gyroStrength = value; }
		});
		bindSeekBar(R.id.scrollDelay, s.scrollDelay, new Setter() {
			public void set(int value) { s.scrollDelay = value; }
		});
		bindSeekBar(R.id.wallpaperPerformance, s.wallpaperPerformance, new Setter() {
			public void set(int value) { s.wallpaperPerformance = value; }
		});
		// Spinner position p stands for clock CLOCK_STATIC_TIME + p, so clock_modes must list the
		// modes in the order of their constants, starting at CLOCK_STATIC_TIME.
		bindSpinner(R.id.clock, getResources().getTextArray(R.array.clock_modes),
				s.clock - GLWallpaperEngine.CLOCK_STATIC_TIME, new Setter() {
			public void set(int value) { s.clock = value + GLWallpaperEngine.CLOCK_STATIC_TIME; }
		});
		bindCheckBox(R.id.snow, s.snow, new Setter() {
			public void set(int value) { s.snow = value == 1; }
		});
	}

	// Each control gets its value before its listener, so setting it saves nothing.
	public void bindCheckBox(int id, boolean value, final Setter setter) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(value);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				// A change to checked stores 1, an unchecked box stores 0.
				setter.set(checked ? 1 : 0);
				settings.save();
			}
		});
	}

	public void bindSeekBar(int id, int value, final Setter setter) {
		SeekBar bar = (SeekBar) findViewById(id);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// fromUser is ignored, so a drag writes and saves once for each progress step it
			// passes.
			public void onProgressChanged(SeekBar b, int progress, boolean fromUser) {
				setter.set(progress);
				settings.save();
			}

			public void onStartTrackingTouch(SeekBar b) {
			}

			public void onStopTrackingTouch(SeekBar b) {
			}
		});
	}

	public void bindSpinner(int id, CharSequence[] items, int sel, final Setter setter) {
		final Spinner spn = (Spinner) findViewById(id);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn.setAdapter(adapter);
		LandscapeHelper.setSelection(spn, sel);
		spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner reports its shown item once after layout; only a different one is saved.
			int shown = spn.getSelectedItemPosition();

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Also skips picking the item already shown, so saving happens only on a real
				// change.
				if (position != shown) {
					shown = position;
					setter.set(position);
					settings.save();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
