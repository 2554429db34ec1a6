package com.studio.gamefruitlinelovely;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

/**
 * The engine's activity: a full-screen engine view running MainMenu. The view hands its touches
 * to the engine, the back key goes to the running scenes, and the frame loop follows the
 * activity's pause and resume.
 */
public class MainActivity extends Activity {
	protected WYGLSurfaceView glSurfaceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glSurfaceView = new WYGLSurfaceView(this);
		setContentView(glSurfaceView);
		Director.getInstance().attachInView(glSurfaceView);

		// As the engine's screen is made after onCreate, the menu starts once the view is up (and
		// after a subclass's onCreate, so its game-event listener hears the menu shown).
		glSurfaceView.post(new Runnable() {
			@Override
			public void run() {
				Scene scene = Scene.make();
				scene.addChild(new MainMenu(), 0);
				Director.getInstance().runWithScene(scene);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		Director.getInstance().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Director.getInstance().resume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Director.getInstance().end();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Director.getInstance().onKeyDown(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
