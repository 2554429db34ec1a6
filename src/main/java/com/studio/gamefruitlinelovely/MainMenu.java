package com.studio.gamefruitlinelovely;

import android.app.Activity;
import android.view.KeyEvent;

import com.gamelib.analytics.GameEventReporter;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYSize;

import unnamed.MenuStartTask;

/**
 * Main menu: the start button opens the level select. Showing the menu reports the menu event,
 * and the back key reports the exit event.
 */
public class MainMenu extends Scene {
	public MainMenu() {
		WYSize size = Director.getInstance().getWindowSize();
		Sprite backgroundSprite = Sprite.make(Texture2D.make("gamebk.jpg"));
		backgroundSprite.setPosition(size.width / 2, size.height / 2);
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(size.width, size.height);
		backgroundSprite.setAutoFit(true);
		this.addChild(backgroundSprite, -10);

		Win.addButton(this, "start.png", "onStart", size.height / 2);

		((Activity) Director.getInstance().getContext()).runOnUiThread(new MenuStartTask(this));
	}

	/** Opens the level select. */
	public void onStart() {
		Scene scene = Scene.make();
		scene.addChild(new XuanGuan(), 0);
		Director.getInstance().replaceScene(scene);
	}

	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			GameEventReporter.reportExit();
		}
		return true;
	}
}
