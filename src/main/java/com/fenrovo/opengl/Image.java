package com.fenrovo.opengl;

import android.graphics.Bitmap;

/**
 * A drawable resource and the size of the plane it is shown on. A backdrop image gives its
 * position and size as shares of the view instead.
 */
public class Image {
	public int resourceId;
	public float x, y;
	public float width, height;
	public Bitmap.Config config;
	public boolean pmAlpha;

	public Image(int resId, float width, float height, Bitmap.Config config) {
		this(resId, width, height, config, false);
	}

	public Image(int resId, float width, float height, Bitmap.Config config, boolean pmAlpha) {
		resourceId = resId;
		this.width = width;
		this.height = height;
		this.config = config;
		this.pmAlpha = pmAlpha;
	}

	public Image(float x, float y, int resId, float width, float height) {
		this(resId, width, height, Bitmap.Config.ARGB_8888, true);
		this.x = x;
		this.y = y;
	}
}
