package com.fenrovo.flowers;

import com.fenrovo.glwallpaper.GLWallpaperActivity;

// SKELETON: to be written (issue 6).
public class FlowerActivity extends GLWallpaperActivity {
}
