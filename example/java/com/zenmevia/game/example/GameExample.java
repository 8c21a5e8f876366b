/*
 * A Robolectric test that plays a small game built on the library and prints what happens. It
 * builds an Activity, a GameThread holding a Game, and an ExampleView laid out at 320 by 480. It
 * then feeds the view synthetic touches: a tap that opens the help window, a drag that scrolls it,
 * and a two-finger pinch that zooms. The clock is advanced through ShadowSystemClock so time-based
 * checks in the library see time pass. It then steps a sprite's animation, and loads a PNG through
 * ImageLoader from a local ImageServer, waiting on a latch until the loader's callback delivers
 * the bitmap.
 */
package com.zenmevia.game.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.zenmevia.game.Button;
import com.zenmevia.game.Game;
import com.zenmevia.game.GameThread;
import com.zenmevia.game.GameView;
import com.zenmevia.game.ImageLoader;
import com.zenmevia.game.ImageLoaderConnection;
import com.zenmevia.game.Sprite;
import com.zenmevia.game.SpriteTemplate;
import com.zenmevia.game.Window;
import com.zenmevia.game.stubs.ImageServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** A tiny game on the library: a help button opening a scrolling window, a pinch, a sprite and a loaded image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {
	/**
	 * Command number carried by the Help button; onTouchEvent compares the view's command against
	 * it after the base class has handled the touch.
	 */
	static final int HELP = 7;

	/** The game's view: a Help button that opens a window of help text; pinches zoom. */
	static class ExampleView extends GameView {
		/**
		 * Kept so onTouchEvent can switch the window on; the window is also added to the base
		 * view's windows list.
		 */
		Window help;
		ExampleView(GameThread gt){ super(gt); }
		@Override public void init(){
			this.components.add(new Button("Help", HELP, 10, 10, 100, 40, 0, 0));
			this.help = new Window(20, 60, 200, 100, new String[]{"one", "two", "three", "four", "five", "six"}, 30);
			this.windows.add(this.help);
		}
		/**
		 * Points the base view's canvas at c before updateComponents runs, so the test can draw
		 * one frame into an off-screen bitmap without a real surface.
		 */
		void drawFrame(Canvas c){
			this.canvas = c;
			this.updateComponents();
		}
		/**
		 * The base handler runs first, because it is what sets command; a command equal to HELP
		 * then activates the window. Returning true consumes every event.
		 */
		@Override public boolean onTouchEvent(MotionEvent e){
			super.onTouchEvent(e);
			if(this.command == HELP){
				System.out.println("button command: " + this.command);
				this.help.active = true;
			}
			// Pinch zooming only runs while exitOnTouch is false.
			if(!this.exitOnTouch){ this.onZoom(e); }
			return true;
		}
	}

	/**
	 * Builds an event from flat pairs x0, y0, x1, y1, giving one pointer per pair with ids 0, 1
	 * and so on; an odd trailing value is dropped by the integer division. The action has no
	 * pointer-index bits, so a second finger only ever appears inside MOVE events.
	 */
	static MotionEvent touch(int action, float... xy){
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for(int i = 0; i < n; i++){
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Standard obtain with zero times, meta, button, device, edge, source and flag values, and
		// precision 1 on both axes.
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void play() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameThread gt = new GameThread(activity);
		gt.setGame(new Game());
		ExampleView view = new ExampleView(gt);
		activity.setContentView(view);
		view.layout(0, 0, 320, 480);
		// Called directly with the view's own holder so the surface setup runs in the test.
		view.surfaceCreated(view.getHolder());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // GameView ignores touches in the first 500 ms of uptime

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 30));   // tap Help
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 30));
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 140)); // drag the help text up by 40
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		view.drawFrame(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));  // pinch below the window (closes it)
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));          // past the close debounce
		// The fingers start 70.7 px apart (50 by 50) and end 141.4 px apart (100 by 100), so the
		// spread doubles across the two moves.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300, 150, 350));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300, 200, 400));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
		System.out.println("zoom factor: " + view.zoomFactor);

		Bitmap strip = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
		Sprite sprite = new Sprite(gt);
		sprite.setForeground(new SpriteTemplate(strip, 4));
		sprite.fgCycleTime = 400;
		StringBuilder frames = new StringBuilder("sprite frames:");
		// Each animate call is followed by a 100 ms advance, so the six sampled indices span 500
		// ms against the 400 ms fgCycleTime.
		for(int i = 0; i < 6; i++){
			sprite.animate();
			frames.append(' ').append(sprite.fgIndex);
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		}
		System.out.println(frames);

		File dir = Files.createTempDirectory("images").toFile();
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		try(FileOutputStream out = new FileOutputStream(new File(dir, "meadow.png"))){ photo.compress(Bitmap.CompressFormat.PNG, 100, out); }
		ImageServer server = new ImageServer(dir);
		// Each list line has three tab-separated fields: a number, the contributor name reported
		// back through setImageContributor, and the image URL on the local server.
		Files.write(new File(dir, "list.txt").toPath(), ("1\tAda Lindqvist\t" + server.url("meadow.png") + "\n").getBytes("UTF-8"));
		CountDownLatch loaded = new CountDownLatch(1);
		// One-element arrays let the anonymous callback hand results out, since captured locals
		// must be effectively final.
		Bitmap[] image = new Bitmap[1];
		String[] contributor = new String[1];
		ImageLoader loader = new ImageLoader(new ImageLoaderConnection(){
			public String[] getImageUrlList(){ return new String[]{server.url("list.txt")}; }
			// Inside this method, server is the int parameter and hides the ImageServer local.
			public void setImageLoaderTryingServer(int server){ System.out.println("trying image server " + server); }
			public void setImageListLoadError(){ System.out.println("no image list"); }
			public int getWidth(){ return 160; }
			public int getHeight(){ return 120; }
			public void setImageContributor(String name){ contributor[0] = name; }
			public void setImageLoaded(Bitmap bm){
				image[0] = bm;
				loaded.countDown();
			}
			public Activity getActivity(){ return activity; }
		});
		loader.loadNext(1);
		loader.start();
		// await returns false if ten seconds pass without setImageLoaded, and the assertion then
		// fails the test.
		assertTrue("image loaded", loaded.await(10, TimeUnit.SECONDS));
		loader.terminate();
		server.stop();
		// image[0] is set before countDown in the callback, so it is filled once the await has
		// succeeded.
		System.out.println("image: " + image[0].getWidth() + "x" + image[0].getHeight() + " by " + contributor[0]);
	}
}
