package com.fenrovo.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrovo.glwallpaper.GLWallpaperView;
import com.fenrovo.glwallpaper.OpenGLRenderer;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.redbarnfree.LWPActivity;
import com.fenrovo.redbarnfree.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: the settings screen with its preview and the wallpaper on a
 * stand-in home screen, both drawn for a number of frames. Not a test: it prints what they hold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	static final int FRAMES = 30;

	@Test
	public void start() throws Exception {
		LWPActivity a = Robolectric.buildActivity(LWPActivity.class).setup().get();
		OpenGLRenderer preview = ((GLWallpaperView) a.findViewById(R.id.preview)).renderer;
		StubGL previewGL = new StubGL();
		preview.onSurfaceCreated(previewGL.gl, null);
		preview.onSurfaceChanged(previewGL.gl, 480, 800);
		HomeScreen home = new HomeScreen(480, 800);
		for (int i = 0; i < FRAMES; i++) {
			// Moves the clock for both.
			home.drawFrame(1);
			previewGL.calls.clear();
			preview.onDrawFrame(previewGL.gl);
		}
		print("Settings screen preview (LWPActivity)", preview.engine, previewGL);
		print("Wallpaper on the home screen (LWPService)", home.renderer.engine, home.stub);

		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target/settings-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of the settings screen: " + file);
	}

	static void print(String title, OpenGLEngine e, StubGL stub) {
		System.out.println("== " + title + ": " + e.getClass().getSimpleName() + " " + e.width + "x" + e.height
				+ ", " + e.sprites.size() + " sprites after " + FRAMES + " frames");
		for (Sprite s : e.sprites) {
			// Named without the package, so inner and anonymous classes show their outer class.
			System.out.printf("  %-26s %-12s x %8.2f  y %8.2f  z %8.2f%n", s.getClass().getName().replaceAll(".*\\.", ""),
					resourceName(e, s.plane), s.x, s.y, s.z);
		}
		System.out.println("== Draw calls of the last frame: " + (stub.count("glDrawElements") + stub.count("glDrawArrays"))
				+ " of its " + stub.calls.size() + " GL calls");
		for (StubGL.Call c : stub.calls) {
			if (c.name.startsWith("glDraw")) {
				System.out.println("  " + c);
			}
		}
	}

	static String resourceName(OpenGLEngine e, Plane p) {
		int id = p == null ? -1 : p.resId > 0 ? p.resId : p.image != null ? p.image.resourceId : -1;
		return id > 0 ? e.context.getResources().getResourceEntryName(id) : "-";
	}
}
