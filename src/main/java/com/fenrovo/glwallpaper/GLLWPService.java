package com.fenrovo.glwallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovo.opengl.OpenGLEngine;

/**
 * A live wallpaper drawn by an {@link OpenGLEngine} of engineClass, which subclasses pick in init().
 */
public class GLLWPService extends WallpaperService {
	public Class<? extends OpenGLEngine> engineClass;

	public void init() {
	}

	@Override
	public Engine onCreateEngine() {
		init();
		return new GLEngine();
	}

	/**
	 * Renders through a GLWallpaperView on the wallpaper's surface and hands on what the home
	 * screen reports. The surface's creation, size and end reach the view without help: it is a
	 * callback of the surface holder, and WallpaperService calls those after the engine's own.
	 */
	public class GLEngine extends Engine {
		public WallpaperView view;
		public OpenGLRenderer renderer;

		/**
		 * A GLWallpaperView on the wallpaper's surface instead of a window's.
		 */
		public class WallpaperView extends GLWallpaperView {
			public WallpaperView() {
				super(GLLWPService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			// Ends the GL thread, as leaving a window does.
			public void onDestroy() {
				super.onDetachedFromWindow();
			}
		}

		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			setTouchEventsEnabled(true);
			view = new WallpaperView();
			renderer = new OpenGLRenderer(GLLWPService.this, GLLWPService.this.engineClass);
			view.renderer = renderer;
			view.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				view.onResume();
				renderer.engine.resume();
			} else {
				view.onPause();
				renderer.engine.pause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			renderer.engine.setOffset(xOffset, yOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			view.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			view.onDestroy();
		}
	}
}
