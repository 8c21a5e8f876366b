package com.zenmevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenmevia.game.stubs.ImageServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	static class Conn implements ImageLoaderConnection {
		String[] urls;
		ArrayList<Integer> tried = new ArrayList<Integer>();
		boolean error;
		Conn(String... urls){ this.urls = urls; }
		public String[] getImageUrlList(){ return this.urls; }
		public void setImageLoaderTryingServer(int server){ this.tried.add(server); }
		public void setImageListLoadError(){ this.error = true; }
		public int getWidth(){ return 10; }
		public int getHeight(){ return 10; }
		public void setImageContributor(String name){}
		public void setImageLoaded(Bitmap bm){}
		public Activity getActivity(){ return null; }
	}

	@Test
	public void aFailingServerIsPassedOverForTheNext() throws Exception {
		ImageServer server = UrlFetcherTest.serve("1\tAda\ta.png\n");
		Conn conn = new Conn(server.url("missing.txt"), server.url("list.txt"), server.url("list.txt"));
		ImageLoader loader = new ImageLoader(conn);
		server.stop();
		assertEquals(Arrays.asList(1, 2), conn.tried);
		assertEquals(1, loader.list.size());
		assertFalse(conn.error);
	}

	@Test
	public void noAnsweringServerIsAListError() throws Exception {
		ImageServer server = UrlFetcherTest.serve("");
		Conn conn = new Conn(server.url("missing.txt"), server.url("list.txt"));
		new ImageLoader(conn);
		server.stop();
		assertEquals(Arrays.asList(1, 2), conn.tried);
		assertTrue(conn.error);
	}
}
