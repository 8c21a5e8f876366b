/*
 * Supplies the image sets for the four scene types named by getFlowerStrings. A type index past
 * the end uses the last set, and a negative index gets an empty flower list. Only the first type,
 * Forest, has a background image. All types share the same two grass images. Each Image pairs a
 * drawable with two size values and a bitmap config.
 */
package com.fenrovo.redbarn;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.flowers.FlowerHelper;
import com.fenrovo.opengl.Image;

public class FinalHelper extends FlowerHelper {

    public FinalHelper(Context context) {
        super(context);
    }

    public String[] getFlowerStrings() {
        return new String[]{
                "Forest",
                "Cowslips",
                "Dandelions",
                "Just Flowers",
        };
    }

    public Image[] getFlowerImages(int type) {

        // For example, type 7 is clamped to 3 and gets the "Just Flowers" set.
        if (type >= getFlowerStrings().length) {
            type = getFlowerStrings().length - 1;
        }

        // The spruce entry here is the image FinalEngine.plantFlowers limits to nine planted
        // sprites.
        if (type == 0) {
            // Forest
            return new Image[]{
                    new Image(R.drawable.spruce, 2.00f, 2.00f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.geranium, 0.40f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.geranium, 0.40f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.geranium, 0.40f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.geranium, 0.40f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.bluebell1, 0.20f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.bluebell1, 0.20f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.bluebell1, 0.20f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.bluebell1, 0.20f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.stichwort1, 0.225f, 0.90f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.stichwort2, 0.225f, 0.90f, Bitmap.Config.ARGB_4444),
            };
        }

        if (type == 1) {
            // Cowslips
            return new Image[]{
                    new Image(R.drawable.cowslip, 0.2650f, 0.70f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.cowslip, 0.2250f, 0.50f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.cowslip, 0.2350f, 0.60f, Bitmap.Config.ARGB_4444),
            };
        }

        if (type == 2) {
            // Dandelions
            return new Image[]{
                    new Image(R.drawable.dandelion, 0.2500f, 0.50f, Bitmap.Config.ARGB_4444),

            };
        }

        if (type == 3) {
            // Just flowers
            return new Image[]{
                    new Image(R.drawable.stichwort1, 0.225f, 0.90f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.stichwort2, 0.225f, 0.90f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.cowslip, 0.2650f, 0.70f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.cowslip, 0.2650f, 0.70f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.dandelion, 0.2500f, 0.50f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.dandelion, 0.2500f, 0.50f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.geranium, 0.40f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.geranium, 0.40f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.bluebell1, 0.20f, 0.80f, Bitmap.Config.ARGB_4444),
                    new Image(R.drawable.bluebell1, 0.20f, 0.80f, Bitmap.Config.ARGB_4444),
            };
        }

        // Only reached by negative types, because higher ones were clamped above.
        return new Image[]{};
    }

    @Override
    public Image getBackgroundImage(int type) {
        // Types other than 0 return null, so those scenes have no background image.
        if (type == 0) {
            // Forest
            return new Image(0, 0, R.drawable.forest, 1.00f, 0.25f);
        }
        return null;
    }

    @Override
    public Image[] getGrassImages(int type) {
        // The type is ignored.
        return new Image[]{
                new Image(R.drawable.grass2, 1.10f, 0.65f, Bitmap.Config.ARGB_4444),
                new Image(R.drawable.grass3, 1.10f, 0.65f, Bitmap.Config.ARGB_4444),
        };
    }

}
