/*
 * Supplies the landscape wallpaper's artwork to the shared GL wallpaper helper: no cloud names,
 * three cloud images and one moon image, plus a guard for restoring a spinner choice.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Spinner;

import com.fenrovo.glwallpaper.GLWallpaperHelper;
import com.fenrovo.opengl.Image;

public class LandscapeHelper extends GLWallpaperHelper {
    public LandscapeHelper(Context context) {
        super(context);
    }

    @Override
    public String[] getCloudStrings() {
        return new String[0];
    }

    @Override
    public Image[] getCloudImages(int type) {
        // The type argument is not read, so every call builds the same three new 400 by 400
        // images.
        return new Image[] {
                new Image(R.drawable.cloudshigh1, 400f, 400f, Bitmap.Config.ARGB_8888, true),
                new Image(R.drawable.cloudshigh2, 400f, 400f, Bitmap.Config.ARGB_8888, true),
                new Image(R.drawable.cloudslow, 400f, 400f, Bitmap.Config.ARGB_8888, true),
        };
    }

    @Override
    public Image getMoonImage(int type) {
        return new Image(R.drawable.moon, 40f, 40f, Bitmap.Config.ARGB_4444, true);
    }
    
    /**
     * An index at or past the spinner's item count is ignored, and the current selection stays.
     */
    public static void setSelection(Spinner spn, int sel) {
        if (sel < spn.getCount())
            spn.setSelection(sel);
    }
}
