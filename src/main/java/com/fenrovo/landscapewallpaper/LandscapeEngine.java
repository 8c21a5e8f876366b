package com.fenrovo.landscapewallpaper;

import android.graphics.Color;

import com.fenrovo.glwallpaper.GLWallpaperEngine;

// SKELETON: to be written (issue 7).
public class LandscapeEngine extends GLWallpaperEngine {
    public int fgColor = Color.WHITE;
}
