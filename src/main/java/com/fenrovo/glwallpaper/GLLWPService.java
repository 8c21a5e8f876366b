package com.fenrovo.glwallpaper;

import android.service.wallpaper.WallpaperService;

import com.fenrovo.opengl.OpenGLEngine;

// SKELETON: to be written (issue 2/4).
public class GLLWPService extends WallpaperService {
	public Class<? extends OpenGLEngine> engineClass;

	public void init() {
	}

	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}
}
