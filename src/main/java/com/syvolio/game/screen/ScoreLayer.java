/*
 * Draws the score card shown between points and hands control back to the game when touched. The
 * constructor reads the font size and the row and column offsets from the activity's resources.
 * Each time RoleLayer shows the card, setScore rebuilds every child from the current GameLogical
 * scores. A touch queues any hint returned by testPoint, detaches the card and calls nextServer.
 */
package com.syvolio.game.screen;

import android.view.MotionEvent;

import com.syvolio.R;
import com.syvolio.game.GameLogical;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;

public class ScoreLayer extends Layer{

	/**
	 * Layout values read from resources: the DY fields are vertical offsets of each row from the
	 * origin, and the Dx fields are horizontal offsets of each column.
	 */
	private int FontSize ;
	private int PlayerDY ;
	private int OppDY ;
	private int NameDx ;
	private int PTSDx ;
	private int GameDx ;
	private int WinnerDx ;
	private int WinnerDy ;
	private Sprite scoreHint;
	private String player;
	private String opp;
	public ScoreLayer(String player, String opp){
		this.FontSize = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.FontSize);
		this.PlayerDY = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.PlayerDY);
		this.OppDY = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.OppDY);
		this.NameDx = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.NameDx);
		this.PTSDx = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.PTSDx);
		this.GameDx = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.GameDx);
		this.WinnerDx = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.WinnerDx);
		this.WinnerDy = Director.sharedDirector().getActivity().getResources().getInteger(R.attr.WinnerDy);
		// Needed so the card receives the touch that dismisses it.
		isTouchEnabled_ = true;
		this.player = player;
		this.opp = opp;
	}
	
	public void setScore(boolean playerwon) {
		// Clears the previous card first, so repeated calls on the reused instance don't stack
		// labels.
		this.removeAllChildren(true);
		this.scoreHint = Sprite.sprite("scorecard.png");
		this.scoreHint.setAnchorPoint(0.5f, 0.5f);
		this.scoreHint.setPosition(GameLogical.getInstance().getOrigin().x,
				GameLogical.getInstance().getOrigin().y);
		this.addChild(scoreHint);
		Label lb;
		lb = Label.label(this.player, "name", FontSize);
		// Left anchoring makes each column start at origin.x plus its offset, so values of
		// differing width stay aligned.
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + NameDx,
				GameLogical.getInstance().getOrigin().y - PlayerDY);
		this.addChild(lb);
		lb = Label.label(GameLogical.getInstance().getPlayerShowPoint(), "PTS", FontSize);
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + PTSDx,
				GameLogical.getInstance().getOrigin().y - PlayerDY);
		this.addChild(lb);
		lb = Label.label(GameLogical.getInstance().getShowPlayerSet(), "GAMES", FontSize);
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + GameDx,
				GameLogical.getInstance().getOrigin().y - PlayerDY);
		
		this.addChild(lb);
		lb = Label.label(this.opp, "name", FontSize);
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + NameDx,
				GameLogical.getInstance().getOrigin().y - OppDY);
		this.addChild(lb);
		lb = Label.label(GameLogical.getInstance().getOppShowPoint(), "PTS", FontSize);
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + PTSDx,
				GameLogical.getInstance().getOrigin().y - OppDY);
		this.addChild(lb);
		lb = Label.label(GameLogical.getInstance().getShowOppSet(), "GAMES", FontSize);
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + GameDx,
				GameLogical.getInstance().getOrigin().y - OppDY);
		
		this.addChild(lb);
		
		// WinnerDy is added where the rows subtract their offsets, so it moves the winner line the
		// opposite way from the score rows.
		lb = Label.label(playerwon == true ? this.player : this.opp, "WINNER", FontSize);
		lb.setAnchorPoint(0, 0.5f);
		lb.setPosition(GameLogical.getInstance().getOrigin().x + WinnerDx,
				GameLogical.getInstance().getOrigin().y + WinnerDy);
		this.addChild(lb);
		
	}
	
	@Override
	public void draw(GL10 gl) {
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		String hint = GameLogical.getInstance().testPoint();
		// An empty string means there is no hint to queue.
		if(!hint.equals("")){
			GameLogical.getInstance().addHintText(hint);
		}
		// Detached without cleanup because RoleLayer keeps this instance and re-adds it for the
		// next card.
		this.getParent().removeChild(this, false);
		GameLogical.getInstance().nextServer();
		
		return true;
	}
}
