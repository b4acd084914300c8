/*
 * Holds a tag, an arbitrary payload and boolean flags. One part of the game raises these flags
 * (destroy, loseLife, giveLife, giveTime, giveCoin, addShield) and another reads them back.
 */
package org.pelrirel.ishi.entity;

public class BodyData {
	
	private String tag;
	private Object data;
	private boolean shouldDestroy;
	private boolean loseLife;
	private boolean freezTime;
	private boolean addLife;
	private boolean addCoin;
	private boolean addShield;
	
	public BodyData(String tag, Object data){
		this.tag = tag;
		this.data = data;
		
		// addCoin and addShield start false by Java default. loseLife, freezTime and addCoin have
		// no method to clear them, so once raised they stay true for this object.
		shouldDestroy = false;
		addLife = false;
		loseLife = false;
		freezTime = false;
	}
	
	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public String getTag() {
		return tag;
	}
	
	public boolean shouldDestroy(){
		return shouldDestroy;
	}
	
	public void destroy(){
		shouldDestroy = true;
	}
	
	public void dontDestroy(){
		shouldDestroy = false;
	}
	
	public boolean isLifeLost() {
		return loseLife;
	}
	
	public void loseLife(){
		loseLife = true;
	}
	
	public boolean addLife() {
		return addLife;
	}
	
	public void giveLife(){
		addLife = true;
	}
	
	public void dontGiveLive() {
		addLife = false;
	}
	
	public void giveTime() {
		freezTime = true;
	}
	
	public boolean freezTime() {
		return freezTime;
	}
	
	public boolean shouldAddCoin() {
		return addCoin;
	}

	public void giveCoin() {
		addCoin = true;
	}
	
	public void addShield(){
		addShield = true;
	}
	
	public void dontGiveShield(){
		addShield = false;
	}
	
	public boolean hasShield(){
		return addShield;
	}
	
}
