/*
 * Holds the state both players share: position, speed and a two-serve fault count, which
 * GameLogical checks when a point is claimed against the server.
 */
package com.syvolio.game.object;

import com.syvolio.game.GameLogical;

import org.cocos2d.nodes.Sprite;
import org.cocos2d.types.CCPoint;

public abstract class Man {
	public static final int Stand = 0;
	protected static final int GoLeft = 1;
	protected static final int GoRight = 2;
	protected static final int GoUp = 3;
	protected static final int GoDown = 4;
	public static final int HitBall = 5;
	public static final int Server = 6;
	protected static final int Throwed = 8;
	public static final int TOLEFT = 0,TOMIDDLE = 1,TORIGHT = 2;
	protected float speed;
	protected CCPoint point;
	protected boolean server;
	protected int serverCount;
	/**
	 * Returns the next step toward goalPoint without moving the man. Speed 60 over 500 ms gives 30
	 * units, so a goal 100 away is approached 30% of the way. A goal within reach is hit exactly,
	 * which also avoids dividing by a zero distance.
	 */
	public CCPoint moveTo(CCPoint goalPoint,long timePassed){
		float dis = CCPoint.ccpDistance(point, goalPoint);
		float movement = speed*timePassed/1000f;
		CCPoint reaPoint;
		if(dis<=movement){
			reaPoint = CCPoint.make(goalPoint.x, goalPoint.y);
		}else {
			reaPoint = CCPoint.make(point.x+(goalPoint.x-point.x)*movement/dis, point.y+(goalPoint.y-point.y)*movement/dis);
		}
		return reaPoint;
	}
	public void setPoint(float x,float y){
		point = CCPoint.make(x, y);
	}
	public CCPoint getPoint(){
		return point;
	}
	/**
	 * While serving, the first call counts a first fault and returns true. The next call queues a
	 * double-fault hint, clears the count and returns false, so the point is awarded.
	 */
	public boolean testServer(){
		if(!server) return false;
			else {
				if(serverCount != 0){
					GameLogical.getInstance().addHintText(GameLogical.HINTS[GameLogical.DFAULT]);
					serverCount&=0;
					return false;
				}
				else {
					serverCount++;
					return true;
				}
			}
	}
	public void noServer(){
		server = false;
	}
	/**
	 * Called for each new serve by GameLogical.nextServer.
	 */
	public void resetServer(){
		serverCount&=0;
	}
	public boolean getServer(){
		return server;
	}
	public abstract Sprite[] getSprite();
}
