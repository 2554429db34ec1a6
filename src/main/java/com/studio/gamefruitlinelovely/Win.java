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
 * Won-round overlay: the stars, the score and the best score, with buttons for the menu, the
 * same level again and the next level.
 */
public class Win extends Scene {
	/** The last level the level tables of MainScene hold. */
	private static final int LAST_LEVEL = 59;

	private Sprite[] starSprites = new Sprite[4];
	private Label scoreLabel;
	private Label bestLabel;
	private Button nextButton;

	public Win() {
		WYSize size = Director.getInstance().getWindowSize();
		Sprite backgroundSprite = Sprite.make(Texture2D.make("winbk.png"));
		backgroundSprite.setPosition(size.width / 2, size.height / 2);
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);
		backgroundSprite.setBlend(true);
		this.addChild(backgroundSprite, -10);

		for (int i = 0; i < starSprites.length; i++) {
			starSprites[i] = Sprite.make(Texture2D.make("xing" + i + ".png"));
			starSprites[i].setPosition(size.width / 2, 620);
			this.addChild(starSprites[i]);
		}
		scoreLabel = Label.make("0");
		scoreLabel.setPosition(size.width / 2, 540);
		this.addChild(scoreLabel);
		bestLabel = Label.make("0");
		bestLabel.setPosition(size.width / 2, 500);
		this.addChild(bestLabel);

		Button menuButton = Button.make(Sprite.make(Texture2D.make("menu.png")),
				Sprite.make(Texture2D.make("menu.png")), Sprite.make(Texture2D.make("menu.png")),
				Sprite.make(Texture2D.make("menu.png")), this, "onMenu");
		menuButton.setClickScale(1.1f);
		menuButton.setPosition(size.width / 2, 420);
		this.addChild(menuButton);

		Button replayButton = Button.make(Sprite.make(Texture2D.make("replay.png")),
				Sprite.make(Texture2D.make("replay.png")), Sprite.make(Texture2D.make("replay.png")),
				Sprite.make(Texture2D.make("replay.png")), this, "onReplay");
		replayButton.setClickScale(1.1f);
		replayButton.setPosition(size.width / 2, 320);
		this.addChild(replayButton);

		nextButton = Button.make(Sprite.make(Texture2D.make("next.png")),
				Sprite.make(Texture2D.make("next.png")), Sprite.make(Texture2D.make("next.png")),
				Sprite.make(Texture2D.make("next.png")), this, "onNext");
		nextButton.setClickScale(1.1f);
		nextButton.setPosition(size.width / 2, 220);
		this.addChild(nextButton);
	}

	/** Shows stars (0 to 3), the round's score and the best score stored before it. */
	public void setResult(int stars, int score, int best) {
		for (int i = 0; i < starSprites.length; i++) {
			starSprites[i].setVisible(i == stars);
		}
		scoreLabel.setText("Score: " + score);
		bestLabel.setText("Best: " + best);
		nextButton.setVisible(MainScene.level < LAST_LEVEL);
	}

	public void onMenu() {
		leaveRound();
		Scene scene = Scene.make();
		scene.addChild(new MainMenu(), 0);
		Director.getInstance().replaceScene(scene);
	}

	public void onReplay() {
		startLevel(MainScene.level);
	}

	public void onNext() {
		startLevel(MainScene.level + 1);
	}

	/** Stops the round's timer and clears the pause, so nothing of the round keeps running. */
	static void leaveRound() {
		Director.getInstance().resumeUI();
		MainScene.stopTimer();
		MainScene.paused = false;
	}

	/** Leaves the round and starts the given level unpaused, as the level select does. */
	static void startLevel(int level) {
		leaveRound();
		Scene scene = Scene.make();
		MainScene gameLayer = new MainScene(level);
		MainScene.paused = false;
		scene.addChild(gameLayer);
		Director.getInstance().replaceScene(scene);
	}

	/** Shown over a finished round: the key stays here, so it can't unpause the board below. */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		return true;
	}
}
