/* Stand-in for the cocos2d-android engine: the GL surface, a plain View that draws nothing. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.Director;

/**
 * Attached to the Director from construction on, so its activity is the Director's; its touches
 * go to the Director.
 */
public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
		Director.sharedDirector().attachInView(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return Director.sharedDirector().onTouchEvent(event);
	}
}
