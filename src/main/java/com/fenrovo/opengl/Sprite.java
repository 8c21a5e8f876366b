package com.fenrovo.opengl;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something in the scene: a position and the plane it shows.
 */
public class Sprite {
	public float x, y, z;
	public Plane plane;
	public OpenGLEngine engine;

	public void registerEngine(OpenGLEngine engine) {
		this.engine = engine;
	}

	/**
	 * Picks one of the planes loaded for this sprite's class; none loaded leaves the plane as it is.
	 */
	public void generateRandomPlane() {
		ArrayList<Plane> planes = engine.drawables.get(getClass());
		if (planes != null && planes.size() > 0) {
			plane = planes.get(engine.rand.nextInt(planes.size()));
		}
	}

	public void tick() {
	}

	public void draw(GL10 gl) {
		engine.customDraw(gl, this);
	}
}
