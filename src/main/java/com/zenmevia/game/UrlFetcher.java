package com.zenmevia.game;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads an image list from a server. The list is UTF-8 text, one image a line:
 * level TAB contributor's name TAB address. An address may be relative to the list's own address.
 * Blank lines, lines starting with # and lines that do not fit are skipped.
 */
public class UrlFetcher {
	public static final int TIMEOUT_MILLIS = 10000;

	/** The list at url; empty when the server cannot be reached or does not answer 200. */
	public ImageUrlList fetch(String url){
		ImageUrlList list = new ImageUrlList();
		HttpURLConnection http = null;
		try {
			URL base = new URL(url);
			http = (HttpURLConnection) base.openConnection();
			http.setConnectTimeout(TIMEOUT_MILLIS);
			http.setReadTimeout(TIMEOUT_MILLIS);
			if(http.getResponseCode() != HttpURLConnection.HTTP_OK){
				Log.e("UrlFetcher", "list " + url + " answered " + http.getResponseCode());
				return list;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
			try {
				String line;
				while((line = in.readLine()) != null){
					String[] f = line.split("\t");
					if(line.trim().isEmpty() || line.startsWith("#") || f.length != 3){
						continue;
					}
					try {
						list.add(new ImageUrl(Integer.parseInt(f[0].trim()), f[1].trim(), new URL(base, f[2].trim()).toString()));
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
