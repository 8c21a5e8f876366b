package com.zenmevia.game;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an image list from a server. The list is UTF-8 text, one image a line:
 * level TAB contributor's name TAB the image's whole address. Lines that do not fit are skipped.
 */
public class UrlFetcher {
	/** The list at url; empty when the server cannot be reached or does not answer 200. */
	public ImageUrlList fetch(String url){
		ImageUrlList list = new ImageUrlList();
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) new URL(url).openConnection();
			if(http.getResponseCode() != HttpURLConnection.HTTP_OK){
				Log.e("UrlFetcher", "list " + url + " answered " + http.getResponseCode());
				return list;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
			try {
				String line;
				while((line = in.readLine()) != null){
					String[] f = line.split("\t");
					if(f.length != 3){
						continue;
					}
					try {
						list.add(new ImageUrl(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].trim()));
					} catch(Exception e){
						Log.w("UrlFetcher", "skipped line: " + line);
					}
				}
			} finally {
				in.close();
			}
		} catch(Exception e){
			Log.e("UrlFetcher", "could not read list " + url + ": " + e);
			return new ImageUrlList();
		} finally {
			if(http != null){
				http.disconnect();
			}
		}
		return list;
	}
}
