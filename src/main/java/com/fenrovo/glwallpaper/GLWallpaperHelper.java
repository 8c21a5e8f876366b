package com.fenrovo.glwallpaper;

import android.content.Context;

import com.fenrovo.opengl.Image;

/**
 * Names the images of a wallpaper; this base offers no clouds and no moon.
 */
public class GLWallpaperHelper {
	public GLWallpaperHelper(Context context) {
	}

	public String[] getCloudStrings() {
		return new String[0];
	}

	public Image[] getCloudImages(int type) {
		return new Image[0];
	}

	public Image getMoonImage(int type) {
		return null;
	}
}
