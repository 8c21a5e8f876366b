/*
 * Forwards GLSurfaceView callbacks to an engine created by reflection from the given class,
 * passing along each frame draw and surface size change.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.fenrovo.opengl.OpenGLEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An OpenGL ES 1.0 renderer linked to an {@link OpenGLEngine}.
 * 
 */
public class OpenGLRenderer implements GLSurfaceView.Renderer {

	public OpenGLEngine engine;

    public OpenGLRenderer(Context context, Class<? extends OpenGLEngine> engineClass) {
        try {
            // This needs an accessible no-argument constructor; on failure the exception is
            // printed and engine stays null.
            engine = engineClass.newInstance();
            engine.start(context);
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
        
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // One-time OpenGL initialization can be done here.
    }
    
	public void onDrawFrame(GL10 gl) {
		engine.draw(gl);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		engine.setSize(gl, width, height);
	}

}
