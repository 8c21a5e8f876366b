/*
 * Hands tests a proxy, gl, that implements both GL10 and GL11; invoke logs each GL method call
 * except toString, hashCode and equals, and count and calls read that log back by method name.
 */
package com.fenrovo.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the device's OpenGL ES 1.x (GL10 and GL11), which Robolectric does not have.
 * It draws nothing: it records every call with its arguments, hands out texture ids from
 * glGenTextures and answers zeros elsewhere.
 */
public class StubGL implements InvocationHandler {

	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args == null ? new Object[0] : args;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args).replace('[', '(').replace(']', ')');
		}
	}

	public final List<Call> calls = new ArrayList<Call>();
	public int nextTextureId = 1;
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("toString")) {
			return "StubGL";
		}
		if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("equals")) {
			return proxy == args[0];
		}
		calls.add(new Call(name, args));
		if (name.equals("glGenTextures") && args[1] instanceof int[]) {
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids[(Integer) args[2] + i] = nextTextureId++;
			}
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == float.class) {
			return 0f;
		}
		return null;
	}

	public int count(String name) {
		int n = 0;
		for (Call c : calls) {
			if (c.name.equals(name)) {
				n++;
			}
		}
		return n;
	}

	public List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call c : calls) {
			if (c.name.equals(name)) {
				found.add(c);
			}
		}
		return found;
	}
}
