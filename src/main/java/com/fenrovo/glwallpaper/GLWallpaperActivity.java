package com.fenrovo.glwallpaper;

import android.app.Activity;

import com.fenrovo.opengl.OpenGLSettings;

// SKELETON: to be written (issue 6).
public class GLWallpaperActivity extends Activity {
	public Class<? extends GLWallpaperEngine> engineClass;
	public Class<? extends OpenGLSettings> settingsClass;
	public String serviceName;
	public String fullVersionURL;
	public GLWallpaperEngine engine;

	public void registerEngine(GLWallpaperEngine engine) {
		this.engine = engine;
	}

	public void initControls() {
	}
}
