package com.zenmevia.game.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * A stand-in for the image servers that the game's ImageLoader reads its image lists and images
 * from; those servers cannot be had here. It serves the files of one folder over HTTP on the
 * loopback address (127.0.0.1) at a port the system picks, and answers 404 for a missing file. An
 * image list is a text file, one image a line: level TAB contributor's name TAB the image's whole
 * address, e.g. url("meadow.png").
 */
public class ImageServer {
	private final HttpServer server;
	private final File folder;

	/** Starts serving folder at once. */
	public ImageServer(File folder) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	/** The address of a file in the folder, e.g. url("list.txt"). */
	public String url(String name){
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/" + name;
	}

	public void stop(){
		this.server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		File file = new File(this.folder, ex.getRequestURI().getPath());
		if(!file.isFile()){
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
