package com.fenrovo.opengl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The planes loaded for each sprite class. A plane added more than once is picked more often.
 */
public class Drawables {
	public HashMap<Class<?>, ArrayList<Plane>> planes = new HashMap<Class<?>, ArrayList<Plane>>();

	public void add(Class<?> spriteClass, Plane plane) {
		ArrayList<Plane> list = planes.get(spriteClass);
		if (list == null) {
			list = new ArrayList<Plane>();
			planes.put(spriteClass, list);
		}
		list.add(plane);
	}

	public ArrayList<Plane> get(Class<?> spriteClass) {
		return planes.get(spriteClass);
	}

	public void remove(Class<?> spriteClass) {
		planes.remove(spriteClass);
	}
}
