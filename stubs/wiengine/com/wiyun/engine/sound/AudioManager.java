/*
 * Stand-in for the WiEngine engine: the sound manager. It keeps the volumes and plays nothing.
 */
package com.wiyun.engine.sound;

public class AudioManager {
	private static float backgroundVolume = 1.0f;
	private static float effectVolume = 1.0f;

	public static void preloadEffect(int resId, int count) {
	}

	public static void playEffect(int resId) {
	}

	public static void setBackgroundVolume(float volume) {
		backgroundVolume = volume;
	}

	public static void setEffectVolume(float volume) {
		effectVolume = volume;
	}

	public static float getBackgroundVolume() {
		return backgroundVolume;
	}

	public static float getEffectVolume() {
		return effectVolume;
	}
}
