package com.fenrovo.flowers;

import android.graphics.Color;

import com.fenrovo.glwallpaper.GLWallpaperHelper;
import com.fenrovo.landscapewallpaper.LandscapeEngine;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A field of flowers and grass from startZ to plantMaxDistance, with a backdrop behind it and
 * butterflies above it. The ground rises toward the horizon, which lies at horizonLevel (a share
 * of the view height) at the field's far end.
 */
public class FlowerEngine extends LandscapeEngine {
	public static final float ROW_DISTANCE = .75f;
	public static final int BUTTERFLIES = 3;

	public FlowerSettings s;
	public FlowerHelper h;

	public int flowerColor = Color.WHITE;
	public float maxHorizonLevel = .6f;
	public float horizonLevel = .6f;
	public float birdsMinY;
	public float flowerSlideFactor, flowerSlideSpeed;
	public float plantMaxDistance = 10;
	public float startZ = 0;
	// Space between the flowers of a row, per unit of depth.
	public float plantXDistance = .12f;
	public boolean flowerFillScreen;
	public float butterflyNearZ = 1.5f, butterflyFarZ = 8;
	public boolean travelling, travellingStopping, rearranging;

	public int flowerType = -1;
	public boolean randomFlowerOrder;
	public Sprite backdrop;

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

	@Override
	public void init(GL10 gl) {
		super.init(gl);
		for (Image i : h.getGrassImages(s.flowerType)) {
			drawables.add(Plant.class, new Plane(gl, i, this));
		}
		for (Image i : h.getButterflyImages()) {
			drawables.add(Butterfly.class, new Plane(gl, i, this));
		}
		loadField(gl);
		for (int i = 0; i < BUTTERFLIES; i++) {
			sprites.add(new Butterfly(this));
		}
	}

	/**
	 * Loads the flowers and the backdrop of the chosen flower type, and plants them in the chosen order.
	 */
	public void loadField(GL10 gl) {
		flowerType = s.flowerType;
		randomFlowerOrder = s.randomFlowerOrder;
		drawables.remove(Flower.class);
		for (Image i : h.getFlowerImages(flowerType)) {
			drawables.add(Flower.class, new Plane(gl, i, this));
		}
		sprites.remove(backdrop);
		backdrop = null;
		final Image bg = h.getBackgroundImage(flowerType);
		if (bg != null) {
			// Fills its share of the view just behind the barn, standing on the horizon.
			backdrop = new Sprite() {
				public void tick() {
					z = -Math.abs(FlowerEngine.this.s.maxDistance) - 1;
					float viewHeight = -z * .415f * 2;
					plane.setSize(bg.width * viewHeight * FlowerEngine.this.aspect, bg.height * viewHeight);
					x = FlowerEngine.this.realOffsetX + bg.x * viewHeight * FlowerEngine.this.aspect;
					y = FlowerEngine.this.getPlantY(this) + bg.y * viewHeight;
				}
			};
			backdrop.registerEngine(this);
			backdrop.plane = new Plane(gl, bg, this);
			backdrop.tick();
			sprites.add(backdrop);
		}
		plantFlowers();
	}

	@Override
	public void checkChangedSettings(GL10 gl) {
		super.checkChangedSettings(gl);
		if (initialized && (flowerType != s.flowerType || randomFlowerOrder != s.randomFlowerOrder)) {
			loadField(gl);
		}
	}

	@Override
	public void setSize(GL10 gl, int w, int h) {
		boolean wasInitialized = initialized;
		super.setSize(gl, w, h);
		initFlowerDraw();
		if (wasInitialized && orientationChanged) {
			plantFlowers();
		}
	}

	@Override
	public void tick() {
		super.tick();
		flowerColor = fgColor;
	}

