package com.fenrovo.opengl;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has none of its own, such as the sensors.
 */
public class App extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
