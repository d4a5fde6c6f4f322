/*
 * Shows the intro layout until a touch is lifted, then starts Tennis and finishes itself so it is
 * not left on the back stack.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syvolio.R;
import com.syvolio.Tennis;

public class Intro extends Activity {
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean handled=false;
        if(event.getAction()==MotionEvent.ACTION_UP ){
	    	Intent intent=new Intent(this,Tennis.class);
	    	startActivity(intent);
	    	finish();
	    	handled=true;
        }
        return handled;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the intro cannot be left that way.
		if(keyCode==KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