	/**
	 * Rows of flowers, each row as wide as the view at its depth, or flowers at random spots, and a
	 * row of grass at each row's depth.
	 */
	public void plantFlowers() {
		removeSprites(Plant.class);
		int row = 0;
		for (float d = ROW_DISTANCE; d <= plantMaxDistance; d += ROW_DISTANCE, row++) {
			float z = -Math.abs(startZ) - d;
			float halfWidth = d * .415f * aspect;
			float spacing = d * plantXDistance;
			for (float x = -halfWidth - spacing; x <= halfWidth + spacing; x += spacing) {
				Flower f = new Flower();
				f.registerEngine(this);
				if (s.randomFlowerOrder) {
					f.z = -Math.abs(startZ) - ROW_DISTANCE - rand.nextFloat() * (plantMaxDistance - ROW_DISTANCE);
					f.x = realOffsetX + (rand.nextFloat() * 2 - 1) * -f.z * .415f * aspect;
				} else {
					f.z = z + (rand.nextFloat() - .5f) * ROW_DISTANCE * .2f;
					f.x = realOffsetX + x + (rand.nextFloat() - .5f) * spacing * .5f;
					f.row = row;
				}
				f.init();
				f.swayOffset = rand.nextDouble() * Math.PI * 2;
				f.fade = 0;
				f.fadeStep = .05f;
				sprites.add(f);
			}
			for (float x = -halfWidth - 2; x <= halfWidth + 2; x += 1) {
				Plant grass = new Plant();
				grass.registerEngine(this);
				grass.z = z - .05f;
				grass.init();
				if (grass.plane != null) {
					grass.x = realOffsetX + x;
					grass.y = getPlantY(grass.z);
					sprites.add(grass);
				}
			}
		}
	}

	public void initFlowerDraw() {
		// A wide view shows the horizon lower.
		horizonLevel = maxHorizonLevel * Math.min(1f, 1f / aspect);
	}

	/**
	 * Starts the move through the field: every flower comes closer until the front plant, a
	 * flower in the far half straight ahead, reaches startZ.
	 */
	public void rearrangeFlowers() {
		Flower front = null;
		for (Sprite sp : sprites) {
			if (sp instanceof Flower && sp.z < -Math.abs(startZ) - plantMaxDistance * .5f
					&& (front == null || Math.abs(sp.x - realOffsetX) < Math.abs(front.x - realOffsetX))) {
				front = (Flower) sp;
			}
		}
		if (front != null) {
			front.x = realOffsetX;
			front.frontPlant = true;
			rearranging = true;
			travelling = true;
		}
	}

	public void removeCloseFlowers() {
		for (Sprite sp : sprites.toArray(new Sprite[0])) {
			if (sp instanceof Flower && sp.z > -Math.abs(startZ) - ROW_DISTANCE * .5f) {
				sprites.remove(sp);
			}
		}
	}

	public void travellingStopped() {
		rearranging = false;
		plantFlowers();
	}

	public float getMaxDistance() {
		return plantMaxDistance;
	}

	/**
	 * The ground's height at depth z: the bottom of the view just in front of the viewer, rising on
	 * screen to horizonLevel at the field's far end and beyond.
	 */
	public float getPlantY(float z) {
		float share = horizonLevel * Math.min(1f, -z / Math.abs(s.maxDistance));
		return (share * 2 - 1) * -z * .415f;
	}

	/**
	 * The height at which a sprite's centre stands on the ground.
	 */
	public float getPlantY(Sprite sprite) {
		return getPlantY(sprite.z) + sprite.plane.height * .5f;
	}

	public float getFlowerY(Flower f) {
		return getPlantY(f);
	}

	public Flower getMostRight(int row) {
		Flower most = null;
		for (Sprite sp : sprites) {
			if (sp instanceof Flower && ((Flower) sp).row == row && (most == null || sp.x > most.x)) {
				most = (Flower) sp;
			}
		}
		return most;
	}

	public Flower getMostLeft(int row) {
		Flower most = null;
		for (Sprite sp : sprites) {
			if (sp instanceof Flower && ((Flower) sp).row == row && (most == null || sp.x < most.x)) {
				most = (Flower) sp;
			}
		}
		return most;
	}

	/**
	 * A finger lowers each flower whose plane covers its x on screen; relX is its share of the view width.
	 */
	@Override
	public void down(float relX, float relY) {
		for (Sprite sp : sprites) {
			float viewWidth = 2 * -sp.z * .415f * aspect;
			if (sp instanceof Flower && Math.abs(.5f + (sp.x - realOffsetX) / viewWidth - relX) < sp.plane.width * .5f / viewWidth) {
				((Flower) sp).slideDir = flowerSlideSpeed;
			}
		}
	}

	/**
	 * Lifting the finger brings every lowered flower back up.
	 */
	@Override
	public void up(float relX, float relY) {
		for (Sprite sp : sprites) {
			if (sp instanceof Flower && (((Flower) sp).slide > 0 || ((Flower) sp).slideDir > 0)) {
				((Flower) sp).slideDir = -flowerSlideSpeed;
			}
		}
	}

	/**
	 * A drag pans the scene: a drag across the whole view moves the offset by one.
	 */
	@Override
	public void swipe(float dx, float dy) {
		offsetX -= dx / width;
		offsetY -= dy / height;
	}
}
