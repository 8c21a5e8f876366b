/*
 * Hosts the wallpaper renderer and turns touch input into engine calls, dividing positions by the
 * engine's width and height. init must run before any touch arrives, because onTouchEvent reaches
 * the engine through renderer.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class GLWallpaperView extends GLSurfaceView {
	
    public GLWallpaperView(Context context) {
    	super(context);
    }

    public GLWallpaperView(Context context, AttributeSet attrs) {
        super(context,attrs);
	    // Returning false leaves every key unhandled by this listener.
	    setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
	    });
    }

    public GLWallpaperActivity activity;
    public OpenGLRenderer renderer;

    public void init(GLWallpaperActivity act) {

        activity = act;
        renderer = new OpenGLRenderer(activity, activity.engineClass);
        setRenderer(renderer);
    }

    public float lastX;
    public float lastY;
    public long lastActionDown = 0;
    public float lastXDown = 0;
    public float lastYDown = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// On key-up, back is reported as not consumed by this view.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

    @Override
    public boolean onTouchEvent( final MotionEvent event )
    {
        Log.d("wallpaper", "touch");
        if(event.getAction()==MotionEvent.ACTION_MOVE)
        {
        	// swipe receives the raw pixel movement since the previous event; the other engine
        	// calls receive normalized positions.
        	renderer.engine.swipe(event.getX() - lastX, event.getY() - lastY);
        	renderer.engine.down(event.getX()/renderer.engine.width, event.getY()/renderer.engine.height);
        }
 
        if(event.getAction()==MotionEvent.ACTION_DOWN )
        {
        	renderer.engine.touch(event.getX()/renderer.engine.width, event.getY()/renderer.engine.height);
        	renderer.engine.down(event.getX()/renderer.engine.width, event.getY()/renderer.engine.height);
        	if (lastActionDown > 0){
        		long deltaTime = SystemClock.uptimeMillis()-lastActionDown;
        		// A double tap is a second press within 300 ms and within 10 × density pixels,
        		// compared as squared distances. With density 2, a press 12 px right and 16 px
        		// down gives 400, which is not below 400, so it does not count.
        		if (deltaTime < 300){
        			if (((event.getX()-lastXDown)*(event.getX()-lastXDown))+((event.getY()-lastYDown)*(event.getY()-lastYDown)) < ((renderer.engine.density*10)*(renderer.engine.density*10))){
    		        	renderer.engine.doubleTap(event.getX()/renderer.engine.width, event.getY()/renderer.engine.height);
        				Log.d("wallpaper", "double tap");
        			}
        		}
        	}
        	lastActionDown = SystemClock.uptimeMillis();
        	lastXDown = event.getX();
        	lastYDown = event.getY();
        }
        
        if(event.getAction()==MotionEvent.ACTION_UP ){
        	renderer.engine.up(event.getX()/renderer.engine.width, event.getY()/renderer.engine.height);
        }
        
        // Updated on every event, so the next move measures from here.
        lastX = event.getX();
        lastY = event.getY();
        
        // Every touch event is consumed.
        return true;
    }
}
