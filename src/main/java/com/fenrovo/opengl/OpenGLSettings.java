package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the SharedPreferences named by getSettingsName. Subclasses read and write their
 * own keys in loadCustom and saveCustom, with the same keys in both.
 */
public class OpenGLSettings {
	public Context context;

	public OpenGLSettings(Context context) {
		this.context = context;
	}

	public String getSettingsName() {
		return context.getPackageName() + "_settings";
	}

	public void load() {
		loadCustom(context.getSharedPreferences(getSettingsName(), Context.MODE_PRIVATE));
	}

	public void save() {
		SharedPreferences.Editor editor = context.getSharedPreferences(getSettingsName(), Context.MODE_PRIVATE).edit();
		saveCustom(editor);
		editor.commit();
	}

	public void loadCustom(SharedPreferences prefs) {
	}

	public void saveCustom(SharedPreferences.Editor editor) {
	}
}
