/*
 * Downloads images for an ImageLoaderConnection on a polling background thread and reports
 * progress as it goes. The constructor asks the connection for server addresses and keeps the
 * first non-empty ImageUrlList that a UrlFetcher returns. loadNext records which levels to pick
 * from and raises loadNextImage, which run checks every 100 ms. load streams the HTTP body into
 * memory, counting bytes against the reported length, then decodes the bitmap, resizes it to the
 * connection's size and hands it over with the image's name. abort clears the volatile loading
 * flag, which the read loop checks after each chunk.
 */
package com.zenmevia.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoader extends Thread {

	private URL bgUrl;
	public volatile boolean loading;
	
	public int bytes;
	public int length;
	public int index;
	
	/**
	 * Rounds to nearest: 999 of 1000 bytes gives 100.
	 */
	public int percentLoaded(){
		int retVal = 0;
		// length is zero before server even connects.
		if(length > 0){
			retVal = Math.round(((float)bytes/length) * 100);
		}
		return retVal;
	}
	
	public void abort(){
		this.loading = false;
	}
	
	public void load(ImageUrl img){
		DefaultHttpClient client = new DefaultHttpClient();
        try{
        	// Progress is zeroed before loading is raised, so readers never see the previous
        	// image's counts.
        	this.length = 0;
        	this.bytes = 0;
        	this.loading = true;
			bgUrl = new URL(img.url);
			HttpGet bgUrlG = null;
			try {
				bgUrlG = new HttpGet(bgUrl.toURI());
			} catch (Exception e){
				e.printStackTrace();
			}
			HttpResponse response = client.execute(bgUrlG);
			final HttpEntity entity = response.getEntity();
			// Stays negative when the server sends no length, and both percentage methods then
			// report 0.
			this.length =(int)entity.getContentLength();
			ByteArrayOutputStream bytebuf = new ByteArrayOutputStream();
			byte[] tmpbuf = new byte[4096];
			

			InputStream is = entity.getContent();
			int count=0;
			while ((count=is.read(tmpbuf)) > -1) {
				// Checked after each read, so an abort discards the chunk just read.
				if(!this.loading){
					// on abort, reset the progress and give up on this image
					this.bytes = 0;
					this.length = 0;
					return;
				}
				bytebuf.write(tmpbuf, 0, count);
				this.bytes = this.bytes + count;
			} 
			Bitmap bm = BitmapFactory.decodeByteArray(bytebuf.toByteArray(), 0, bytebuf.size());
			bm = ImageEditor.resize(bm, this.conn.getWidth(), this.conn.getHeight(),false);
			this.loading = false;
			this.conn.setImageContributor(img.name);
			this.conn.setImageLoaded(bm);
            
        } catch (Exception e) {
        	this.loading = false;
            e.printStackTrace();
            Log.e("ImageLoader","error loading: "+img.url);
            // On failure, run picks another image on its next poll.
            this.loadNextImage = true;
            // couldn't download image.
        } finally {
        	// Closes the connection and its stream, whether the image loaded, was aborted or failed.
        	client.getConnectionManager().shutdown();
        }
	}
	
	public void resetList(){
		this.list.reset();
	}
	
	public void loadNext(int level){
		this.loadNext(new int[]{level});
	}
	public void loadNext(int[] levels){
		this.levels = levels;
		this.loadNextImage = true;
	}
	public int[] levels;
	public boolean loadNextImage;
	
	/**
	 * Truncates rather than rounds: 999 of 1000 bytes gives 99, where percentLoaded gives 100.
	 */
	public int getLoadPercentage(){
		int retVal = 0;
		if(this.length > 0){
			retVal = (int) ((float)this.bytes/this.length * 100);
		}
		return retVal;
	}
	
	public ImageLoaderConnection conn;
		
	// passed to the list when picking the next image
	public boolean random;
	private UrlFetcher fetcher;
	public ImageUrlList list;
	public boolean running;
	
	public void loadResource(int img, String name){
		Bitmap bm = BitmapFactory.decodeResource(this.conn.getActivity().getResources(), img);
		bm = ImageEditor.resize(bm, this.conn.getWidth(), this.conn.getHeight(),false);
		this.conn.setImageLoaded(bm);
		this.conn.setImageContributor(name);
	}
	
	public ImageLoader(ImageLoaderConnection conn){
		this.conn = conn;
		String[] urls;
		this.random = true;
		this.fetcher = new UrlFetcher();
		urls = this.conn.getImageUrlList();
		for (int i = 0; i < urls.length; i++){
			// Reports a 1-based index of the server being tried.
			this.conn.setImageLoaderTryingServer(i+1);
			this.list = this.fetcher.fetch(urls[i]);
			// if the first url worked then don't need checkout any others.
			if(this.list.size() > 0){
				// Setting i to the length ends the loop after the first server that returned
				// images.
				i = urls.length;
			}
		}
		// no server returned any images
		if(this.list.size() == 0){
			this.conn.setImageListLoadError();
		}
		this.loadNextImage = false;
	}
	public void run() {
        this.running = true;
        while (running) {
            try {
            	sleep(100);
            	if(this.loadNextImage){
            		// The request flag is cleared first, so a request made while a load is still
            		// marked as in progress is dropped.
            		this.loadNextImage = false;
            		if(!this.loading){
            			// Picks from the levels stored by loadNext, at random when random is set.
            			this.currentUrl = this.list.getImageUrl(this.levels, this.random);
            			load(this.currentUrl);
            		}
            	}
            } catch (Exception e){
				e.printStackTrace();
            }
        }
	}
	/**
	 * Stops the polling loop after its current pass and drops the references to the connection,
	 * fetcher and list.
	 */
	public void terminate(){
		this.running = false;
		this.conn = null;
		this.fetcher = null;
		this.list = null;
	}
	public ImageUrl currentUrl;

}
