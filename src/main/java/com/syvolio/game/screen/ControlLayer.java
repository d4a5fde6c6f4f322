/*
 * Builds the on-screen controls and score display and turns touches on them into game actions.
 * Three hit buttons along the bottom each show a pressed sprite while held and call the player's
 * hitball with a direction. The menu button pauses and opens the exit dialog, and the pause button
 * toggles the GameLogical pause flag. showPause adds or removes a tagged pause overlay, and
 * reflash redraws the score label from GameLogical.
 */
package com.syvolio.game.screen;

import android.view.MotionEvent;

import com.brivevik.TouchPoint;
import com.syvolio.R;
import com.syvolio.game.GameLogical;
import com.syvolio.game.object.Player;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public class ControlLayer extends Layer {
	/**
	 * Portrait images indexed by the player and opponent selections, so both must be in 0..9.
	 */
	private String[] icon;
	private Sprite panel, player, opp,menu,pause, leftHit, middleHit, rightHit;
	/**
	 * Pressed variants of the hit buttons, created here but added only while a touch is held, at
	 * the same spots as the normal buttons.
	 */
	private Sprite leftHit1, middleHit1, rightHit1;
	private Label lb;
	private int scoreSize,ScoreDy;
	/**
	 * Child tags for the pause overlay, so showPause can remove exactly those nodes.
	 */
	private static final int PAUSE=1,PAUSEBOARD=2,PLAY=3;

	public ControlLayer(int playerSelect, int oppSelect) {
		super();
		isTouchEnabled_ = true;
		icon = new String[] { "th_caroline.png", "th_fransesca.png",
				"th_kim.png", "th_venus.png", "th_vera.png", "th_yelena.png",
				"th_li.png", "th_maria.png", "th_sarina.png", "th_victoria.png" };
		// The score label's offset and font size come from integer resources.
		ScoreDy=Director.sharedDirector().getActivity().getResources().getInteger(R.attr.SCOREDY);
		scoreSize=Director.sharedDirector().getActivity().getResources().getInteger(R.attr.SCORESIZE);
		
		leftHit1 = Sprite.sprite("btn_l1.png");
		leftHit1.setAnchorPoint(0,0);
		leftHit1.setPosition(0.f, 0.f);

		middleHit1 = Sprite.sprite("btn_mid1.png");
		middleHit1.setAnchorPoint(.5f,0);
		middleHit1.setPosition(GamePannel.ScreenW >> 1, 0.f);

		rightHit1 = Sprite.sprite("btn_r1.png");
		rightHit1.setAnchorPoint(1,0);
		rightHit1.setPosition(GamePannel.ScreenW, 0.f);

		leftHit = Sprite.sprite("btn_l0.png");
		leftHit.setAnchorPoint(0,0);
		leftHit.setPosition(0.f, 0.f);
		addChild(leftHit);

		middleHit = Sprite.sprite("btn_mid0.png");
		middleHit.setAnchorPoint(.5f,0);
		middleHit.setPosition(GamePannel.ScreenW >> 1, 0.f);
		addChild(middleHit);

		rightHit = Sprite.sprite("btn_r0.png");
		rightHit.setAnchorPoint(1,0);
		rightHit.setPosition(GamePannel.ScreenW, 0.f);
		addChild(rightHit);

		panel = Sprite.sprite("panel.png");
		panel.setAnchorPoint(0,1);
		panel.setPosition(0.f, GamePannel.ScreenH);
		addChild(panel);

		player = Sprite.sprite(icon[playerSelect]);
		player.setAnchorPoint(0,1);
		player.setPosition(0.f, GamePannel.ScreenH);
		addChild(player);
		
		menu = Sprite.sprite("menu.png");
		menu.setAnchorPoint(0,1);
		// The menu and pause buttons sit just below the top row, offset by the player portrait's
		// height.
		menu.setPosition(0, GamePannel.ScreenH-player.getHeight());
		addChild(menu);
		
		pause = Sprite.sprite("pause.png");
		pause.setAnchorPoint(1,1);
		pause.setPosition(GamePannel.ScreenW,GamePannel.ScreenH-player.getHeight());
		addChild(pause);
		
		
		opp = Sprite.sprite(icon[oppSelect]);
		opp.setAnchorPoint(1,1);
		opp.setPosition(GamePannel.ScreenW, GamePannel.ScreenH);
		addChild(opp);

		lb = Label.label(GameLogical.getInstance().getPlayerShowPoint()+" : "+ GameLogical.getInstance().getOppShowPoint(),"score", scoreSize);

		lb.setAnchorPoint(0.5f, 1.f);
		lb.setPosition(GamePannel.ScreenW >> 1, GamePannel.ScreenH - ScoreDy);
		addChild(lb);
	}

	public void reflash() {
		lb.setString(GameLogical.getInstance().getPlayerShowPoint()+" : "+ GameLogical.getInstance().getOppShowPoint());
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CCPoint touch = Director.sharedDirector().convertCoordinate(
				event.getX(), event.getY());
		// Buttons are checked in order and the first match wins; returning true marks the touch as
		// handled.
		if (getTouched(leftHit, touch)) {
			addChild(leftHit1);
			GameLogical.getInstance().getPlayer().hitball(Player.TOLEFT);
			return true;
		} else if (getTouched(middleHit, touch)) {
			addChild(middleHit1);
			GameLogical.getInstance().getPlayer().hitball(Player.TOMIDDLE);
			return true;
		} else if (getTouched(rightHit, touch)) {
			addChild(rightHit1);
			GameLogical.getInstance().getPlayer().hitball(Player.TORIGHT);
			return true;
		}
		else if(getTouchedMenu(menu, touch)){
			// The menu pauses the game before showing the EXIT dialog; that dialog's cancel button
			// unpauses it.
			if(!GameLogical.getInstance().getPause())
				GameLogical.getInstance().setPause(true);
			Director.sharedDirector().getActivity().showDialog(GamePannel.EXIT);

			return true;
		}else if(getTouchedMenu(pause, touch)){
			if(GameLogical.getInstance().getPause()){
				GameLogical.getInstance().setPause(false);
			}else
				GameLogical.getInstance().setPause(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Every touch end removes all three pressed sprites without cleanup, so they can be added
		// again on the next press, even if none was shown.
		removeChild(leftHit1, false);
		removeChild(middleHit1, false);
		removeChild(rightHit1, false);
		return false;
	}

	public boolean getTouched(Sprite sp, CCPoint c) {
		 // Computes a corner from position and anchor and tests the touch against a
		 // width-by-height box. Here anchorY*height is added, which for the hit buttons (anchor y
		 // 0) gives their position y unchanged.
		 float x =sp.getPositionX()- sp.getAnchorPointX()*sp.getWidth();
		 float y =sp.getPositionY()+ sp.getAnchorPointY()*sp.getHeight();;
		
		 return TouchPoint.pointIn((int)c.x, (int)c.y,(int) x,(int) y,(int) sp.getWidth(), (int)sp.getHeight());
	}
	private boolean getTouchedMenu(Sprite sp, CCPoint c) {
		 float x =sp.getPositionX()- sp.getAnchorPointX()*sp.getWidth();
		 // This variant subtracts anchorY*height instead. The pause button at (ScreenW, ScreenH -
		 // portrait height) with anchor (1,1) gives its lower-left corner (ScreenW - width,
		 // ScreenH - portrait height - height).
		 float y =sp.getPositionY()- sp.getAnchorPointY()*sp.getHeight();;
		
		 return TouchPoint.pointIn((int)c.x, (int)c.y,(int) x,(int) y,(int) sp.getWidth(), (int)sp.getHeight());
	}
	public void showPause(boolean b)
	{
		// Overlay nodes are added at z 5 with tags so the else branch can remove them; the play
		// sprite takes the pause button's place.
		if( b ){
			Sprite play=Sprite.sprite("play.png");
			play.setAnchorPoint(1,1);
			play.setPosition(GamePannel.ScreenW,GamePannel.ScreenH-player.getHeight());
			addChild(play,5,PLAY);

			Sprite pb=Sprite.sprite("pauseboard.png");
			pb.setPosition(0.5f, 0.5f);
			pb.setPosition(GamePannel.ScreenW >> 1, GamePannel.ScreenH >> 1);
			addChild(pb,5,PAUSEBOARD);
			
			Label lb=Label.label("-PAUSE-","PAUSE",30 );
			lb.setAnchorPoint(0.5f, 0.5f);
			lb.setPosition(GamePannel.ScreenW >> 1, GamePannel.ScreenH >> 1);
			addChild(lb,5,PAUSE);
		}else
		{
			removeChild( PAUSE, true );
			removeChild( PAUSEBOARD, true );
			removeChild( PLAY, true );
		}
	}
}
