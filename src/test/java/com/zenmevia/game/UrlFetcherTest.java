package com.zenmevia.game;

import static org.junit.Assert.assertEquals;

import com.zenmevia.game.stubs.ImageServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlFetcherTest {
	private ImageServer server;

	/** Serves list as list.txt. */
	static ImageServer serve(String list) throws Exception {
		File dir = Files.createTempDirectory("list").toFile();
		Files.write(new File(dir, "list.txt").toPath(), list.getBytes("UTF-8"));
		return new ImageServer(dir);
	}

	@After
	public void stop(){
		this.server.stop();
	}

	@Test
	public void readsLevelNameAndAddressSkippingBadLines() throws Exception {
		this.server = serve("2\tAda\thttp://example.org/a.png\nx\tBad\tb.png\n\n");
		ImageUrlList list = new UrlFetcher().fetch(this.server.url("list.txt"));
		assertEquals(1, list.size());
		ImageUrl a = list.getImageUrl(new int[]{2}, false);
		assertEquals("Ada", a.name);
		assertEquals("http://example.org/a.png", a.url);
	}

	@Test
	public void failureGivesAnEmptyList() throws Exception {
		this.server = serve("1\tAda\ta.png\n");
		assertEquals(0, new UrlFetcher().fetch(this.server.url("missing.txt")).size());
		String dead = this.server.url("list.txt");
		this.server.stop();
		assertEquals(0, new UrlFetcher().fetch(dead).size());
		assertEquals(0, new UrlFetcher().fetch("not a url").size());
	}
}
