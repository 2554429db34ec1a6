/*
 * Fixed-size map that drops its least recently used entry once it holds more than maxSize entries.
 * get and put are synchronized on the map.
 */
package com.galnelio.lib.moreexchange.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LRUCache {
	private LinkedHashMap map;
	private final int evictedLimit = 0;
	int maxSize;
	List evicted;

	public int getEvictedLimit() {
		return evictedLimit;
	}

	public LRUCache(int maxSize) {
		init(maxSize, 0);
	}

	private void init(final int maxSize, int evictedMaxSize) {
		this.maxSize = maxSize;
		if (evictedMaxSize > 0) {
			this.evicted = new ArrayList(evictedMaxSize);
		}
		// Sizes the table so that maxSize entries stay under the 0.75 load factor without a
		// rehash. For 60, ceil(60 / 0.75) = 80, and one more gives 81.
		int initial = (int) Math.ceil((float) maxSize / 0.75f);
		// The third argument, true, orders entries by access, so get moves a key to the end and
		// the eldest entry is the least recently used.
		this.map = new LinkedHashMap(initial + 1, 0.75F, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				boolean shouldRemove = (this.size() > LRUCache.this.maxSize);
				if (shouldRemove) {
					// getEvictedLimit always returns 0, so evicted values are dropped and the
					// evicted list is never touched. That list is only created when evictedMaxSize
					// is positive.
					if (getEvictedLimit() > 0
							&& evicted.size() < getEvictedLimit()) {
						evicted.add(eldest.getValue());
					}
				}
				return shouldRemove;
			}
		};
	}

	public Object get(Object key) {
		synchronized (map) {
			return map.get(key);
		}
	}

	public void put(Object key, Object value) {
		synchronized (map) {
			map.put(key, value);
		}
	}
}
