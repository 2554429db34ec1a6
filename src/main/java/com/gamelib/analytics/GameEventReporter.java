package com.gamelib.analytics;

/**
 * Hands the game's events to the registered listener. With no listener an event does nothing.
 */
public class GameEventReporter {
	private static GameEventListener listener;

	public static void register(GameEventListener eventListener) {
		listener = eventListener;
	}

	/** The main menu was shown. */
	public static void reportMenuShown() {
		if (listener != null) listener.onLaunchCore();
	}

	public static void reportPause() {
		if (listener != null) listener.onShowAds();
	}

	public static void reportWin() {
		if (listener != null) listener.onMaybeShowAds();
	}

	public static void reportGameOver() {
		if (listener != null) listener.onShowAdsAgain();
	}

	/** The back key on the main menu. */
	public static void reportExit() {
		if (listener != null) listener.onRefreshAds();
	}
}
