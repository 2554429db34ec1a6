package com.studio.gamefruitlinelovely;

import android.view.KeyEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYSize;

/**
 * Lost-round overlay: retry the level or go back to the menu.
 */
public class GameOver extends Scene {
	public GameOver() {
		WYSize size = Director.getInstance().getWindowSize();
		Sprite backgroundSprite = Sprite.make(Texture2D.make("winbk.png"));
		backgroundSprite.setPosition(size.width / 2, size.height / 2);
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);
		backgroundSprite.setBlend(true);
		this.addChild(backgroundSprite, -10);

		Label title = Label.make("Game Over");
		title.setPosition(size.width / 2, 590);
		this.addChild(title);

		Button retryButton = Button.make(Sprite.make(Texture2D.make("replay.png")),
				Sprite.make(Texture2D.make("replay.png")), Sprite.make(Texture2D.make("replay.png")),
				Sprite.make(Texture2D.make("replay.png")), this, "onRetry");
		retryButton.setClickScale(1.1f);
		retryButton.setPosition(size.width / 2, 495);
		this.addChild(retryButton);

		Button menuButton = Button.make(Sprite.make(Texture2D.make("menu.png")),
				Sprite.make(Texture2D.make("menu.png")), Sprite.make(Texture2D.make("menu.png")),
				Sprite.make(Texture2D.make("menu.png")), this, "onMenu");
		menuButton.setClickScale(1.1f);
		menuButton.setPosition(size.width / 2, 378);
		this.addChild(menuButton);
	}

	/** Plays the same level again. */
	public void onRetry() {
		Win.startLevel(MainScene.level);
	}

	public void onMenu() {
		Win.leaveRound();
		Scene scene = Scene.make();
		scene.addChild(new MainMenu(), 0);
		Director.getInstance().replaceScene(scene);
	}

	/** Shown over a finished round: the key stays here, so it can't unpause the board below. */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		return true;
	}
}
