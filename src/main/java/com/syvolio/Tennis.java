/*
 * Main game menu screen: it shows the menu layout, and each press handler either opens another
 * screen with an explicit intent or shows a dialog. Start, score board and leaderboard finish the
 * menu after launching their screen, while instructions and about leave it on the back stack. The
 * back key is caught to ask for exit confirmation, and a sound dialog edits the volume held by the
 * shared Sound instance. Both dialogs come from the activity's managed dialog mechanism, keyed by
 * the two id constants.
 */
package com.syvolio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivevik.Sound;
import com.syvolio.ui.screen.About;
import com.syvolio.ui.screen.Instructions;
import com.syvolio.ui.screen.Leadboard;
import com.syvolio.ui.screen.ScoreBoard;
import com.syvolio.ui.screen.SelectPlayer;

public class Tennis extends Activity {
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to differ from
	 * each other.
	 */
	private final static int EXIT=1;
	private final static int SETSOUND=2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamemenu);
		
	}
	
	/**
	 * Finishing after the launch removes the menu from the back stack, so getting back to it needs
	 * a new launch.
	 */
	public void pressStart(View v) {
		/* 进入游戏选择球员界面 */
		Intent intent=new Intent();
		intent.setClass(Tennis.this, SelectPlayer.class);
    		startActivity(intent);
		Tennis.this.finish();
	}
	/**
	 * The menu is not finished here, so backing out of the instructions returns to it.
	 */
	public void pressInstr(View v) {
		/* 进入游戏操作说明界面 */
		Intent intent=new Intent();
		intent.setClass(Tennis.this, Instructions.class);
    		startActivity(intent);
	}
	public void pressSound(View v) {
		Tennis.this.showDialog(SETSOUND);
	}
	
	public void pressTopSc(View v) {
				Intent intent = new Intent(Tennis.this,ScoreBoard.class);
				startActivity(intent);
				finish();
	}
	public void pressLeaderboard(View v){
		
		
		Intent intent = new Intent(Tennis.this,Leadboard.class);
		startActivity(intent);
		finish();
		
		
		
	}
	/* Dialog */
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean handled = false;
		// Only the back key is consumed here; every other key falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 
		    showDialog(EXIT);  // 退出提示 
		    handled = true;
		} 
		else {
		    handled = super.onKeyDown(keyCode, event); 		
		}
		return handled; 
	}	
	
	/**
	 * Android calls this once per id and reuses the built dialog on later showDialog calls, so the
	 * volume is read from Sound only when the dialog is first shown. Any other id yields null.
	 */
	public Dialog onCreateDialog(int id) {
		Dialog dl = null;
		if(id==EXIT) {
	    		dl = new AlertDialog.Builder(Tennis.this) 
		        .setIcon(R.drawable.alert_dialog_icon)
		        .setTitle(R.string.STR_EXIT) 
		        .setMessage(R.string.STR_EXIT_GAME) 
		        .setPositiveButton(R.string.STR_OK, new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface dialog, int whichButton) { 
					Tennis.this.finish();
			        } 
			    }) 
			    .setNegativeButton(R.string.STR_CANCEL, null) 
			    .create(); 
		}
		else if(id==SETSOUND) {
 		    LayoutInflater factory = LayoutInflater.from(Tennis.this); 
		    final View sv = factory.inflate(R.layout.soundset, null); 
		    final SeekBar sb = (SeekBar)sv.findViewById(R.id.seekBar1);
		    // The slider and its label both start at the stored volume.
		    sb.setProgress(Sound.getInstance().getSoundV());
		    ((TextView)sv.findViewById(R.id.textView_progress)).
		    			setText(""+Sound.getInstance().getSoundV());
		    
		    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

		    	// Moving the slider only updates the label; the volume is not written until OK is
		    	// pressed.
		    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		    		((TextView)sv.findViewById(R.id.textView_progress)).setText(""+progress);
		    	}

		    	public void onStartTrackingTouch(SeekBar seekBar) {}

		    	public void onStopTrackingTouch(SeekBar seekBar) {}
		    });
		    dl = new AlertDialog.Builder(Tennis.this) 
		        .setIcon(R.drawable.alert_dialog_icon) 
		        .setTitle(R.string.STR_SOUNDSET) 
		        .setView(sv) 
		        .setPositiveButton(R.string.STR_OK, new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) { 
		            	// The chosen progress becomes the new volume; Cancel has no listener and
		            	// just dismisses without saving.
		            	Sound.getInstance().setSoundV(sb.getProgress());
		            }					     
		        }) 
		        .setNeutralButton(R.string.STR_CANCEL, null) 
		        .create();	 
		}

		return dl; 			
	}

	/**
	 * Like the instructions screen, the menu stays open underneath.
	 */
	public void pressAbout(View v) {
		/* 进入关于界面 */
		Intent intent=new Intent();
		intent.setClass(Tennis.this, About.class);
    	startActivity(intent);
	}
}
