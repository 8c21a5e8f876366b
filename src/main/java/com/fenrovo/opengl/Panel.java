/*
 * Lays out and draws a tree of textured panels with OpenGL ES 1.x, each placed relative to its
 * parent or, for a root, to the engine's panel depth. Each frame, draw eases every animated value
 * toward its dst target, builds the model-view transform, draws its own Plane and then its
 * children inside pushed matrices, so children inherit the parent's transform. The getters rebuild
 * the same placement without GL state for hit testing and layout. Scale factors multiply down the
 * chain, and the align and place helpers snap both the current and the target value, so they take
 * effect without animation.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Panel {
	
	public OpenGLEngine engine;
	public Plane plane;
	
	public Panel parent;
	
	/**
	 * Own scale factors; getResX and getResY multiply them with every ancestor's.
	 */
	public float resx, resy;
	public float dstresx, dstresy;
	public float relx;
	public float rely;
	public float relz;
	public float dstrelx;
	public float dstrely;
	public float dstrelz;
	
	public float xrot;
	public float yrot;
	public float zrot;
	public float dstxrot;
	public float dstyrot;
	public float dstzrot;

	/**
	 * Offsets applied after the rotations, so they move the panel inside its rotated frame.
	 */
	public float offxarot, dstoffxarot;
	public float offyarot, dstoffyarot;
	public float offzarot, dstoffzarot;
	
	public float dstoffx, dstoffy;
	public float offx, offy;
	public boolean active, visible, moving, enabled;

	public ArrayList<Panel> panels;

	public float width, height;
	/**
	 * Fraction of the remaining distance covered per tick.
	 */
	public float speed = 0.1f;

	/**
	 * Extra room added around the hit box in inside().
	 */
	public float clickMarginLeft, clickMarginRight, clickMarginTop, clickMarginBottom;
	
	/**
	 * Integer.MIN_VALUE as resId means no Plane is created; see the last step of init.
	 */
	public Panel(GL10 gl, OpenGLEngine engine, int resId, float width, float height, float relx, float rely) {
		init(gl, engine, null, resId, width, height, relx, rely);
	}
	
	public Panel(GL10 gl, Panel parent, int resId, float width, float height, float relx, float rely) {
		init(gl, null, parent, resId, width, height, relx, rely);
	}
	
	public Panel(GL10 gl, OpenGLEngine engine, float width, float height, float relx, float rely) {
		this(gl, engine, Integer.MIN_VALUE, width, height, relx, rely);
	}
	
	/**
	 * Skips init, so panels stays null and active, visible and enabled stay false; draw and
	 * checkClick return at once until the caller sets these up.
	 */
	public Panel(OpenGLEngine engine) {
		this.engine = engine;
	}
	
	/**
	 * Skips init and does not add itself to the parent's panels list.
	 */
	public Panel(Panel parent) {
		this.parent = parent;
		engine = this.parent.engine;
	}

	/**
	 * Initialised with zero size, then takes its size from the given plane.
	 */
	public Panel(Panel parent, Plane _plane, float relx, float rely) {
		init(null, null, parent, Integer.MIN_VALUE, 0, 0, relx, rely);
		
		plane = _plane;
		width = plane.width;
		height = plane.height;
	}
	
	protected void init(GL10 gl, OpenGLEngine engine, Panel parent, int resId, float width, float height, float relx, float rely) {
		active = true;
		visible = true;
		enabled = true;
		
		panels = new ArrayList<Panel>();
		
		if (parent != null) {
			this.parent = parent;
			this.engine = this.parent.engine;
			// Registering with the parent is what makes the parent draw this panel and pass clicks
			// to it.
			this.parent.panels.add(this);
		} else {
			this.parent = null;
			this.engine = engine;
		}
			
		resx = 1.0f;
		resy = 1.0f;
	
		dstresx = 1.0f;
		dstresy = 1.0f;
		
		this.relx = relx;
		dstrelx = relx;
		
		this.rely = rely;
		dstrely = rely;
		
		this.relz = 0;
		dstrelz = 0;
		
		this.width = width;
		this.height = height;
		
		if (resId > Integer.MIN_VALUE) 
			plane = new Plane(gl, new Image(resId, this.width, this.height, Bitmap.Config.ARGB_8888), this.engine);
		
	}
	
