package com.fenrovo.flowers;

import com.fenrovo.glwallpaper.GLWallpaperHelper;
import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

// SKELETON: being written (issue 3/4).
public class FlowerEngine extends LandscapeEngine {
	public FlowerSettings s;
	public FlowerHelper h;

	public int flowerColor = 0xffffffff;
	public float maxHorizonLevel = 0.5f;
	public float horizonLevel;
	public float birdsMinY;
	public float flowerSlideFactor, flowerSlideSpeed;
	public float plantMaxDistance = 10;
	public float startZ = 0;
	public float plantXDistance = 1.5f;
	public boolean flowerFillScreen;
	public float butterflyNearZ = 1, butterflyFarZ = 8;
	public boolean travelling, travellingStopping, rearranging;

	@Override
	public void registerHelper(GLWallpaperHelper h) {
		super.registerHelper(h);
		this.h = (FlowerHelper) h;
	}

	@Override
	public void registerSettings(OpenGLSettings s) {
		super.registerSettings(s);
		this.s = (FlowerSettings) s;
	}

	public void plantFlowers() {
	}

	public void initFlowerDraw() {
	}

	public void rearrangeFlowers() {
	}

	public void removeCloseFlowers() {
	}

	public void travellingStopped() {
	}

	public float getMaxDistance() {
		return this.plantMaxDistance;
	}

	public float getPlantY(float z) {
		return 0;
	}

	public float getPlantY(Sprite sprite) {
		return getPlantY(sprite.z);
	}

	public float getFlowerY(Flower f) {
		return getPlantY(f.z);
	}

	public Flower getMostRight(int row) {
		return null;
	}

	public Flower getMostLeft(int row) {
		return null;
	}
}
