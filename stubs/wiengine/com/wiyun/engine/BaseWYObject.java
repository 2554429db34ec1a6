/*
 * Stand-in for the WiEngine engine: the base of engine objects. Every object gets a unique
 * "pointer" (an int id) under which the engine finds it again, also after it left the node tree.
 */
package com.wiyun.engine;

import java.util.HashMap;
import java.util.Map;

public class BaseWYObject {
	private static final Map<Integer, BaseWYObject> objects = new HashMap<Integer, BaseWYObject>();
	private static int nextPointer = 1;

	private final int pointer;

	protected BaseWYObject() {
		pointer = nextPointer++;
		objects.put(pointer, this);
	}

	public int getPointer() {
		return pointer;
	}

	/** The engine keeps the object; nothing to release here. */
	public BaseWYObject autoRelease() {
		return this;
	}

	/** The object made under this pointer, or null for an unknown pointer. */
	protected static BaseWYObject lookup(int pointer) {
		return objects.get(pointer);
	}

	/** Forgets all objects (the Director starts fresh for a new engine view). */
	public static void forgetAll() {
		objects.clear();
	}
}