/**
 * Eases each value toward its target by speed per call; with speed 0.1, relx 0 and dstrelx 1 it
 * goes 0.1, 0.19, 0.271. Only position and rotation count toward moving, which stays true while
 * any of them is more than 0.01*speed (0.001) from its target.
 */
public void tick() {

		moving = false;
		
		relx += (dstrelx - relx) * speed;
		rely += (dstrely - rely) * speed;
		relz += (dstrelz - relz) * speed;

		xrot += (dstxrot - xrot) * speed;
		yrot += (dstyrot - yrot) * speed;
		zrot += (dstzrot - zrot) * speed;

		offxarot += (dstoffxarot - offxarot) * speed;
		offyarot += (dstoffyarot - offyarot) * speed;
		offzarot += (dstoffzarot - offzarot) * speed;
		
		offx += (dstoffx - offx) * speed;
		offy += (dstoffy - offy) * speed;
		
		resx += (dstresx - resx) * speed;
		resy += (dstresy - resy) * speed;
		
		float div = 0.01f * speed;
		if (Math.abs(relx-dstrelx) > div) moving = true;
		if (Math.abs(rely-dstrely) > div) moving = true;
		if (Math.abs(relz-dstrelz) > div) moving = true;

		if (Math.abs(xrot-dstxrot) > div) moving = true;
		if (Math.abs(yrot-dstyrot) > div) moving = true;
		if (Math.abs(zrot-dstzrot) > div) moving = true;
	}
	
	public void draw(GL10 gl) {
		if (!active)
			return;
		
		tick();
		
		if (!active)
			return;
		
		if (!visible)
			return;

		// Uses the field plane; subclasses may pass another plane.
		applyTranslations(gl, plane);

		justDraw(gl);
		
		drawPanels(gl);
	}

	/**
	 * A root loads identity and sits at engine.panelZ, with relx and rely scaled by -panelZ*0.415
	 * (x also by aspect): panelZ -10 and rely 0.5 give ytrans 2.075. A child adds to the parent's
	 * matrix, where relx 1 puts its centre on the parent's scaled right edge. Offsets are scaled
	 * by the cumulative res. Finally the plane is resized to the scaled size.
	 */
	public void applyTranslations(GL10 gl, Plane plane) {
		float xtrans = 0, ytrans = 0, ztrans = 0;
		if (parent == null) {
			Log.d("opengl", "applyTranslations");
	        gl.glLoadIdentity();
	        ztrans = engine.panelZ;

			float zfactor = -ztrans * 0.415f;
			
	        xtrans = relx * zfactor * engine.aspect;
	        ytrans = zfactor * rely;
	    } else {
			xtrans = parent.getWidth() * 0.5f * relx;
			ytrans = parent.getHeight() * 0.5f * rely;
	    }
		
		gl.glTranslatef(xtrans + (offx * getResX()), ytrans + (offy * getResY()), ztrans + relz);

		if (xrot != 0) gl.glRotatef(xrot, 1, 0, 0);
		if (yrot != 0) gl.glRotatef(yrot, 0, 1, 0);
		if (zrot != 0) gl.glRotatef(zrot, 0, 0, 1);
		gl.glTranslatef(offxarot, offyarot, offzarot);

		if (plane != null)
			plane.setSize(getWidth(), getHeight());		
	}

	public void justDraw(GL10 gl) {
		if (plane != null) {
			plane.draw(gl);
		}		
	}
	
	public void drawPanels(GL10 gl) {
		for (Panel p : panels) {
			// Push/pop keeps each child's transform from leaking into its siblings.
			gl.glPushMatrix();
			p.draw(gl);
			gl.glPopMatrix();
		}		
	}

	/**
	 * Product along the chain: parent resx 2 and own 0.5 give 1.
	 */
	public float getResX() {
		if (parent != null) {
			return parent.getResX() * resx;
		}
		return resx;
	}

	public float getResY() {
		if (parent != null) {
			return parent.getResY() * resy;
		}
		return resy;
	}
	
	public float getZ() {
		if (parent != null)
			return parent.getZ() + relz;
		
		return engine.panelZ + relz;
	}
	
	public float getWidth() {		
		return (width * getResX());
	}

	public float getHeight() {
		return (height * getResY());
	}

	/**
	 * Unscaled width as a share of the visible height at panelZ, times the engine height in
	 * pixels: panelZ -10 spans 8.3, so width 4.15 at height 800 is 400.
	 */
	public int getPixelWidth() {
		return (int)((width / (-engine.panelZ * 0.415f * 2)) * engine.height);
	}

	public int getPixelHeight() {
		return (int)((height / (-engine.panelZ * 0.415f * 2)) * engine.height);
	}
	
	
	/**
	 * World x of the centre, adding each parent's centre; rotation is not taken into account.
	 */
	public float getX() {
		if (parent == null) {			
			return (-engine.panelZ * 0.415f * relx * engine.aspect) + offx;
		}
		return parent.getX() + (parent.getWidth() * 0.5f * relx) + offx;
	}
	
	public float getY() {
		if (parent == null) {			
			return (-engine.panelZ * 0.415f * rely) + offy;
		}
		return parent.getY() + (parent.getHeight() * 0.5f * rely) + offy;
	}
	
	/**
	 * Distance from this panel's centre to screen position x (-1 to 1), in half-widths of the
	 * parent.
	 */
	public float getRelXScreen(float x) {
		return (((engine.getMaxPanelWidth() * 0.5f * x) - getX()) / (getParentWidth()*0.5f));
	}
	public float getRelYScreen(float y) {
		return ((engine.getMaxPanelHeight() * 0.5f * y) - getY()) / (getParentHeight()*0.5f);
	}
	
	public float getScreenCoordX() {
		return ((getX() / (engine.getMaxPanelWidth() * 0.5f)));
	}
	
	public float getScreenCoordY() {
		return ((getY() / (engine.getMaxPanelHeight() * 0.5f)));
	}
	
	public float getParentWidth() {
		return parent != null ? parent.getWidth() : engine.getMaxPanelWidth();
	}
	
	public float getParentHeight() {
		return parent != null ? parent.getHeight() : engine.getMaxPanelHeight();
	}
	
	/**
	 * Edge-to-edge spacing is half of each width, which in relx units (half the parent width) is
	 * width/parent.width: parent 10, p 2, this 4 and p at 0 give -0.6.
	 */
	public void placeLeftOf(Panel p) {
		dstrelx = p.dstrelx;
		dstrelx -= (p.width/parent.width) + (width/parent.width);
		relx = dstrelx;
	}

	public void placeBelow(Panel p) {
		dstrely = p.dstrely;
		dstrely -= (p.height/parent.height) + (height/parent.height);
		rely = dstrely;
	}
	
	//X & Y is in screen coordinates (-1.0 to 1.0)
	public void checkClick(float x, float y, int button) {
		// Does no hit test itself; it only forwards to children that are active, enabled and
		// visible.
		if (!enabled || !active || !visible)
			return;

		Panel p;
		for (int i = 0; i < panels.size(); i++) {
			p = panels.get(i);

			if (p.active && p.enabled && p.visible) {
				p.checkClick(x, y, button);
			}
		}
	}
	
	/**
	 * Puts the right edge on the parent's: parent width 10 and width 2 give 0.8, so the centre is
	 * at 4 and the edge at 5.
	 */
	public void alignRight() {
		dstrelx = 1f - (width/parent.width);
		relx = dstrelx;
	}

	public void alignLeft() {
		dstrelx = -1f + (width/parent.width);
		relx = dstrelx;
	}

	public void alignTop() {
		dstrely = 1f - (height/parent.height);
		rely = dstrely;
	}

	public void alignBottom() {
		dstrely = -1f + (height/parent.height);
		rely = dstrely;
	}

	public void alignMiddle() {
		dstrely = 0;
		rely = 0;
	}

	/**
	 * Lines up the top edges: the difference in half-heights is converted to rely units.
	 */
	public void alignTop(Panel p) {
		dstrely = p.dstrely + ((p.height-height)*0.5f/parent.height)*2f;
		rely = dstrely;
	}

	/**
	 * Uses scaled widths, unlike the other align helpers.
	 */
	public void alignLeft(Panel p) {
		dstrelx = p.dstrelx - ((p.getWidth()-getWidth())*0.5f/parent.getWidth())*2f;
		relx = dstrelx;
	}

	//Param 1 & 2: ScreenCoords (-1.0 to 1.0)
	public boolean inside(float x, float y) {
		float touchX, touchY;
		float left, right, top, bottom;
		
		// Maps the screen coordinates into world units the same way a root panel's position is
		// mapped.
		float zfactor = -engine.panelZ * 0.415f;

		touchX = zfactor * engine.aspect * x;
		touchY = zfactor * y;
		
		left = getX() - getWidth()*0.5f; 
		top = getY() + getHeight()*0.5f;
		right = left + getWidth();
		bottom = top - getHeight();

		left -= clickMarginLeft;
		right += clickMarginRight;
		top += clickMarginTop;
		bottom -= clickMarginBottom;
		
		// Rotates the top-left and bottom-right corners around the centre by zrot degrees and then
		// tests the box those two points span.
		if (zrot != 0) {
			float xp0 = 0, yp0 = 0, xp1 = 0, yp1 = 0;
			double rad = zrot * 0.017453292f;

			xp0 = (float)(((left-getX())*Math.cos(rad)) - ((top-getY())*Math.sin(rad)));
			yp0 = (float)(((left-getX())*Math.sin(rad)) + ((top-getY())*Math.cos(rad)));

			xp1 = (float)(((right-getX())*Math.cos(rad)) - ((bottom-getY())*Math.sin(rad)));
			yp1 = (float)(((right-getX())*Math.sin(rad)) + ((bottom-getY())*Math.cos(rad)));

			left = xp0 + getX();
			top = yp0 + getY();
			right = xp1 + getX();
			bottom = yp1 + getY();
		}
		
		// Strict comparisons, so a touch exactly on an edge is outside.
		return (touchX > Math.min(left, right) && touchY < Math.max(top, bottom) 
				 && touchX < Math.max(left, right) && touchY > Math.min(top, bottom));
	}
	
	public void setPosition(float x, float y) {
		dstrelx = x;
		dstrely = y;
		
		relx = x;
		rely = y;
	}
	
	/**
	 * Copies position and offsets but not rotation or scale.
	 */
	public void setPosition(Panel p) {
		dstrelx = p.dstrelx;
		dstrely = p.dstrely;
		dstrelz = p.dstrelz;
		relx = p.relx;
		rely = p.rely;
		relz = p.relz;

		dstoffx = p.dstoffx;
		dstoffy = p.dstoffy;
		offy = p.offy;
		offx = p.offx;
	}
	
	public void setZRot(float rot) {
		zrot = rot;
		dstzrot = rot;
	}
	
	public void setRelX(float x) {
		relx = x;
		dstrelx = x;
	}

	public void setRelY(float y) {
		rely = y;
		dstrely = y;
	}
	
	public void setOffX(float x) {
		offx = x;
		dstoffx = x;
	}

	public void setOffY(float y) {
		offy = y;
		dstoffy = y;
	}
	
	public void setClickMargin(float margin) {
		clickMarginLeft = margin;
		clickMarginRight = margin;
		clickMarginTop = margin;
		clickMarginBottom = margin;
	}
}
