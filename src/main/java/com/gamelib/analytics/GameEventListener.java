package com.gamelib.analytics;

/**
 * Receives the game's events; the launcher activity registers one through GameEventReporter.
 */
public interface GameEventListener {
	/** The exit event: the back key on the main menu. */
	public void onRefreshAds();

	/** The main menu was shown. */
	public void onLaunchCore();

	/** The player paused a round. */
	public void onShowAds();

	/** A round was won. */
	public void onMaybeShowAds();

	/** A round was lost. */
	public void onShowAdsAgain();
}
