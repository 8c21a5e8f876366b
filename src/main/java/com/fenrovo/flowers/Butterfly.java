/*
 * Animates one butterfly particle drawn as two copies of one textured plane hinged at the body.
 * init picks a plane, a random heading and a spawn point between the engine's near and far
 * butterfly depths. tick drifts the heading, moves the butterfly, respawns it through init when it
 * leaves view, and advances a sine wave for the wings. draw reads the heading and wing angle that
 * tick leaves behind.
 */
package com.fenrovo.flowers;

import com.zenmevia.game.Util;

import javax.microedition.khronos.opengles.GL10;

public class Butterfly extends Particle {
	public double		wingAngle, realWingAngle, prevWingAngle,
						wingSpeed, maxFlapDeg, counter;
	private float		MAX_SPEED = .019f;

	public Butterfly(FlowerEngine e) {
		registerEngine(e);
		wingAngle = 0;
		init();
	}
	
	public void init() {
		generateRandomPlane();
		// The speed cap scales with the chosen plane's width, so it is reset after each new plane;
		// setDir and changeDir both clamp to it.
		MAX_SPEED = plane.width * .14f;
		setDir();
		z = -e.rand.nextFloat()*(e.butterflyFarZ-e.butterflyNearZ) - e.butterflyNearZ;
		// When it heads toward the camera it enters from a side chosen by its horizontal
		// direction; otherwise it starts at the far depth at a random horizontal spot.
		if(zDir < 0) {
			if(xDir > 0)
				x = e.getX(0, z, 0);
			else
				x = e.getX(1, z, 0);
		} else {
			z = -e.butterflyFarZ;
			x = e.getX(e.rand.nextFloat(), z, 0);
		}
		x += e.realOffsetX;
		y = e.rand.nextFloat() * 2 + .5f;
		newWingFlap();
	}
	
	public void tick() {
		// On average, half the ticks nudge the heading.
		if(e.rand.nextFloat() > .5f)
			changeDir();
		x += xDir * e.tf;
		y += yDir * e.tf;
		z += zDir * e.tf;
		if(!e.isVisible(this) || -z > e.butterflyFarZ)
			init();
		
		if(y < .3f) {
			y = .3f;
			changeDir();
		}
		
		counter += wingSpeed * e.tf;
		prevWingAngle = realWingAngle;
		realWingAngle = Math.sin(counter);
		wingAngle = Math.abs(realWingAngle);
		
		// A positive-to-negative crossing of the sine ends one flap cycle; only then are a new
		// amplitude and speed drawn, so a flap never changes mid-beat.
		if(realWingAngle < 0 && prevWingAngle > 0)
			newWingFlap();
	}
	
	public void setDir() {
		zDir = e.rand.nextFloat() * MAX_SPEED;
		xDir = e.rand.nextFloat() * MAX_SPEED;
		if(e.rand.nextBoolean()) zDir = -zDir;
		if(e.rand.nextBoolean()) xDir = -xDir;
	}
	
	public void changeDir() {
		xDir += e.rand.nextFloat()*(MAX_SPEED*.3f) - MAX_SPEED*.15f;
		zDir += e.rand.nextFloat()*(MAX_SPEED*.3f) - MAX_SPEED*.15f;
		yDir += e.rand.nextFloat()*(MAX_SPEED*.3f) - MAX_SPEED*.15f;
		if(zDir < -MAX_SPEED) zDir = -MAX_SPEED;
		if(zDir > MAX_SPEED) zDir = MAX_SPEED;
		if(xDir < -MAX_SPEED) xDir = -MAX_SPEED;
		if(xDir > MAX_SPEED) xDir = MAX_SPEED;
		if(yDir > MAX_SPEED * .5f) yDir = MAX_SPEED * .5f;
		if(yDir < -MAX_SPEED * .5f) yDir = -MAX_SPEED * .5f;
		// If horizontal speed nearly vanishes, a fresh heading is drawn rather than letting it
		// hover.
		if(Math.abs(xDir) + Math.abs(zDir) < .01f)
			setDir();
	}
	
	public void newWingFlap() {
		// Amplitude lies between 140 and 180 degrees, and the phase step between .13 and .19 per
		// time unit.
		maxFlapDeg = e.rand.nextDouble() * 40 + 140;
		wingSpeed = .13 + .06 * e.rand.nextDouble();
	}

	public void draw(GL10 gl) {
			
		double angle = Math.atan2(xDir,zDir) * 180/Math.PI;
		plane.setColor(e.flowerColor);
		plane.alpha = 1 - Util.invertedRangePercent(-z, e.butterflyNearZ*.6f, e.butterflyNearZ);
		plane.alpha *= Util.invertedRangePercent(-z, e.butterflyFarZ*.7f, e.butterflyFarZ);

		gl.glPushMatrix();
		gl.glTranslatef(x-e.realOffsetX, e.getPlantY(z)+y, z);
		gl.glRotatef(90, 0, 0, 1);
		gl.glRotatef((float) (angle+90), 1, 0, 0);
		// The inner push saves the body transform, so the second wing starts from it after the
		// first wing is popped.
		gl.glPushMatrix();
		
		// Rotation signs swap with horizontal heading; each wing is hinged by shifting half the
		// plane width before drawing.
		if(xDir > 0) {
			// left wing
			gl.glRotatef((float)(wingAngle*maxFlapDeg), 0, 1, 0);
			gl.glTranslatef(-plane.width * .5f, 0, 0);
			plane.draw(gl);
			gl.glPopMatrix();
			// right wing
			gl.glRotatef((float)(360-(wingAngle*maxFlapDeg)), 0,1,0);
			gl.glTranslatef(-plane.width * .5f, 0, 0);
			plane.draw(gl);
		} else {
			// left wing
			gl.glRotatef((float)(360-(wingAngle*maxFlapDeg)), 0,1,0);
			gl.glTranslatef(-plane.width * .5f, 0, 0);
			plane.draw(gl);
			gl.glPopMatrix();
			// right wing
			gl.glRotatef((float)(wingAngle*maxFlapDeg), 0, 1, 0);
			gl.glTranslatef(-plane.width * .5f, 0, 0);
			plane.draw(gl);
		}
		
		gl.glPopMatrix();
	}
}
