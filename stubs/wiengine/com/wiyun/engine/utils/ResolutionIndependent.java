/*
 * Stand-in for the WiEngine engine: the game's coordinates are already in the 480x800 design
 * size, so a dp value is taken as it is.
 */
package com.wiyun.engine.utils;

public class ResolutionIndependent {
	public static float resolveDp(float dp) {
		return dp;
	}
}
