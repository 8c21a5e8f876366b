package com.zenmevia.game;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * What a game gives an ImageLoader and hears back from it.
 */
public interface ImageLoaderConnection {
	/** Addresses of the image lists, tried in order. */
	String[] getImageUrlList();

	/** The 1-based index of the list address being tried. */
	void setImageLoaderTryingServer(int server);

	/** No list address gave any image. */
	void setImageListLoadError();

	/** Size that loaded images are scaled to. */
	int getWidth();

	int getHeight();

	void setImageContributor(String name);

	void setImageLoaded(Bitmap bm);

	Activity getActivity();
}
