/*
 * Renders the match court and turns hint strings queued in GameLogical into on-screen pop-ups. The
 * constructor stacks the background, the net and the opponent, ball and player sprites. On each
 * frame, draw polls the next hint through showText, which builds a fading sprite and then consumes
 * the hint. While a hint sprite is held in text, no further hint appears, and touches go to
 * end-of-match handling instead of the player. Timed hints clear themselves through cleanHint,
 * then chain to reServer or back to showText, so queued hints play one after another.
 */
package com.syvolio.game.screen;

import android.view.MotionEvent;

import com.syvolio.game.GameLogical;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;

public class RoleLayer extends Layer{
	
	/**
	 * Tags put on the win and lost sprites; ccTouchesBegan reads them to choose between the next
	 * level and the menu.
	 */
	private static final int WIN = 5;
	private static final int LOST = 6; 
	private Label name;
	/**
	 * The hint sprite currently on screen, or null; while non-null it blocks new hints in showText
	 * and keeps touches away from the player.
	 */
	private Sprite text;
	private int y;
	private static final int PLAYER = 1;
	private static final int BALL = 2;
	private static final int OPPONENT = 3;
	private static final int SCOREBOX = 4;
	private ScoreLayer scorebox;
	private static final int FONTSIZE = 20;
	public static final int kTagSpriteManager = 1;
	/**
	 * Indexed by the player and opp constructor arguments, so each must lie in 0..9 or the
	 * constructor throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] NAME = {"Caroline", "Francesca", "Kim", "Venus", "Vera", "Yelena", "Li", "Maria", "Serena", "Victoria"};
	private int player,opp;
	public RoleLayer(int player,int opp, int suface){
		isTouchEnabled_ = true;
		this.player = player;
		this.opp = opp;
		Sprite sp = Sprite.sprite("gamebg" + suface + ".png");
		sp.setAnchorPoint(0.5f, 1f);
		sp.setPosition(GameLogical.getInstance().getOrigin().x, GamePannel.ScreenH);
		Sprite net = Sprite.sprite("net.png");
		net.setAnchorPoint(0.5f, 0f);
		net.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
		// Z-orders are background 0, net 1 and role sprites 2 (through addRole), so every role
		// sprite draws above the net whatever order it is added in.
		this.addChild(sp, 0, 0);
		this.addRole(GameLogical.getInstance().getOpp().getSprite(), OPPONENT);
		this.addChild(net, 1, 1);
		this.addRole(GameLogical.getInstance().getBall().getSprite(), BALL);
		this.addRole(GameLogical.getInstance().getPlayer().getSprite(), PLAYER);
		
		// Built once and reused: showBox refills it and re-adds it, and its own touch handler
		// detaches it without cleanup.
		scorebox = new ScoreLayer(NAME[player], NAME[opp]);
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// With no hint shown, the touch drives the player and is consumed. Otherwise only a WIN or
		// LOST sprite reacts, and false is returned.
		if(this.text == null){
			GameLogical.getInstance().getPlayer().ccTouchesBegan(event);
			return true;
		}else{
			if(text.getTag() == WIN){
				GameLogical.getInstance().nextLevel();
			} else if(text.getTag() == LOST){
				GameLogical.getInstance().backToMenu();
			}
		}
		return false;
	}
	public void addRole(Sprite[] sprites, int tag){
		// Every sprite of a role goes in at z-order 2 (the value of BALL), with the role constant
		// as its tag.
		for(Sprite sp:sprites)
			this.addChild(sp, BALL, tag);
	}
	
	@Override
	public void draw(GL10 gl) {
		// Polls for a hint on each frame; the layer paints nothing of its own.
		this.showText();
	}
	
	public void showText(){
		String hintText = null;
		// A NullPointerException while fetching the hint skips this frame.
		try{
			hintText = GameLogical.getInstance().getHintText();
		}catch (NullPointerException e) {
			return;
		}
		
		if(hintText!=null&&this.text==null){
			// Branches are tested in order, so the fault hint is matched before the trailing-digit
			// checks even if it ends in 0 or 1.
			if(GameLogical.HINTS[GameLogical.NONE].equals(GameLogical.getInstance().getHintText())){
				// Shows the score card; text stays null, so the next queued hint can appear on the
				// following frame.
				this.showBox();
			}else if(GameLogical.getInstance().getHintText().equals(GameLogical.HINTS[GameLogical.FAULT])){
				this.text = Sprite.sprite("pop_" + GameLogical.HINTS[GameLogical.FAULT] + ".png");
				text.setAnchorPoint(0.5f, 0.5f);
				text.setOpacity(0);
				text.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				IntervalAction fadeIn = FadeIn.action(1.0F);
				// After the 1-second fade, the fault pop-up is removed and then the serve is
				// restarted.
				IntervalAction sequence = Sequence.actions(fadeIn,
						CallFunc.action(this, "cleanHint"), CallFunc.action(this, "reServer"));
				text.runAction(sequence);
				this.addChild(text, OPPONENT, 0);
			} else if(GameLogical.getInstance().getHintText().equals("YouWin")){
				this.text = Sprite.sprite("win.png");
				text.setAnchorPoint(0.5f, 0.5f);
				text.setOpacity(0);
				text.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				IntervalAction fadeIn = FadeIn.action(1.0F);
				IntervalAction sequence = Sequence.actions(fadeIn);
				text.runAction(sequence);
				// Win and lost sprites have no cleanup step, so they stay on screen until a touch
				// moves the game on.
				this.addChild(text, OPPONENT, WIN);
			} else if(GameLogical.getInstance().getHintText().equals("YouLost")){
				this.text = Sprite.sprite("lost.png");
				text.setAnchorPoint(0.5f, 0.5f);
				text.setOpacity(0);
				text.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				IntervalAction fadeIn = FadeIn.action(1.0F);
				IntervalAction sequence = Sequence.actions(fadeIn);
				text.runAction(sequence);
				this.addChild(text, OPPONENT, LOST);
			} else if(GameLogical.getInstance().getHintText().endsWith("0")){
				// hints ending in "0" belong to the player, "1" to the opponent
				IntervalAction fadeIn = FadeIn.action(1.0F);
				IntervalAction sequence = Sequence.actions(fadeIn,
						CallFunc.action(this, "cleanHint"), CallFunc.action(this, "showText"));
				this.name = Label.label(NAME[player], "name", FONTSIZE);
				// Strips the trailing owner digit: a hint "X0" loads "pop_X.png" and shows the
				// player's name.
				this.text = Sprite.sprite("pop_" + GameLogical.getInstance().getHintText().substring(0, GameLogical.getInstance().getHintText().length() - 1) + ".png");
				// The text is anchored at its bottom and the name at its top, both at the origin,
				// so the name sits just below the pop-up and draws above it at z 4.
				text.setAnchorPoint(0.5f, 0f);
				text.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				name.setAnchorPoint(0.5f, 1f);
				text.setOpacity(0);
				name.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				text.runAction(sequence);
				this.addChild(text, OPPONENT, 0);
				this.addChild(name, SCOREBOX, 1);
			} else if(GameLogical.getInstance().getHintText().endsWith("1")){
				IntervalAction fadeIn = FadeIn.action(1.0F);
				IntervalAction sequence = Sequence.actions(fadeIn,
						CallFunc.action(this, "cleanHint"), CallFunc.action(this, "showText"));
				this.text = Sprite.sprite("pop_" + GameLogical.getInstance().getHintText().substring(0, GameLogical.getInstance().getHintText().length() - 1) + ".png");
				this.name = Label.label(NAME[opp], "name", FONTSIZE);
				text.setAnchorPoint(0.5f, 0f);
				text.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				name.setAnchorPoint(0.5f, 1f);
				text.setOpacity(0);
				name.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				
				text.runAction(sequence);
				this.addChild(text, OPPONENT, 0);
				this.addChild(name, SCOREBOX, 1);
			} else{
				this.text = Sprite.sprite("pop_" + GameLogical.getInstance().getHintText() + ".png");
				text.setAnchorPoint(0.5f, 0.5f);
				text.setOpacity(0);
				text.setPosition(GameLogical.getInstance().getOrigin().x, GameLogical.getInstance().getOrigin().y);
				IntervalAction fadeIn = FadeIn.action(1.0F);
				IntervalAction sequence = Sequence.actions(fadeIn,
						CallFunc.action(this, "cleanHint"), CallFunc.action(this, "showText"));
				text.runAction(sequence);
				this.addChild(text, OPPONENT, 0);
			} 
			// Consumes the hint once its sprite is built, so the next poll sees the following
			// hint.
			GameLogical.getInstance().removeHintText(GameLogical.getInstance().getHintText());
		}
	}
	
	/**
	 * Runs at the end of a fade sequence; the null checks let it work when only the text, or
	 * neither sprite, exists.
	 */
	public void cleanHint(){
		if(this.text != null){
			this.removeChild(text, true);
			this.text = null;
		}
		if(this.name != null){
			this.removeChild(name, true);
			this.name = null;
		}
	}
	
	public void showBox(){
		scorebox.setScore(GameLogical.getInstance().getPlayerWin());
		this.addChild(scorebox, OPPONENT, SCOREBOX);
	}
	
	/**
	 * Runs after cleanHint in the fault sequence, then asks GameLogical to set up the serve again.
	 */
	public void reServer(){
		this.removeChild(text, true);
		GameLogical.getInstance().reServer();
	}
}
