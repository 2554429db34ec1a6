package com.studio.gamefruitlinelovely;

import android.view.KeyEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYSize;

/**
 * Lost-round overlay: retry the level or go back to the menu.
 */
public class GameOver extends Scene {
	public GameOver() {
		WYSize size = Director.getInstance().getWindowSize();
		Win.addBackground(this);

		Label title = Label.make("Game Over");
		title.setPosition(size.width / 2, 590);
		this.addChild(title);

		Win.addButton(this, "replay.png", "onRetry", 495);
		Win.addButton(this, "menu.png", "onMenu", 378);
	}

	/** Plays the same level again. */
	public void onRetry() {
		Win.startLevel(MainScene.level);
	}

	public void onMenu() {
		Win.showMenu();
	}

	/** Shown over a finished round: the key stays here, so it can't unpause the board below. */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		return true;
	}
}
