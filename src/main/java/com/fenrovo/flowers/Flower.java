/*
 * Places, animates and draws one flower in a field driven by FlowerEngine. init rerolls the random
 * plane until its image's depth band fits the flower's depth, then takes sway settings from the
 * image or from defaults. tick runs the inherited plant update, moves slide toward 0 or 1, and
 * recomputes sway from engine time. While the engine travels, tick also moves flowers toward the
 * camera and recycles them to the back. draw applies sway and slide, and moves an off-screen
 * flower to the far end of its row so scrolling keeps the field filled.
 */
package com.fenrovo.flowers;

import javax.microedition.khronos.opengles.GL10;

public class Flower extends Plant {
	public FlowerEngine e;
	public float yOffset, slide, slideDir;
	
	public Flower() {
	}
	
	public void registerEngine(FlowerEngine engine) {
		super.registerEngine(engine);
		e = engine;
	}
	
	public void init() {
		generateRandomPlane();
		if(plane != null) {
			// Rerolls while the band is valid (endZ > startZ) and the scaled band misses the depth
			// past start. Example: band .2 to .5, max distance 10, depth past start 7: 5 < 7, so
			// it rerolls.
			while(plane.image != null && plane.image instanceof FlowerImage
					&& z < 0 ) {
				if(((FlowerImage)plane.image).endZ > ((FlowerImage)plane.image).startZ
						&& (((FlowerImage)plane.image).startZ * e.getMaxDistance() > -z - e.startZ
						|| ((FlowerImage)plane.image).endZ * e.getMaxDistance() < -z - e.startZ))
					generateRandomPlane();
				else break;
			}
			if(plane.image != null && plane.image instanceof FlowerImage) {
				swayLevelX = ((FlowerImage)plane.image).swayLevelX;
				swayLevelZ = ((FlowerImage)plane.image).swayLevelZ;
				swaySpeed = ((FlowerImage)plane.image).swaySpeed;
				// add some more randomness
				swaySpeed += (e.rand.nextDouble() - .5) * (swaySpeed *.2);
			} else {
				swayLevelX = 30f;
				swayLevelZ = 10f;
				swaySpeed = .002;
			}
		}
	}
	
	public void tick() {
		super.tick();
		if(slideDir != 0) {
			slide += slideDir * e.tf;
			// slideDir is cleared once slide reaches an end, so slide stays within 0..1 and later
			// ticks skip this block.
			if(slideDir > 0 && slide >= 1) {
				slide = 1; slideDir = 0;
			}
			if(slideDir < 0 && slide <= 0) {
				slide = 0; slideDir = 0;
			}
		}

		swayZ = Math.sin(e.millis * swaySpeed + swayOffset) * swayLevelZ;
		swayX = Math.sin(e.millis * swaySpeed + swayOffset) * swayLevelX;
		
		if(e.travelling) {
			z += .1f;
			// The frontPlant flower ends the journey on reaching the start depth: it snaps there,
			// stops travel and has near flowers removed.
			if(frontPlant && z >= -Math.abs(e.startZ)) {
				z = -Math.abs(e.startZ);
				e.travelling = e.travellingStopping = false;
				e.removeCloseFlowers();
				frontPlant = false;
				e.travellingStopped();
			} 
			else if(Math.abs(z) < Math.abs(e.startZ) || !e.isVisible(this)) {
				// find new start position
				z = -(Math.abs(e.startZ)+Math.abs(e.plantMaxDistance));
				// Other flowers that pass the start depth or leave view respawn at the far end,
				// spread across a width proportional to depth, and fade in again from zero.
				x = e.realOffsetX + (e.rand.nextFloat()-.5f) * z * e.aspect * .415f * 2;
				fade = 0f;
				fadeStep = .1f;
			}
		}
	}
	
	public void draw(GL10 gl) {
		if(!active) return;
		gl.glPushMatrix();
		gl.glTranslatef(x - e.realOffsetX, e.getFlowerY(this)	+ slide * (e.flowerSlideFactor - plane.height *.5f) 
				+ yOffset * plane.height - plane.height *.5f, z);
		
		// draw sway
		if(e.width > e.height) {
			// Landscape halves the sway; the swayLevel setting acts as a percentage.
			gl.glRotatef((float) (swayX*.5*(e.s.swayLevel/100.0)), 1, 0, 0);
			gl.glRotatef((float) (swayZ*.5*(e.s.swayLevel/100.0)), 0, 0, 1);
		} else {
			gl.glRotatef((float) (swayX*(e.s.swayLevel/100.0)), 1, 0, 0);
			gl.glRotatef((float) (swayZ*(e.s.swayLevel/100.0)), 0, 0, 1);
		}
		

		gl.glTranslatef(0, plane.height*.5f, 0);
		
		if(!e.s.randomFlowerOrder) {
			if(e.isVisible(x, y, z, plane.width * 1.5f, plane.height)) {
				visible = true;
				plane.setColor(e.flowerColor);
				plane.alpha = fade;
				plane.draw(gl);
			} else if(e.flowerFillScreen) {
				if(e.realOffsetX < e.offsetX) {
					if(x - e.realOffsetX < 0) {
						Flower f = e.getMostRight(row);
						if(f != this)
							x = f.x + plane.width * e.plantXDistance;
					}
				} else if(e.realOffsetX > e.offsetX) {
					if(x - e.realOffsetX > 0) {
						Flower f = e.getMostLeft(row);
						if(f != this)
							x = f.x - plane.width * e.plantXDistance;
					}
				}
			} else {
				if(e.realOffsetX < e.offsetX) {
					if(x - e.realOffsetX < 0) {
						Flower f = e.getMostRight(row);
						if(f != this)
							x = f.x + -z * e.plantXDistance;
					}
				} else if(e.realOffsetX > e.offsetX) {
					if(x - e.realOffsetX > 0) {
						Flower f = e.getMostLeft(row);
						if(f != this)
							x = f.x - -z * e.plantXDistance;
					}
				}
			}
		} else {
			if(e.isVisible(x, y, z, plane.width * 2, plane.height)) {
				visible = true;
				plane.setColor(e.flowerColor);
				plane.alpha = fade;
				plane.draw(gl);
			} else if(!e.travelling) {
				// In random order mode, an off-screen flower is placed just past the visible edge
				// on the side picked by comparing realOffsetX with offsetX.
				if(e.realOffsetX < e.offsetX) {
					x = e.realOffsetX + Math.abs(z)*e.aspect*.415f + plane.width;
				} else {
					x = e.realOffsetX - Math.abs(z)*e.aspect*.415f - plane.width;
				}
			}
		}
		gl.glPopMatrix();
	}
}
