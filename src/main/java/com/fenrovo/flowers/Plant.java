package com.fenrovo.flowers;

import com.fenrovo.opengl.Sprite;

/**
 * A plant of the field. It fades in, and sways by swayX and swayZ (degrees) as its subclass sets
 * them.
 */
public class Plant extends Sprite {
	public float swayLevelX, swayLevelZ;
	public double swaySpeed, swayX, swayZ, swayOffset;
	public float fade = 1f, fadeStep;
	public boolean frontPlant;
	public int row;
	public boolean active = true;
	public boolean visible;

	public void init() {
		generateRandomPlane();
	}

	public void tick() {
		if (fade < 1f) {
			fade = Math.min(1f, fade + fadeStep * engine.tf);
		}
	}
}
