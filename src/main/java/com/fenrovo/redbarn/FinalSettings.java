/*
 * Adds no preferences of its own: loading and saving pass straight to FlowerSettings. FinalEngine
 * casts its registered settings to this type.
 */
package com.fenrovo.redbarn;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.flowers.FlowerSettings;

public class FinalSettings extends FlowerSettings {

    public FinalSettings(Context context) {
        super(context);
    }

    @Override
    public void loadCustom(SharedPreferences prefs) {
        super.loadCustom(prefs);
    }

    @Override
    public void saveCustom(SharedPreferences.Editor editor) {
        super.saveCustom(editor);
    }
}
