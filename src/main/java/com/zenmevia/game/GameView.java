/*
 * Presents the game on a SurfaceView and turns touch input into state the game loop can read.
 * onTouchEvent sorts each gesture among open windows, buttons and free screen, and leaves the
 * outcome in public flags and in command, which it clears at the start of every event it handles
 * while ready. A viewport (vpLeft, vpTop, vpWidth, vpHeight) and zoomFactor map world to screen
 * through zx/zy and back through rx/ry. onZoom and onPan move that viewport and keep it inside the
 * width-by-height area. surfaceCreated first sets the viewport, once the surface size is known.
 */
package com.zenmevia.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * True between surfaceCreated and surfaceDestroyed; onTouchEvent ignores input while false.
	 */
	public boolean ready;

	protected ArrayList<Button> components;
	protected ArrayList<Window> windows;

	protected Canvas canvas;
	public Paint paint = new Paint();

	public int width, height;

	protected SurfaceHolder holder;
	protected GameThread gt;

	/**
	 * Command of the button released on, or 0; rewritten on every handled touch event, so the game
	 * loop must read it before the next event.
	 */
	protected int command;
	/**
	 * Last finger position in screen pixels; -1 after ACTION_UP means no finger is down, so the
	 * next ACTION_MOVE computes no delta.
	 */
	protected int lastX, lastY;
	protected int deltaX, deltaY;
	protected int action;

	/**
	 * Visible part of the world in world units; at zoomFactor 1 it equals the whole screen, and at
	 * zoom 2 it is half as wide and tall.
	 */
	public float vpLeft, vpTop, vpWidth, vpHeight;
	public float zoomFactor = 1;
	public float lastPinchDistance, currentPinchDistance;
	/**
	 * Time of the last window close; touches within 500 ms of it are swallowed.
	 */
	public long lastWindowCloseTime;
	public long lastTouchTime;
	
	public Button lastTouchedText;
	public Window lastTouchedWindow;
	
	public boolean screenTapped;
	public boolean zoom;
	public boolean swipe;
	public boolean closedWindow;
	public boolean exitOnTouch;
	public Window activeWindow;


	/* Set up the GameView. */
	public GameView(GameThread gt) {
		super(gt.ga);
		this.gt = gt;
		this.ready = false;
		this.lastTouchedText = null;

		// Initialize surface holder
		this.holder = getHolder();
		holder.addCallback(this);

		components = new ArrayList<Button>();
		windows = new ArrayList<Window>();

	}
	
	public void init(){

	}
	
	/**
	 * Draws onto the canvas field, which has to be set before the call. A button with game state
	 * or run state 0 shows in every state; otherwise its state must match the game's.
	 */
	public void updateComponents(){
		for (Button b : components){
			if (b.isActive() && (b.getGameState() == 0 || (b.getGameState() == gt.g.gameState))
				&& (b.runState == 0 || (b.runState == gt.g.runState))
			){
				b.draw(canvas);
			}
		}
		// Windows are drawn after buttons, so an open window covers them.
		for (Window w : windows){
			if(w.active){
				w.draw(canvas);
			}
		}

	}
	public void update(){ 
		
	}
	/**
	 * World to screen: with vpLeft 100 and zoom 2, zx(150) = (150-100)*2 = 100.
	 */
	public float zx(float x){
		return (x - vpLeft)*zoomFactor;
	}
	public float zy(float y){
		return (y - vpTop)*zoomFactor;
	}
	/**
	 * Screen to world, the inverse of zx: with width 800, vpWidth 400 and vpLeft 100, rx(400) =
	 * 100 + 0.5*400 = 300, and zx(300) gives back 400.
	 */
	public float rx(float x){
		return vpLeft + (x/width)*vpWidth;
	}
	public float ry(float y){
		return vpTop + (y/height)*vpHeight;
	}

	// Basic lifecycle methods 
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set up the viewport the first time the surface exists
		if(!ready){
			ready = true;
			width = getWidth();
			height = getHeight();
			vpLeft = 0;
			vpTop = 0;
			vpWidth = width;
			vpHeight = height;
			init();
		}
		// Restarts the thread's state if it never became ready or is still loading.
		if(!gt.ready || gt.loading){
			gt.init();
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
        ready = false;
	}

	public void onZoom(MotionEvent event) { 
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1){
			// Both pointers must be strictly inside the screen and at distinct x and y; otherwise
			// the event is ignored.
			if (event.getX(0)>1 
					&& event.getX(1)>1 
					&& event.getY(0)>1 
					&& event.getY(1)>1 
					&& event.getX(0)<this.width 
					&& event.getX(1)<this.width
					&& event.getY(0)<this.height 
					&& event.getY(1)<this.height
					&& event.getX(0) != event.getX(1) 
					&& event.getY(0)!= event.getY(1)
			){
	            float x1 = event.getX(0) - event.getX(1);
	            float y1 = event.getY(0) - event.getY(1);
	            // Fingers closer than 10 density-scaled pixels on either axis are not treated as a
	            // pinch.
	            if (Math.abs(x1)>10*gt.density && Math.abs(y1)>10*gt.density){
					this.currentPinchDistance = (float) Math.sqrt((x1 * x1) + (y1 * y1));
					// lastPinchDistance is 0 at the start of each gesture, because ACTION_UP
					// resets it; the first pinch sample only records a baseline.
					if (this.lastPinchDistance > .1f){
						// there was a previous size set, so we are allowed to make comparison to zoom...
						zoom = true;
						// Zoom changes by the change in distance over half the screen width: width
						// 800, distance 200 to 300 gives +100/400 = +0.25.
						this.zoomFactor = this.zoomFactor + ((this.currentPinchDistance - this.lastPinchDistance)/(this.width*.5f));
						// Zooming out past 1 snaps back to the whole screen.
						if(this.zoomFactor < 1){
							this.zoomFactor = 1;
							this.vpLeft = 0;
							this.vpTop = 0;
							this.vpWidth = this.width;
							this.vpHeight = this.height;
						} else {
							// Moves the left edge by half the shrink, keeping the view centred:
							// width 800, vpWidth 800, zoom 1.25 gives new vpWidth 640 and vpLeft
							// +80.
							this.vpLeft = this.vpLeft +(((this.vpWidth - (this.width/this.zoomFactor)))/2f);
							this.vpTop = this.vpTop +((this.vpHeight - (this.height/this.zoomFactor))/2f) ;
							this.vpWidth = this.width/this.zoomFactor;
							this.vpHeight = this.height/this.zoomFactor;
							// Clamps the viewport so it never shows outside the 0..width and
							// 0..height area.
							if(this.vpLeft < 0){
								this.vpLeft = 0;
							}
							if(this.vpLeft > this.width-this.vpWidth){
								this.vpLeft = this.width-this.vpWidth;
							}
							if(this.vpTop < 0){
								this.vpTop = 0;
							}
							if(this.vpTop > this.height-this.vpHeight){
								this.vpTop = this.height-this.vpHeight;
							}	
							exitOnTouch = true;
						}
	
					}
					// The baseline follows the latest sample, so each move zooms by its own step
					// only.
					this.lastPinchDistance = this.currentPinchDistance;
	            }
			}
		}
	}
	
	/**
	 * Reads action, deltaX and deltaY stored by onTouchEvent, so onTouchEvent has to run first for
	 * the same event.
	 */
	public void onPan(MotionEvent event) { 
		if (action == MotionEvent.ACTION_MOVE){ 
			if(this.lastTouchedWindow != null){
				// While a window holds the touch, dragging scrolls it instead of panning.
				this.lastTouchedWindow.scroll(-deltaY);
			} else {
				// Dividing by zoomFactor keeps the content under the finger: at zoom 2 a 40-pixel
				// drag moves the viewport 20 world units.
				this.vpLeft = this.vpLeft - deltaX/this.zoomFactor;
				this.vpTop = this.vpTop - deltaY/this.zoomFactor;
				if(this.vpLeft < 0){
					this.vpLeft = 0;
				}
				if(this.vpLeft > this.width-this.vpWidth){
					this.vpLeft = this.width-this.vpWidth;
				}
				if(this.vpTop < 0){
					this.vpTop = 0;
				}
				if(this.vpTop > this.height-this.vpHeight){
					this.vpTop = this.height-this.vpHeight;
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		  * MotionEvent reports input details from the touch screen
		  * and other input controls. 
		  */ 
		if(ready){
			// Clears every per-event flag so the game loop sees only this event's result.
			exitOnTouch = false;
			closedWindow = false;
			swipe = false;
			zoom = false;
			screenTapped = false;
			command = 0;
	
			action = event.getAction();
			
			// prevent bouncing effect...
			if(lastWindowCloseTime > SystemClock.uptimeMillis()-500){
				Log.d("bouncetd","no action due to recent windows closed");
				exitOnTouch = true;
				return true;
			}
			// Clears the stamp once the 500 ms window has passed.
			lastWindowCloseTime = 0;
	    	if (action == MotionEvent.ACTION_UP){
	    		// Forgets the pinch baseline so the next gesture starts fresh.
	    		this.lastPinchDistance = 0;
	    	    zoom = false;
	    	    // need to set highlighted as false for current highlighted.
	    	    if(this.lastTouchedWindow != null){
	    	    	// A window that took the touch on ACTION_DOWN also receives the release, and
	    	    	// nothing else handles it.
	    	    	this.lastTouchedWindow.stopScrolling();
	    	    	this.lastTouchedWindow.onActionUp(event.getX(),event.getY());
	    	    	this.lastTouchedWindow = null;
        	    	exitOnTouch = true;
	    	    	return true;
	    	    }
				// Any other release closes all open windows and starts the anti-bounce delay.
				for (Window window : windows){
					if(window.active){
						lastWindowCloseTime = SystemClock.uptimeMillis();
						window.active = false;
					}
				}
	    		if (this.lastTouchedText != null){
		    		for (Button t : components){
		    			t.setHighlighted(false);
						// the action occurred on releasing finger (action up)
		        		if(t.active((int)event.getX(), (int)event.getY(),this.gt.g.gameState, this.gt.g.runState)){
			        		if(this.lastTouchedText == t) {
			            		command = t.getCommand();
			            		return true;
			        		}
		    			}
		    		}
        	    	exitOnTouch = true;
	    		}
				// A press-to-release time under 200 ms counts as a tap.
				if(SystemClock.uptimeMillis()-this.lastTouchTime < 200){
					screenTapped = true;
				}
	    		this.lastX = -1;
	    		this.lastY = -1;
	    	} else if (action == MotionEvent.ACTION_DOWN) {
	    		this.lastTouchTime = SystemClock.uptimeMillis();
	    		//this is the first point of contact...
	    		//so check to see if we are on any of the buttons.	    		
				this.lastX = (int) event.getX();
				this.lastY = (int) event.getY();
				this.lastTouchedWindow = null;
				// A touch inside an active window captures the gesture; a touch outside it closes
				// that window and the loop checks the rest.
				for (Window window : windows){
					if(window.active){
						if(this.lastX > (window.getWindowLeft()) 
							&& this.lastY > (window.getWindowTop())
							&& this.lastX < (window.getWindowLeft()+window.getWindowWidth())
							&& this.lastY < (window.getWindowTop()+window.getWindowHeight())
						){
							window.onActionDown(event.getX(),event.getY());
			    			this.lastTouchedWindow = window;
	        	    		exitOnTouch = true;
			    			return true;
						} else {
							window.active = false;
							lastWindowCloseTime = SystemClock.uptimeMillis();
							closedWindow = true;
	        	    		exitOnTouch = true;
		    			}
					}
				}
	    		// Only the first button under the finger, in list order, is highlighted and
	    		// remembered.
	    		for (Button t : components){
		    		
	        		if(t.active(this.lastX, this.lastY,this.gt.g.gameState, this.gt.g.runState)){            		
			    		t.setHighlighted(true);
			    		this.lastTouchedText = t;
	        	    	exitOnTouch = true;
	            		return true;
	        		}
	    		}
	    		// No button was hit, so a later ACTION_UP fires no command.
	    		this.lastTouchedText = null;
	    		return true;
	    	} else if (action == MotionEvent.ACTION_MOVE){
	    		// if there is no swipe or anything, then no change...
	    		// swipe is used to track whether there was a touch event without a following drag
	    		// ie. when the screen is tapped but doesn't move...
	    		int x = (int)event.getX();
	    		int y = (int)event.getY();
	    		if(this.lastX != -1 && this.lastY != -1){
		    		this.deltaX = x - this.lastX;
		    		this.deltaY = y - this.lastY;
		    		// A move larger than 10 density-scaled pixels on either axis marks the gesture
		    		// as a swipe rather than a tap.
		    		if(Math.abs(this.deltaX) > 10*gt.density 
		    				|| Math.abs(this.deltaY) > 10*gt.density){
		    			this.swipe = true;
		    		}
		    		if(this.lastTouchedWindow != null){
			    		exitOnTouch = true;
		    			this.lastTouchedWindow.scroll(-this.deltaY);
		    		}
	    		}
	    		this.lastX = x;
	    		this.lastY = y;  		
	    	}
		}
		return true;
	}

}
