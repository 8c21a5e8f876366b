/*
 * Sets up the shared flower activity for this wallpaper. It sets the full-version store link and
 * the engine and settings classes, then calls super.onCreate.
 */
package com.fenrovo.redbarn;

import android.os.Bundle;

import com.fenrovo.flowers.FlowerActivity;

public class GLActivity extends FlowerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		fullVersionURL = "https://play.google.com/store/apps/details?id=" + "com.fenrovo.redbarnfull"
				+ "&referrer=utm_source%3Dwallpaper%26utm_medium%3Dfull_version_button%26utm_campaign%3Dfull_version_click";

		engineClass = FinalEngine.class;
		settingsClass = FinalSettings.class;
		super.onCreate(savedInstanceState);
	}
}
