package com.zenmevia.game;

/**
 * One image on an image server: its address, its contributor's name and the level it belongs to.
 */
public class ImageUrl {
	public int level;
	public String name;
	public String url;

	public ImageUrl(int level, String name, String url){
		this.level = level;
		this.name = name;
		this.url = url;
	}
}
