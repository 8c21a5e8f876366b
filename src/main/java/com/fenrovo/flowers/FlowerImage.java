package com.fenrovo.flowers;

import android.graphics.Bitmap;

import com.fenrovo.opengl.Image;

/**
 * A flower image that grows only between startZ and endZ, given as shares of the field's depth,
 * and sways by its own amounts.
 */
public class FlowerImage extends Image {
	public float startZ, endZ;
	public float swayLevelX, swayLevelZ;
	public double swaySpeed;

	public FlowerImage(int resId, float width, float height, Bitmap.Config config) {
		super(resId, width, height, config);
	}
}
