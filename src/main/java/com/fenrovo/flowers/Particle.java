package com.fenrovo.flowers;

import com.fenrovo.opengl.Sprite;

/**
 * A sprite that moves by itself through the field, xDir, yDir and zDir per frame.
 */
public class Particle extends Sprite {
	public FlowerEngine e;
	public float xDir, yDir, zDir;

	public void registerEngine(FlowerEngine engine) {
		super.registerEngine(engine);
		e = engine;
	}
}
