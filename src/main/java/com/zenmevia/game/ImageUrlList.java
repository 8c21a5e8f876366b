package com.zenmevia.game;

import java.util.ArrayList;
import java.util.Random;

/**
 * The images a server offers. Images of the asked levels are handed out in list order or at random,
 * each once, until all of them have been handed out; then they start over. reset starts every level
 * over.
 */
public class ImageUrlList {
	private ArrayList<ImageUrl> images = new ArrayList<ImageUrl>();
	private ArrayList<ImageUrl> handedOut = new ArrayList<ImageUrl>();
	private Random rnd = new Random();

	public void add(ImageUrl img){
		this.images.add(img);
	}

	public int size(){
		return this.images.size();
	}

	public void reset(){
		this.handedOut.clear();
	}

	/**
	 * The next image whose level is one of levels (any level when levels is null or empty), or null
	 * when the list holds none of those levels.
	 */
	public ImageUrl getImageUrl(int[] levels, boolean random){
		ArrayList<ImageUrl> fresh = new ArrayList<ImageUrl>();
		ArrayList<ImageUrl> ofLevels = new ArrayList<ImageUrl>();
		for(ImageUrl img : this.images){
			if(this.hasLevel(levels, img.level)){
				ofLevels.add(img);
				if(!this.handedOut.contains(img)){
					fresh.add(img);
				}
			}
		}
		if(ofLevels.isEmpty()){
			return null;
		}
		if(fresh.isEmpty()){
			// every image of these levels was handed out: start them over
			this.handedOut.removeAll(ofLevels);
			fresh = ofLevels;
		}
		ImageUrl img = fresh.get(random ? this.rnd.nextInt(fresh.size()) : 0);
		this.handedOut.add(img);
		return img;
	}

	private boolean hasLevel(int[] levels, int level){
		if(levels == null || levels.length == 0){
			return true;
		}
		for(int l : levels){
			if(l == level){
				return true;
			}
		}
		return false;
	}
}
