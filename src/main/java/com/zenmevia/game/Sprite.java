/*
 * Holds one on-screen object with up to three stacked image layers (foreground, background and
 * overlay), each taken from a SpriteTemplate with its own timing. A cycle time of -1 shows the
 * template's single bitmap. Otherwise animate advances a per-layer millisecond counter by the real
 * time elapsed and turns it into a frame index, which the getters read back, reversed if asked.
 * Each layer also has a reveal delay and a visible time measured from startTime, and its getter
 * returns null outside that window or when no template is set. reset restores these defaults and
 * restarts the clock; a positive lifeTime lets animate switch the sprite off.
 */
package com.zenmevia.game;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class Sprite{
	public int x;
	public int y;
	public boolean fade;
	public boolean changeImage;
	public int width;
	public int height;

	public boolean solid;
	public boolean virtual;
	
	private SpriteTemplate fgSprite;
	public int fgCycleTime;
	public int fgIndex;
	public int fgRevealDelay;
	public int fgVisibleTime;
	public boolean fgReversed;
	private SpriteTemplate bgSprite;
	public int bgCycleTime;
	public int bgIndex;
	public int bgRevealDelay;
	public int bgVisibleTime;
	public boolean bgReversed;
	private SpriteTemplate olSprite;
	public int olCycleTime;
	public int olIndex;
	public int olRevealDelay;
	public int olVisibleTime;
	public boolean olReversed;
	
	/**
	 * Milliseconds each frame is shown: the cycle time divided by the template's frame count.
	 */
	private float fgFrameMillis;
	private float bgFrameMillis;
	private float olFrameMillis;

	public int points;
	
	public boolean triggerNew;
	public long startTime;
	public long lastAnimate;
	public long tmpTime;
	
	public long elapsedTime;
	
	public int lifeTime;
	
	public int grow;
	public int speedChange;
	
	private GameThread gt;
	
	public boolean active;
	
	/**
	 * Position in the current cycle in milliseconds; -1 means not started yet, which makes animate
	 * call resetCounters.
	 */
	private int fgCounter;
	private int bgCounter;
	private int olCounter;
	
	public Sprite(GameThread gt){
		this.gt = gt;
		this.reset();
	}

	/**
	 * Each setter overwrites width and height, so the last template set decides the sprite's size.
	 */
	public void setForeground(SpriteTemplate st){
		this.fgSprite = st;
	    this.width = st.width;
	    this.height = st.height;
	}
	
	public void setBackground(SpriteTemplate st){
		this.bgSprite = st;
	    this.width = st.width;
	    this.height = st.height;
	}
	
	public void setOverlay(SpriteTemplate st){
		this.olSprite = st;
	    this.width = st.width;
	    this.height = st.height;
	}
	
	public void reset(){
	    this.fade = false;
	    this.changeImage = false;
	    
	    this.triggerNew = true;
	    this.fgSprite = null;
	    this.bgSprite = null;
	    this.olSprite = null;
	    // set all times to default to 'forever'
	    this.startTime = SystemClock.uptimeMillis();
	    
	    this.fgCycleTime = -1;
	    this.bgCycleTime = -1;
	    this.olCycleTime = -1;
	    this.speedChange = 0;
	    this.fgIndex = 0;
	    this.bgIndex = 0;
	    
	    this.virtual = false;
	    this.solid = false;
	    
	    this.active = false;
	    
	    this.fgReversed = false;
	    this.bgReversed = false;
	    this.olReversed = false;
	    
	    this.fgRevealDelay = 0;
	    this.bgRevealDelay = 0;
	    this.olRevealDelay = 0;
	    
	    this.fgVisibleTime = -1;
	    this.bgVisibleTime = -1;
	    this.olVisibleTime = -1;
	    
	    this.fgCounter = -1;
	    this.bgCounter = -1;
	    this.olCounter = -1;
	    
		// 0 makes the next animate treat its own call time as the previous one, so the first step
		// adds no time.
		this.lastAnimate = 0;
		this.lifeTime = 0;
	}
	
	/**
	 * Example: cycle 1000 ms over a 4-frame template gives 250 ms per frame, and the counter
	 * restarts at 0.
	 */
	private void resetCounters(){
		
		if(this.fgCycleTime > -1){
			this.fgFrameMillis = (float)this.fgCycleTime/this.fgSprite.getSize();
		    this.fgCounter = 0;
		}
		if(this.bgCycleTime > -1){
			this.bgFrameMillis = (float)this.bgCycleTime/this.bgSprite.getSize();
			this.bgCounter = 0;
		}
		if(this.olCycleTime > -1){
			this.olFrameMillis = (float)this.olCycleTime/this.olSprite.getSize();
			this.olCounter = 0;
		}
	}
	
	public void animate(){
		
		this.tmpTime = SystemClock.uptimeMillis();
		// The first call measures from now, so a sprite does not skip frames for time spent before
		// it was animated.
		if(this.lastAnimate == 0){
			this.lastAnimate = this.tmpTime;
		}
		this.elapsedTime = this.tmpTime - this.startTime;
		// Lifetime counts from startTime; a lifeTime of 0 means the sprite never expires.
		if(this.lifeTime > 0 && this.elapsedTime > this.lifeTime && this.active){
			this.active = false;
		} else {
			// If any animated layer has not started, every animated layer's counter is restarted
			// together.
			if ((
				(
					this.fgCycleTime > -1 && this.fgCounter == -1) 
					|| (this.bgCycleTime > -1 && this.bgCounter == -1)
			    	|| (this.olCycleTime > -1 && this.olCounter == -1)
			)){
				this.resetCounters();
			}
			if (this.fgCycleTime > -1){
				// Adds the time since the previous call; the loop then wraps the counter into
				// 0..cycle-1, so 1100 ms in a 1000 ms cycle becomes 100.
				this.fgCounter = (int)(this.fgCounter + (this.tmpTime - this.lastAnimate));
				while(this.fgCounter >= this.fgCycleTime){
					this.fgCounter = this.fgCounter-this.fgCycleTime;
				}
				// With 250 ms frames, a counter of 730 gives frame 2.
				this.fgIndex = (int)(this.fgCounter/this.fgFrameMillis);
			}
			if (this.bgCycleTime > -1){
				this.bgCounter = (int)(this.bgCounter + (this.tmpTime - this.lastAnimate));
				while(this.bgCounter >= this.bgCycleTime){
					this.bgCounter = this.bgCounter-this.bgCycleTime;
				}
				this.bgIndex = (int)(this.bgCounter/this.bgFrameMillis);
			}
			if (this.olCycleTime > -1){
				this.olCounter = (int)(this.olCounter + (this.tmpTime - this.lastAnimate));
				while(this.olCounter >= this.olCycleTime){
					this.olCounter = this.olCounter-this.olCycleTime;
				}
				this.olIndex = (int)(this.olCounter/this.olFrameMillis);
			}
		}
		this.lastAnimate = this.tmpTime;
	}
	
	
	public Bitmap getForeground(){
		try {
			// Visible only after startTime plus the reveal delay and, unless visible time is -1,
			// before startTime plus the visible time.
			if((this.startTime+this.fgRevealDelay < SystemClock.uptimeMillis()) 
			  && (
				  this.fgVisibleTime == -1 || (
					  this.startTime+this.fgVisibleTime > SystemClock.uptimeMillis()
				  )
			  )){
				if(this.fgSprite != null){
					if(this.fgCycleTime > -1){
						if(this.fgReversed){
							// Reversed play maps index i to size-1-i: with 4 frames, index 0 shows
							// frame 3.
							return fgSprite.getBitmap(this.fgSprite.getSize()-1-this.fgIndex);
						} else {
							return fgSprite.getBitmap(this.fgIndex);
						}
					} else {
						return fgSprite.getBitmap();
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;

	}
	
	public Bitmap getBackground(){
		// Same time window as the foreground, using the background's own delay and visible time.
		if((this.startTime+this.bgRevealDelay < SystemClock.uptimeMillis()) 
				  && (
					  this.bgVisibleTime == -1 || (
						  this.startTime+this.bgVisibleTime > SystemClock.uptimeMillis()
					  )
				  )
				){
			if(this.bgSprite != null){
					if(this.bgCycleTime > -1){
						if(this.bgReversed){
							return this.bgSprite.getBitmap(this.bgSprite.getSize()-1-this.bgIndex);
						} else {
							return this.bgSprite.getBitmap(this.bgIndex);
						}
					} else {
						return this.bgSprite.getBitmap();
					}
			}
		}
		return null;

	}
	
	public Bitmap getOverlay(){
		// Same time window again, using the overlay's own delay and visible time.
		if((this.startTime+this.olRevealDelay < SystemClock.uptimeMillis()) 
				  && (
					  this.olVisibleTime == -1 || (
						  this.startTime+this.olVisibleTime > SystemClock.uptimeMillis()
					  )
				  )
				){
			if(this.olSprite != null){
					if(this.olCycleTime > -1){
						if(this.olReversed){
							return this.olSprite.getBitmap(this.olSprite.getSize()-1-this.olIndex);
						} else {
							return this.olSprite.getBitmap(this.olIndex);
						}
					} else {
						return this.olSprite.getBitmap();
					}
			}
		}
		return null;

	}
	
}
