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
		for (Image i : this.h.getGrassImages(this.s.flowerType)) {
			this.drawables.add(Plant.class, new Plane(gl, i, this));
		}
		for (Image i : this.h.getButterflyImages()) {
			this.drawables.add(Butterfly.class, new Plane(gl, i, this));
		}
		loadField(gl);
		for (int i = 0; i < BUTTERFLIES; i++) {
			this.sprites.add(new Butterfly(this));
		}
	}

	/**
	 * Loads the flowers and the backdrop of the chosen flower type, and plants them in the chosen order.
	 */
	public void loadField(GL10 gl) {
		this.flowerType = this.s.flowerType;
		this.randomFlowerOrder = this.s.randomFlowerOrder;
		this.drawables.remove(Flower.class);
		for (Image i : this.h.getFlowerImages(this.flowerType)) {
			this.drawables.add(Flower.class, new Plane(gl, i, this));
		}
		this.sprites.remove(this.backdrop);
		this.backdrop = null;
		final Image bg = this.h.getBackgroundImage(this.flowerType);
		if (bg != null) {
			// Fills its share of the view just behind the barn, standing on the horizon.
			this.backdrop = new Sprite() {
				public void tick() {
					this.z = -Math.abs(FlowerEngine.this.s.maxDistance) - 1;
					float viewHeight = -this.z * .415f * 2;
					this.plane.setSize(bg.width * viewHeight * FlowerEngine.this.aspect, bg.height * viewHeight);
					this.x = FlowerEngine.this.realOffsetX + bg.x * viewHeight * FlowerEngine.this.aspect;
					this.y = FlowerEngine.this.getPlantY(this) + bg.y * viewHeight;
				}
			};
			this.backdrop.registerEngine(this);
			this.backdrop.plane = new Plane(gl, bg, this);
			this.backdrop.tick();
			this.sprites.add(this.backdrop);
		}
		plantFlowers();
	}

	@Override
	public void checkChangedSettings(GL10 gl) {
		super.checkChangedSettings(gl);
		if (this.initialized && (this.flowerType != this.s.flowerType || this.randomFlowerOrder != this.s.randomFlowerOrder)) {
			loadField(gl);
		}
	}

	@Override
	public void setSize(GL10 gl, int w, int h) {
		boolean wasInitialized = this.initialized;
		super.setSize(gl, w, h);
		initFlowerDraw();
		if (wasInitialized && this.orientationChanged) {
			plantFlowers();
		}
	}

	@Override
	public void tick() {
		super.tick();
		this.flowerColor = this.fgColor;
	}

	/**
	 * Rows of flowers, each row as wide as the view at its depth, or flowers at random spots, and a
	 * row of grass at each row's depth.
	 */
	public void plantFlowers() {
		removeSprites(Plant.class);
		int row = 0;
		for (float d = ROW_DISTANCE; d <= this.plantMaxDistance; d += ROW_DISTANCE, row++) {
			float z = -Math.abs(this.startZ) - d;
			float halfWidth = d * .415f * this.aspect;
			float spacing = d * this.plantXDistance;
			for (float x = -halfWidth - spacing; x <= halfWidth + spacing; x += spacing) {
				Flower f = new Flower();
				f.registerEngine(this);
				if (this.s.randomFlowerOrder) {
					f.z = -Math.abs(this.startZ) - ROW_DISTANCE - this.rand.nextFloat() * (this.plantMaxDistance - ROW_DISTANCE);
					f.x = this.realOffsetX + (this.rand.nextFloat() * 2 - 1) * -f.z * .415f * this.aspect;
				} else {
					f.z = z + (this.rand.nextFloat() - .5f) * ROW_DISTANCE * .2f;
					f.x = this.realOffsetX + x + (this.rand.nextFloat() - .5f) * spacing * .5f;
					f.row = row;
				}
				f.init();
				f.swayOffset = this.rand.nextDouble() * Math.PI * 2;
				f.fade = 0;
				f.fadeStep = .05f;
				this.sprites.add(f);
			}
			for (float x = -halfWidth - 2; x <= halfWidth + 2; x += 1) {
				Plant grass = new Plant();
				grass.registerEngine(this);
				grass.z = z - .05f;
				grass.init();
				if (grass.plane != null) {
					grass.x = this.realOffsetX + x;
					grass.y = getPlantY(grass.z);
					this.sprites.add(grass);
				}
			}
		}
	}

	public void initFlowerDraw() {
		// A wide view shows the horizon lower.
		this.horizonLevel = this.maxHorizonLevel * Math.min(1f, 1f / this.aspect);
	}

	/**
	 * Starts the move through the field: every flower comes closer until the front plant, a
	 * flower in the far half straight ahead, reaches startZ.
	 */
	public void rearrangeFlowers() {
		Flower front = null;
		for (Sprite sp : this.sprites) {
			if (sp instanceof Flower && sp.z < -Math.abs(this.startZ) - this.plantMaxDistance * .5f
					&& (front == null || Math.abs(sp.x - this.realOffsetX) < Math.abs(front.x - this.realOffsetX))) {
				front = (Flower) sp;
			}
		}
		if (front != null) {
			front.x = this.realOffsetX;
			front.frontPlant = true;
			this.rearranging = true;
			this.travelling = true;
		}
	}

	public void removeCloseFlowers() {
		for (Sprite sp : this.sprites.toArray(new Sprite[0])) {
			if (sp instanceof Flower && sp.z > -Math.abs(this.startZ) - ROW_DISTANCE * .5f) {
				this.sprites.remove(sp);
			}
		}
	}

	public void travellingStopped() {
		this.rearranging = false;
		plantFlowers();
	}

	public float getMaxDistance() {
		return this.plantMaxDistance;
	}

	/**
	 * The ground's height at depth z: the bottom of the view just in front of the viewer, rising on
	 * screen to horizonLevel at the field's far end and beyond.
	 */
	public float getPlantY(float z) {
		float share = this.horizonLevel * Math.min(1f, -z / Math.abs(this.s.maxDistance));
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
		for (Sprite sp : this.sprites) {
			if (sp instanceof Flower && ((Flower) sp).row == row && (most == null || sp.x > most.x)) {
				most = (Flower) sp;
			}
		}
		return most;
	}

	public Flower getMostLeft(int row) {
		Flower most = null;
		for (Sprite sp : this.sprites) {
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
		for (Sprite sp : this.sprites) {
			float viewWidth = 2 * -sp.z * .415f * this.aspect;
			if (sp instanceof Flower && Math.abs(.5f + (sp.x - this.realOffsetX) / viewWidth - relX) < sp.plane.width * .5f / viewWidth) {
				((Flower) sp).slideDir = this.flowerSlideSpeed;
			}
		}
	}

	/**
	 * Lifting the finger brings every lowered flower back up.
	 */
	@Override
	public void up(float relX, float relY) {
		for (Sprite sp : this.sprites) {
			if (sp instanceof Flower && (((Flower) sp).slide > 0 || ((Flower) sp).slideDir > 0)) {
				((Flower) sp).slideDir = -this.flowerSlideSpeed;
			}
		}
	}

	/**
	 * A drag pans the scene: a drag across the whole view moves the offset by one.
	 */
	@Override
	public void swipe(float dx, float dy) {
		this.offsetX -= dx / this.width;
		this.offsetY -= dy / this.height;
	}
}
