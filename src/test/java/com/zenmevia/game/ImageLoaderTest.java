/*
 * Tests ImageLoader with an ImageLoaderConnection that records every callback, while ImageServer
 * serves list and image files over HTTP from a temporary directory. Native graphics mode lets the
 * PNG written here be encoded, decoded and scaled. The loader tries the list URLs in turn and
 * drops malformed lines. It then passes the contributor's name and an image sized to the
 * connection's 10x10 back through the connection.
 */
package com.zenmevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenmevia.game.stubs.ImageServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	static class Conn implements ImageLoaderConnection {
		String[] urls;
		ArrayList<Integer> tried = new ArrayList<Integer>();
		boolean error;
		String name;
		Bitmap image;
		Conn(String... urls){ this.urls = urls; }
		public String[] getImageUrlList(){ return this.urls; }
		public void setImageLoaderTryingServer(int server){ this.tried.add(server); }
		public void setImageListLoadError(){ this.error = true; }
		public int getWidth(){ return 10; }
		public int getHeight(){ return 10; }
		public void setImageContributor(String name){ this.name = name; }
		public void setImageLoaded(Bitmap bm){ this.image = bm; }
		/**
		 * The connection gives no activity, so the load path tested here must work without one.
		 */
		public Activity getActivity(){ return null; }
	}

	@Test
	public void aFailingServerIsPassedOverAndTheImageComesScaled() throws Exception {
		File dir = Files.createTempDirectory("images").toFile();
		ImageServer server = new ImageServer(dir);
		try(FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))){
			// A 40x20 image, so the 10x10 result shows it was scaled to the connection's size
			// without keeping its aspect ratio.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// a line with a bad level and one with four fields are skipped
		Files.write(new File(dir, "list.txt").toPath(), ("x\tBo\tb.png\n1\tBo\tb.png\tx\n1\tAda\t" + server.url("a.png")).getBytes("UTF-8"));
		Conn conn = new Conn(server.url("missing.txt"), server.url("list.txt"), server.url("list.txt"));
		// the first list is missing, the second answers and the third is not tried
		ImageLoader loader = new ImageLoader(conn);
		loader.load(loader.list.getImageUrl(null, true));
		server.stop();
		// Servers are numbered from 1: the missing first and the answering second were tried, the
		// third was not.
		assertEquals(Arrays.asList(1, 2), conn.tried);
		assertEquals(1, loader.list.size());
		assertEquals("Ada", conn.name);
		assertEquals(10, conn.image.getWidth());
		assertEquals(10, conn.image.getHeight());
		assertFalse(conn.error);
	}

	@Test
	public void noAnsweringServerIsAListError() throws Exception {
		ImageServer server = new ImageServer(Files.createTempDirectory("none").toFile());
		// Stopped before use, so nothing answers at its URL; the constructor alone loads the list
		// and reports the error.
		server.stop();
		Conn conn = new Conn(server.url("list.txt"));
		new ImageLoader(conn);
		assertTrue(conn.error);
	}
}
