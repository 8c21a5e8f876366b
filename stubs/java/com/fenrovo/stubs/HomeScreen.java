package com.fenrovo.stubs;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.glwallpaper.OpenGLRenderer;
import com.fenrovo.redbarnfree.LWPService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Stand-in for the Android home screen showing the live wallpaper, with WallpaperService's own
 * surface handling and the GL thread, none of which Robolectric runs. It creates LWPService's
 * engine as the home screen does, scrolls and touches it, and draws its frames with a StubGL.
 */
public class HomeScreen {
	public static final int FRAME_MS = 40;

	public GLLWPService.GLEngine engine;
	public OpenGLRenderer renderer;
	public SurfaceHolder holder;
	public StubGL stub = new StubGL();
	public boolean visible;

	public HomeScreen(int width, int height) {
		engine = (GLLWPService.GLEngine) Robolectric.setupService(LWPService.class).onCreateEngine();
		holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		renderer = engine.renderer;
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		visibility(true);
		// WallpaperService then passes the surface to the holder's callbacks, the view, whose GL
		// thread would need EGL; these calls do that thread's part with the renderer.
		surfaceCreated();
		surfaceChanged(width, height);
	}

	public void surfaceCreated() {
		renderer.onSurfaceCreated(stub.gl, null);
	}

	public void surfaceChanged(int width, int height) {
		renderer.onSurfaceChanged(stub.gl, width, height);
	}

	/**
	 * Shows or hides the wallpaper, as the home screen does when an app covers it.
	 */
	public void visibility(boolean visible) {
		this.visible = visible;
		engine.onVisibilityChanged(visible);
	}

	/**
	 * Lets n frame times pass on Robolectric's clock, FRAME_MS each, and draws a frame in each while
	 * the wallpaper is visible (the GL thread draws none while it is hidden); stub.calls then holds
	 * the last one's.
	 */
	public void drawFrame(int n) {
		for (int i = 0; i < n; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
			if (visible) {
				stub.calls.clear();
				renderer.onDrawFrame(stub.gl);
			}
		}
	}

	public void offsets(float x, float y) {
		engine.onOffsetsChanged(x, y, 0.25f, 0, 0, 0);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.onTouchEvent(e);
		e.recycle();
	}
}
