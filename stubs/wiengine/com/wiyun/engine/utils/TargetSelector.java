/*
 * Stand-in for the WiEngine engine: a method of a target object, named like "onStart" or
 * "updateLabel(float,int)", with the arguments it is called with. When the engine calls it from
 * its clock, a leading float argument gets the elapsed time.
 */
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final Method method;
	private final Object[] args;

	public TargetSelector(Object target, String selector, Object[] args) {
		this.target = target;
		this.args = args == null ? new Object[0] : args;
		int open = selector.indexOf('(');
		String name = open < 0 ? selector : selector.substring(0, open);
		String list = open < 0 ? "" : selector.substring(open + 1, selector.indexOf(')')).trim();
		String[] typeNames = list.length() == 0 ? new String[0] : list.split(",");
		Class<?>[] types = new Class<?>[typeNames.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = typeOf(typeNames[i].trim());
		}
		try {
			this.method = target.getClass().getMethod(name, types);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + selector + " in " + target.getClass().getName(), e);
		}
	}

	private static Class<?> typeOf(String name) {
		switch (name) {
		case "float": return float.class;
		case "int": return int.class;
		case "boolean": return boolean.class;
		case "long": return long.class;
		case "double": return double.class;
		default:
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("unknown type " + name, e);
			}
		}
	}

	/** Calls the method with its arguments. */
	public void invoke() {
		call(args);
	}

	/** Calls the method from the engine's clock: a leading float argument gets the elapsed time. */
	public void invoke(float delta) {
		Object[] a = args.clone();
		Class<?>[] types = method.getParameterTypes();
		if (types.length > 0 && types[0] == float.class) {
			a[0] = Float.valueOf(delta);
		}
		call(a);
	}

	private void call(Object[] a) {
		try {
			method.invoke(target, a);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
