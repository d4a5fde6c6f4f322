/*
 * Lets the player pick a court surface from three images held in a MyFlipView, then passes the
 * choice on. Each image, when a touch is lifted on it, starts ShowPlayer with the PlayerSelect
 * value received in the intent and its own index, 0 for "GRASS", 1 for "CLAY" or 2 for "HARD", as
 * SufaceSelect, and finishes this screen. previous and onPressNext step the flipper, and back
 * returns to SelectPlayer.
 */
package com.syvolio.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivevik.MyBitmapView;
import com.brivevik.MyFlipView;
import com.syvolio.R;

public class SelectGround extends Activity {
	private MyFlipView mFlipper;
	private MyBitmapView[] grounds;
	private int playerSelect;
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Defaults to 0 when the intent has no PlayerSelect; here it is only forwarded.
        playerSelect=this.getIntent().getIntExtra("PlayerSelect",0);
        
        mFlipper=new MyFlipView(this, 0,this.getResources().getInteger(R.attr.S_SURFACE_DY));
		setContentView(R.layout.selectground);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.RelativeLayout_Filpper);
		grounds=new MyBitmapView[3];
		grounds[0]=new MyBitmapView(this,R.drawable.select_grass,"GRASS"){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
		        boolean handled=false;
		        if(event.getAction()==MotionEvent.ACTION_UP ){
		        	Intent intent=new Intent(SelectGround.this, ShowPlayer.class);
		        	intent.putExtra("PlayerSelect", playerSelect);
		        	// Any receiver must read these exact extra keys.
		        	intent.putExtra("SufaceSelect", 0);
		        	SelectGround.this.startActivity(intent);
		        	SelectGround.this.finish();
		        	handled=true;
		        }
		        return handled;
			}
			public void onOffScreen(){};
			@Override
			public int getWidth() {
				// Adds half the display width to the view's own width: a 300-pixel view on a
				// 480-pixel display reports 540.
				return super.getWidth()+(SelectGround.this.getWindow().getWindowManager().getDefaultDisplay().getWidth()>>1);
			}
		};
		grounds[1]=new MyBitmapView(this,R.drawable.select_clay,"CLAY"){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
		        boolean handled=false;
		        if(event.getAction()==MotionEvent.ACTION_UP ){
		        	Intent intent=new Intent(SelectGround.this, ShowPlayer.class);
		        	intent.putExtra("PlayerSelect", playerSelect);
		        	intent.putExtra("SufaceSelect", 1);
		        	SelectGround.this.startActivity(intent);
		        	SelectGround.this.finish();
		        	handled=true;
		        }
		        return handled;
			}
			public void onOffScreen(){};
			@Override
			public int getWidth() {
				return super.getWidth()+(SelectGround.this.getWindow().getWindowManager().getDefaultDisplay().getWidth()>>1);
			}
		};
		grounds[2]=new MyBitmapView(this,R.drawable.select_hard,"HARD"){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
		        boolean handled=false;
		        if(event.getAction()==MotionEvent.ACTION_UP ){
		        	Intent intent=new Intent(SelectGround.this, ShowPlayer.class);
		        	intent.putExtra("PlayerSelect", playerSelect);
		        	intent.putExtra("SufaceSelect", 2);
		        	SelectGround.this.startActivity(intent);
		        	SelectGround.this.finish();
		        	handled=true;
		        }
		        return handled;
			}
			public void onOffScreen(){};
			@Override
			public int getWidth() {
				return super.getWidth()+(SelectGround.this.getWindow().getWindowManager().getDefaultDisplay().getWidth()>>1);
			}
		};
		for(int i=0;i<grounds.length;i++){
			mFlipper.addView(grounds[i]);
		}
		// Index 0 places the flipper first among the layout's children, beneath the views declared
		// in the layout.
		rl.addView(mFlipper,0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Only touches left unconsumed by the activity's default handling reach the flipper.
		if(super.onTouchEvent(event))
			return true;
		return mFlipper.onTouchEvent(event);
	}
	
    public void previous(View v){
		if(mFlipper!=null)
			mFlipper.previous();
	}
	
	public void onPressNext(View v){
		if(mFlipper!=null)
			mFlipper.next();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back starts SelectPlayer afresh and finishes this screen.
        if( keyCode== KeyEvent.KEYCODE_BACK){
	    	Intent i=new Intent();
	    	i.setClass(this, SelectPlayer.class);
	    	this.startActivity(i);
	    	finish();
            handled=true;
	    }else{
	    	handled=super.onKeyDown(keyCode, event);
	    }
        return handled;
	}
}
