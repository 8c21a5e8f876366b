package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the scene of an OpenGL ES 1.0 view: its sprites, their planes, the timing and the
 * perspective. The half height visible at depth z is -z * 0.415 (a 45 degree field of view).
 */
public class OpenGLEngine {
	// The nominal frame time in ms; tf is the elapsed time over it.
	public static final float FRAME_TIME = 40f;

	// Far sprites first, so nearer ones are blended over them.
	public static final Comparator<Sprite> FAR_FIRST = new Comparator<Sprite>() {
		public int compare(Sprite a, Sprite b) {
			return Float.compare(a.z, b.z);
		}
	};

	public Context context;
	public OpenGLSettings settings;
	public int width, height;
	public float aspect = 1;
	public float density = 1;
	public Random rand = new Random();

	public float tf = 1;
	public long millis;
	public long lastTick;
	public long timer;

	public float offsetX, offsetY;
	public float realOffsetX, realOffsetY;

	public boolean initialized;
	public boolean orientationChanged;

	public float panelZ = -10;

	public ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	public Drawables drawables = new Drawables();

	public void start(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
		if (settings != null) {
			settings.load();
		}
	}

	public void registerSettings(OpenGLSettings s) {
		settings = s;
	}

	/**
	 * One-time GL state; subclasses load their planes after calling it.
	 */
	public void init(GL10 gl) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.01f);
		initialized = true;
	}

	public void setSize(GL10 gl, int w, int h) {
		orientationChanged = width > 0 && (width > height) != (w > h);
		width = w;
		height = h;
		aspect = (float) w / h;
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45f, aspect, 0.1f, 300f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		if (!initialized) {
			init(gl);
		}
	}

	public void draw(GL10 gl) {
		tick();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		Collections.sort(sprites, FAR_FIRST);
		for (Sprite s : sprites.toArray(new Sprite[0])) {
			s.draw(gl);
		}
	}

	public void tick() {
		millis = SystemClock.uptimeMillis();
		tf = lastTick > 0 ? (millis - lastTick) / FRAME_TIME : 1;
		lastTick = millis;
		// A copy, since sprites may remove or add sprites while they tick.
		for (Sprite s : sprites.toArray(new Sprite[0])) {
			s.tick();
		}
	}

	public void setOffset(float xOffset, float yOffset) {
		offsetX = xOffset;
		offsetY = yOffset;
	}

	public void pause() {
	}

	/**
	 * The first frame after a pause counts as one frame, not the time spent paused.
	 */
	public void resume() {
		lastTick = 0;
	}

	public void touch(float relX, float relY) {
	}

	public void down(float relX, float relY) {
	}

	public void up(float relX, float relY) {
	}

	public void swipe(float dx, float dy) {
	}

	public void doubleTap(float relX, float relY) {
	}

	/**
	 * Decodes a resource in the given config; size -2 keeps the resource's own pixel size.
	 */
	public Bitmap loadBitmap(int resId, int size, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public boolean isVisible(Sprite s) {
		return isVisible(s.x, s.y, s.z, s.plane.width, s.plane.height);
	}

	/**
	 * Whether any of a box of width w at that depth is in the view; x is taken relative to
	 * realOffsetX. Only the sideways extent is tested: sprites keep y relative to the ground
	 * (butterflies) or leave it unset (flowers), so y and h say nothing about the view.
	 */
	public boolean isVisible(float x, float y, float z, float w, float h) {
		float halfWidth = -z * 0.415f * aspect;
		return z < 0 && Math.abs(x - realOffsetX) - w * 0.5f < halfWidth;
	}

	/**
	 * The x, relative to the view's centre, at share rel (0 left, 1 right) of the view width at
	 * depth z, for a sprite of width w kept inside it.
	 */
	public float getX(float rel, float z, float w) {
		float halfWidth = -z * 0.415f * aspect;
		return (rel * 2 - 1) * (halfWidth - w * 0.5f);
	}

	public void removeSprites(Class<?> spriteClass) {
		for (Sprite s : sprites.toArray(new Sprite[0])) {
			if (spriteClass.isInstance(s)) {
				sprites.remove(s);
			}
		}
	}

	public void customDraw(GL10 gl, Sprite s) {
		gl.glPushMatrix();
		gl.glTranslatef(s.x - realOffsetX, s.y, s.z);
		s.plane.draw(gl);
		gl.glPopMatrix();
	}

	public float getMaxPanelWidth() {
		return getMaxPanelHeight() * aspect;
	}

	public float getMaxPanelHeight() {
		return -panelZ * 0.415f * 2;
	}
}
