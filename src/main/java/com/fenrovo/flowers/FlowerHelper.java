package com.fenrovo.flowers;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.landscapewallpaper.LandscapeHelper;
import com.fenrovo.opengl.Image;

/**
 * Names the images of a flower field; a subclass gives the flowers, grass and backdrop.
 */
public class FlowerHelper extends LandscapeHelper {

	public FlowerHelper(Context context) {
		super(context);
	}

	public String[] getFlowerStrings() {
		return new String[0];
	}

	public Image[] getFlowerImages(int type) {
		return new Image[0];
	}

	public Image getBackgroundImage(int type) {
		return null;
	}

	public Image[] getGrassImages(int type) {
		return new Image[0];
	}

	public Image[] getButterflyImages() {
		return new Image[]{
				new Image(R.drawable.butterfly, 0.12f, 0.12f, Bitmap.Config.ARGB_4444),
		};
	}
}
