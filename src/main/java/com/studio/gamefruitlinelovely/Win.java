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
		addBackground(this);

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

		addButton(this, "menu.png", "onMenu", 420);
		addButton(this, "replay.png", "onReplay", 320);
		nextButton = addButton(this, "next.png", "onNext", 220);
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
		showMenu();
	}

	public void onReplay() {
		startLevel(MainScene.level);
	}

	public void onNext() {
		startLevel(MainScene.level + 1);
	}

	/** The overlay's see-through background, behind everything else in it. */
	static void addBackground(Scene overlay) {
		WYSize size = Director.getInstance().getWindowSize();
		Sprite backgroundSprite = Sprite.make(Texture2D.make("winbk.png"));
		backgroundSprite.setPosition(size.width / 2, size.height / 2);
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);
		backgroundSprite.setBlend(true);
		overlay.addChild(backgroundSprite, -10);
	}

	/** A centred button at the given height that calls the scene's method. */
	static Button addButton(Scene overlay, String image, String method, float y) {
		Button button = Button.make(Sprite.make(Texture2D.make(image)), Sprite.make(Texture2D.make(image)),
				Sprite.make(Texture2D.make(image)), Sprite.make(Texture2D.make(image)), overlay, method);
		button.setClickScale(1.1f);
		button.setPosition(Director.getInstance().getWindowSize().width / 2, y);
		overlay.addChild(button);
		return button;
	}

	/** Stops the round's timer and clears the pause, so nothing of the round keeps running. */
	static void leaveRound() {
		Director.getInstance().resumeUI();
		MainScene.stopTimer();
		MainScene.paused = false;
	}

	/** Leaves the round for the main menu. */
	static void showMenu() {
		leaveRound();
		Scene scene = Scene.make();
		scene.addChild(new MainMenu(), 0);
		Director.getInstance().replaceScene(scene);
	}

	/** Leaves the round and starts the given level unpaused, as the level select does. */
	static void startLevel(int level) {
		leaveRound();
		Scene scene = Scene.make();
		MainScene gameLayer = new MainScene(level);
		scene.addChild(gameLayer);
		Director.getInstance().replaceScene(scene);
	}

	/** Shown over a finished round: the key stays here, so it can't unpause the board below. */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		return true;
	}
}
