/*
 * Stand-in for the WiEngine engine: the engine's view. It draws nothing; its touches go to the
 * Director.
 */
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends View {
	public WYGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Director.getInstance().onTouchEvent(event);
		return true;
	}
}
